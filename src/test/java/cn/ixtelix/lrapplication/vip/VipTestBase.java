package cn.ixtelix.lrapplication.vip;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.StandInCase;

/** Helpers to drive the membership and wallet screens. */
public abstract class VipTestBase extends StandInCase {

    /** Opens the screen with these String extras (key, value, ...). */
    protected <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(context, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    /** Lets replies that show nothing arrive. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(500);
        ApiStandIn.until(() -> true);
    }

    /** The server's order that was created last. */
    protected JsonObject lastOrder() {
        JsonElement last = null;
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            last = e;
        }
        return last.getAsJsonObject();
    }
}
