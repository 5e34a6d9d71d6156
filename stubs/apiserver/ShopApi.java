// Part of the API server stand-in.
package apiserver;

class ShopApi {
    static void register(ApiServer s) {
    }
}
