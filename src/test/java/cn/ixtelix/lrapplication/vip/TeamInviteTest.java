/*
 * Checks the two team levels and the invite QR code for user 40. The team test calls member(41, 1)
 * first, then pages the first-level list with load-more and refresh pulls, and switches between
 * the two level screens, each of which finishes when it opens the other. The invite test reads the
 * QR bitmap from its ImageView, decodes it with ZXing and fetches the decoded URL to check that
 * the page names user 40.
 */
package cn.ixtelix.lrapplication.vip;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.QrcodeActivity;
import cn.ixtelix.lrapplication.activity.TeamActivity;
import cn.ixtelix.lrapplication.activity.TeamBActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 9-10: the team's two levels and the invite code. */
@RunWith(RobolectricTestRunner.class)
public class TeamInviteTest extends VipTestBase {

    @Test
    public void teamLevelsPageAndSwitch() {
        member(41, 1);
        ApiStandIn.loginAs(server, 40);
        TeamActivity first = open(TeamActivity.class);
        GridView grid = first.findViewById(R.id.listTeam);
        ApiStandIn.until(() -> grid.getAdapter() != null);
        // The header shows the team's total of 5, while the first page holds only 4 rows; one
        // load-more pull brings the fifth, and a further pull finds nothing more.
        assertEquals("5", text(first, R.id.tvTeamNum));
        assertEquals(4, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("朵朵妈妈", text(row, R.id.tvNickName));
        assertEquals("13800000041", text(row, R.id.tvMobile));
        assertEquals("VIP会员", text(row, R.id.tvGroup));
        // The join time is shown down to the minute.
        assertEquals("2024-03-02 10:00", text(row, R.id.tvTime));
        pull(first, false);
        ApiStandIn.until(() -> grid.getAdapter().getCount() == 5);
        assertEquals("没有更多数据了...", toastAfter(() -> pull(first, false)));
        pull(first, true);
        // A refresh pull loads the first page again, dropping the count from 5 back to 4.
        ApiStandIn.until(() -> grid.getAdapter().getCount() == 4);

        first.secondTeam(null);
        next(TeamBActivity.class);
        // Switching levels starts the other screen and finishes this one, so the test opens the
        // second-level screen itself.
        assertTrue(first.isFinishing());
        TeamBActivity second = open(TeamBActivity.class);
        GridView grid2 = second.findViewById(R.id.listTeam);
        ApiStandIn.until(() -> grid2.getAdapter() != null);
        // The second level has 2 members, fewer than a page, so both fit on the first load.
        assertEquals("2", text(second, R.id.tvTeamNum));
        assertEquals(2, grid2.getAdapter().getCount());
        assertEquals("豆豆妈妈", text(grid2.getAdapter().getView(0, null, grid2), R.id.tvNickName));
        second.firstTeam(null);
        next(TeamActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void inviteCodeLeadsToTheInvitePage() throws Exception {
        ApiStandIn.loginAs(server, 40);
        QrcodeActivity qrcode = open(QrcodeActivity.class);
        // The QR image is already set when open returns, so it is read at once without waiting.
        Bitmap code = ((BitmapDrawable) ((ImageView) qrcode.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        // getPixels gives one ARGB int per pixel, row by row, which is the input
        // RGBLuminanceSource takes.
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the bitmap holds only the code, so it decodes without
        // searching the image for finder patterns.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // The code holds DOMAIN plus invite/ and the user's id, 40 here.
        assertEquals(Constant.DOMAIN + "invite/40", url);
        // The decoded URL is fetched for real, and the page must show user 40's nickname and
        // mobile number.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("乐乐妈妈") && page.contains("13800000040"));
        }
    }
}
