// Part of the API server stand-in.
package apiserver;

class EduApi {
    static void register(ApiServer s) {
    }
}
