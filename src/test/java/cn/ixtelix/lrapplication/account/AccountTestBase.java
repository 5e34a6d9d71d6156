package cn.ixtelix.lrapplication.account;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.robolectric.Robolectric;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.StandInCase;
import cn.ixtelix.lrapplication.activity.NewLoginActivity;
import cn.ixtelix.lrapplication.fragment.MineFragment;
import cn.ixtelix.lrapplication.view.VerifyCodeView;

/** Helpers to drive the account screens and read the server's users. */
public abstract class AccountTestBase extends StandInCase {

    /** The server's user with this mobile, or null. */
    protected JsonObject user(String mobile) {
        List<JsonObject> users = rows("users", "mobile", mobile);
        return users.isEmpty() ? null : users.get(0);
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

    /** The 我的 tab, shown in a plain host screen; gives it once its first replies have landed. */
    protected MineFragment mine() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MineFragment mine = MineFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ApiStandIn.until(() -> true);
        return mine;
    }
}
