// Part of the API server stand-in.
package apiserver;

class HomeworkApi {
    static void register(ApiServer s) {
    }
}
