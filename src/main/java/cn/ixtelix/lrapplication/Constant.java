/*
 * Holds app-wide constants for the API addresses, card numbers, send time and file name.
 */
package cn.ixtelix.lrapplication;

public class Constant {
    //微信ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String DOMAIN = "http://api.starlight-academy.example/";
    /**
     * Built once from DOMAIN when the class loads, so later changes to DOMAIN do not update URL.
     */
    public static String URL = DOMAIN+"api/";
    public static final int CARD_ONE = 1;
    public static final int CARD_TWO = 2;
    public static final int CARD_THREE = 3;
    public static final int CARD_FOUR = 4;
    public static int SEND_TIME = 59;
    public static String FILE_NAME = "ixtelix";

}
