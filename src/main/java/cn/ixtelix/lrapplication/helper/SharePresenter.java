/*
 * Shows a full-width bottom sheet with two share buttons. Each button closes the sheet and sends
 * the same webpage message to WeChat, either to a chat or to the timeline. The message's link is
 * built from the user id stored through SharedHelper, and its title and description come from the
 * caller. The class keeps no state between calls, so the singleton only gives one shared access
 * point.
 */
package cn.ixtelix.lrapplication.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.utils.SharedHelper;

/**
 * Bottom share sheet: the user's invite link goes to a WeChat chat (wechat) or the timeline (quan).
 */
public class SharePresenter {
    private static SharePresenter sInstance;

    private SharePresenter() {
    }

    /**
     * This is a lazy singleton; synchronized keeps two threads from both seeing null and creating
     * separate instances.
     */
    public static synchronized SharePresenter getInstance() {
        if (sInstance == null) {
            sInstance = new SharePresenter();
        }
        return sInstance;
    }

    public void showShareDialogOnBottom(int type, final Activity activity, final String title, final String doc, String id) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        contentView.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before sharing, so it is already gone when control passes
                // to WeChat.
                dialog.dismiss();
                share(activity, title, doc, SendMessageToWX.Req.WXSceneSession);
            }
        });
        contentView.findViewById(R.id.quan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(activity, title, doc, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        dialog.setContentView(contentView);
        // The view is inflated with a null root, so it has no layout params until setContentView
        // attaches it; that is why the params are read only after that call.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Widening to the screen's pixel width makes the sheet span the whole bottom edge instead
        // of wrapping its content.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    private void share(Activity activity, String title, String doc, int scene) {
        // A fresh IWXAPI is created for each share, registered under Constant.APP_ID.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is Constant.DOMAIN + "invite/" + the stored id; with no id saved, the default 0
        // gives a link ending in "invite/0".
        webpage.webpageUrl = Constant.DOMAIN + "invite/" + SharedHelper.getInt(activity, "id", 0);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = doc;
        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each transaction string distinct between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
