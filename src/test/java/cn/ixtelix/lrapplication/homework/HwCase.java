package cn.ixtelix.lrapplication.homework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.StandInCase;
import cn.ixtelix.lrapplication.activity.WrongTopicBookDetailActivity;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import static org.robolectric.Shadows.shadowOf;

/** The parent (user 30) logged in with child 20230001 bound, for each homework test. */
abstract class HwCase extends StandInCase {

    @Before
    public void logIn() {
        ApiStandIn.loginAs(server, 30);
        SharedHelper.putString(context, "student_number", "20230001");
        SharedHelper.putBoolean(context, "is_relative_student", true);
    }

    /** Cuts the app off from the stand-in (up false) or lets it through again, as the network would. */
    void network(boolean up) {
        Constant.URL = up ? server.domain() + "api/" : "http://127.0.0.1:1/api/";
    }

    Intent intent(Class<?> type) {
        return new Intent(context, type);
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps entry pos of the drop-down list shown last. */
    static void pick(int pos) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The page last put in this web view. */
    static String page(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Taps row pos of the wrong-question book; gives the correcting screen it opens, once it shows its stem. */
    WrongTopicBookDetailActivity correct(RecyclerView list, int pos) {
        // the screen is up before the row sends it the questions, a second after the tap
        WrongTopicBookDetailActivity fix = open(WrongTopicBookDetailActivity.class, intent(WrongTopicBookDetailActivity.class));
        row(list, pos).performClick();
        next(WrongTopicBookDetailActivity.class);
        ApiStandIn.until(() -> shadowOf((WebView) fix.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        return fix;
    }

    /** Runs the action with the network down, so the requests it makes fail, and lets the failures land. */
    void offline(Runnable action) {
        network(false);
        action.run();
        ApiStandIn.until(() -> true);
        network(true);
    }

    static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Writes a picture the stand-in serves to this file, as a camera or gallery would. */
    File photo(File file) throws IOException {
        Files.write(file.toPath(), read(server.domain() + "files/hw/301.png"));
        return file;
    }

    /** Taps the photo box and picks this picture from the gallery, as a user would. */
    File pickPhoto(Activity activity, String name) throws IOException {
        click(activity, R.id.tv_takephoto);
        tapInDialog("去相册选择");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File photo = photo(new File(context.getCacheDir(), name));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /** Adds a copy of work from under a new id and name. */
    JsonObject copyWork(int from, int id) {
        JsonObject copy = find("hwWorks", from).deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("name", copy.get("name").getAsString() + id);
        server.state().getAsJsonArray("hwWorks").add(copy);
        return copy;
    }
}
