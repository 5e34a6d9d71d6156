/*
 * Checks the photo screen's picture view. It loads a picture from the URL passed as `url`; a
 * one-finger drag moves it, and a two-finger pinch scales it in proportion to how far the fingers
 * spread. `touch` builds a multi-pointer MotionEvent from x, y pairs and dispatches it to the
 * view. `matrix` reads the view's image matrix, so each gesture is measured against values read
 * just before it. The last test shows the picture dialog on that screen, recreates the activity,
 * and checks that the restored dialog, found again by tag, loads its picture anew.
 */
package cn.ixtelix.lrapplication.homework;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.ixtelix.lrapplication.ApiStandIn;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.activity.PhotoActivity;
import cn.ixtelix.lrapplication.fragment.PicShowFragment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest extends HwCase {

    /**
     * `xy` holds one x, y pair per pointer and pointer i gets id i; an odd trailing value is
     * dropped by the integer division.
     */
    private static void touch(ImageView view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are the same instant; the trailing arguments give meta and
        // button state 0, precisions 1, and device, edge flags, source and flags 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float[] matrix(ImageView view) {
        float[] values = new float[9];
        // A copy of the matrix is read, so the array is a snapshot later gestures don't change.
        new Matrix(view.getImageMatrix()).getValues(values);
        return values;
    }

    /** Opens the photo screen on the stand-in's picture; gives its view once the picture shows. */
    private ImageView shownPicture() {
        PhotoActivity photo = open(PhotoActivity.class,
                intent(PhotoActivity.class).putExtra("url", server.domain() + "files/hw/301.png"));
        ImageView image = photo.findViewById(R.id.imageview);
        ApiStandIn.until(() -> image.getDrawable() != null);
        return image;
    }

    @Test
    public void thePictureShowsAndPinchAndDragMoveIt() {
        ImageView image = shownPicture();
        // Width times 48 equals height times 64, so the picture is shown with a 64 to 48 width to
        // height ratio.
        assertEquals(image.getDrawable().getIntrinsicWidth() * 48, image.getDrawable().getIntrinsicHeight() * 64);

        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // Taken after the down event, so the moves are measured from the matrix at touch start.
        float[] start = matrix(image);
        // The moves end 50 right and 30 down of the down point and the translation grows by
        // exactly that; adding each move's offset from the down point would give 60 and 35.
        touch(image, MotionEvent.ACTION_MOVE, 110, 105);
        touch(image, MotionEvent.ACTION_MOVE, 150, 130);
        touch(image, MotionEvent.ACTION_UP, 150, 130);
        float[] dragged = matrix(image);
        assertEquals(start[Matrix.MTRANS_X] + 50, dragged[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.01);

        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the action's index bits, so this is the second
        // finger landing at (200, 100), 100 from the first.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The fingers spread from 100 apart to 200 apart, so the scale must double.
        touch(image, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        float[] zoomed = matrix(image);
        assertEquals(dragged[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void aPinchWhoseFingersLandCloseZoomsThePicture() {
        ImageView image = shownPicture();
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        float[] start = matrix(image);
        // Fingers land 5 apart and spread to 100, so the scale must grow 100 / 5 = 20 times; a
        // close start must not cancel the zoom.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 105, 100);
        touch(image, MotionEvent.ACTION_MOVE, 50, 100, 150, 100);
        assertEquals(start[Matrix.MSCALE_X] * 20, matrix(image)[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void thePictureDialogShowsItsPictureAgainWhenTheScreenIsMadeAgain() {
        String url = server.domain() + "files/hw/301.png";
        // `start` keeps the controller so the activity can be recreated later.
        ActivityController<PhotoActivity> screen = start(PhotoActivity.class, intent(PhotoActivity.class).putExtra("url", url));
        PicShowFragment dialog = new PicShowFragment(url, screen.get());
        dialog.showNow(screen.get().getSupportFragmentManager(), "pic");
        ApiStandIn.until(() -> ((ImageView) dialog.getView().findViewById(R.id.imageview)).getDrawable() != null);
        // After recreation the old dialog's view is gone; the restored fragment is looked up by
        // its tag "pic".
        screen.recreate();
        PicShowFragment shown = (PicShowFragment) screen.get().getSupportFragmentManager().findFragmentByTag("pic");
        ImageView image = shown.getView().findViewById(R.id.imageview);
        ApiStandIn.until(() -> image.getDrawable() != null);
    }
}
