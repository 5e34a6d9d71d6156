/*
 * Carries a failure's code and message: a server envelope code, or -1 for network and -2 for
 * unreadable replies.
 */
package cn.ixtelix.lrapplication.net;

/**
 * 请求失败：服务器的 code 与 msg，或网络错误
 */
public class OkHttpException extends Exception {
    public static final int NETWORK_ERROR = -1;
    public static final int JSON_ERROR = -2;

    private final int ecode;
    private final String emsg;

    public OkHttpException(int ecode, String emsg) {
        super(emsg);
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public String getEmsg() {
        return emsg;
    }
}
