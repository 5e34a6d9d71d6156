package cn.ixtelix.lrapplication;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the API stand-in, then the app as Android would (MyApplication, then the
 * manifest's launcher activity and the screen it opens), and prints what each screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiStandIn.start();
        System.out.println("API stand-in on " + server.domain());
        // MainActivity's own views are not printed; only the screens it starts are.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Each pass reads the next start from the activity built last, so the loop follows a chain
        // and ends when a screen starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The condition holds at once, so this only runs the settle phase, letting the first
            // replies fill the screen before printing.
            ApiStandIn.until(() -> true);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        }
        // The server is stopped only when the loop finishes without throwing.
        server.stop();
    }

    /**
     * Walks the tree depth first and skips invisible or gone views together with their children.
     * EditText content is bracketed, and an empty field prints its hint in brackets instead.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println((view instanceof EditText ? "[" : "") + text + (view instanceof EditText ? "]" : ""));
            } else if (hint != null && hint.length() > 0) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
