package cn.ixtelix.lrapplication.zxing.common;

/** Represents the source of the Intent that started our app. */
public enum IntentSource {

  /**
   * Each constant records one launch path; NONE covers anything that matches no other path.
   */
  NATIVE_APP_INTENT, // From an external app calling into our app
  PRODUCT_SEARCH_LINK, // From a web page sending us a search query
  ZXING_LINK, // From a web page sending us a link to a decoded page
  NONE, // Our app is restarting after being killed in the background, or some other minor case

}
