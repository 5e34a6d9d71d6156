package cn.ixtelix.lrapplication.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.view.VerifyCodeView;

import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in for each test; small helpers to drive screens and read the server. */
public abstract class AccountTestBase {
    protected ApiServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's row of this list whose key holds this value, or null. */
    protected JsonObject row(String list, String key, String value) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected JsonObject user(String mobile) {
        return row("users", "mobile", mobile);
    }

    protected static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the code into the code view, as the user's keyboard would. */
    protected static void typeCode(VerifyCodeView view, String code) {
        ((TextView) ((ViewGroup) view).getChildAt(1)).setText(code);
    }

    /** A code other than this one. */
    protected static String other(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Logs in on a fresh login screen with this mobile and password; gives the screen. */
    protected static NewLoginActivity passwordLogin(String mobile, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.login_count, mobile);
        type(login, R.id.login_password, password);
        ((CheckBox) login.findViewById(R.id.checkbox0)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Clicks and waits until a new toast shows; gives its text. */
    protected static String toastAfter(Runnable click) {
        int before = ShadowToast.shownToastCount();
        click.run();
        ApiStandIn.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view showing this text. */
    protected static void clickText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** The 我的 tab, shown in a plain host screen; gives it once its first replies have landed. */
    protected MineFragment mine() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MineFragment mine = MineFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ApiStandIn.until(() -> true);
        return mine;
    }
}
