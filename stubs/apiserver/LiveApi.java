// Part of the API server stand-in.
package apiserver;

class LiveApi {
    static void register(ApiServer s) {
    }
}
