// Part of the API server stand-in.
package apiserver;

class VipApi {
    static void register(ApiServer s) {
    }
}
