/*
 * The callback for a request; HttpRequest posts both of its methods to the main thread.
 */
package cn.ixtelix.lrapplication.net;

/**
 * 请求回调，总在主线程
 */
public interface ResponseCallback {
    void onSuccess(Object responseObj);

    void onFailure(OkHttpException failuer);
}
