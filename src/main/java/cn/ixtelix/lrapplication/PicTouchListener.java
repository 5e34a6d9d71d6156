/*
 * Lets one finger drag and two fingers pinch-zoom an ImageView by rewriting its image matrix. When
 * a finger goes down, onTouch saves the start point or finger spacing and a copy of the view's
 * current matrix. On each move it rebuilds matrix from that copy plus one translate or scale and
 * writes it back to the view. mode picks which transform a move applies, and lifting any finger
 * sets it to 0. distance and mid read pointers 0 and 1, so they need an event carrying at least
 * two pointers.
 */
package cn.ixtelix.lrapplication;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PicTouchListener implements View.OnTouchListener {
    // 拖动
    private static final int DRAG = 1;
    // 缩放
    private static final int ZOOM = 2;

    /**
     * Finger position at ACTION_DOWN. Drag offsets are measured from here, not from the previous
     * move, so matrix must be rebuilt from currentMatrix on every move rather than added to.
     */
    private PointF startPoint = new PointF();
    //矩阵 缩放后的新矩阵
    private Matrix matrix = new Matrix();
    //当前的矩阵
    private Matrix currentMatrix = new Matrix();

    private int mode = 0;// 用于记录开始时候的模式 初始为0

    private float startDis;// 两个手指的开始距离
    private PointF midPoint;// 中心点

    private ImageView mPic;

    public PicTouchListener(ImageView mPic) {
        this.mPic = mPic;
    }

    /**
     * Multiplies every pinch ratio; at its initial 1 the scale is just current spacing divided by
     * startDis.
     */
    float nextScale=1;
    /**
     * Counts every event this listener has handled; nothing in this class resets it, so only the
     * first two events of the listener's life skip the matrix write.
     */
    int times=0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The image matrix only takes effect under the MATRIX scale type, so it is forced before
        // any matrix is written.
        mPic.setScaleType(ImageView.ScaleType.MATRIX);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Snapshot of the view's matrix at the start of the gesture, the base that each
                // later move transforms.
                currentMatrix.set(mPic.getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                startDis=distance(event);
                // If the fingers start 10 px apart or less, the previous midPoint and
                // currentMatrix are kept; the first pinch has none, so it takes them anyway.
                if (startDis > 10f || midPoint == null) {//两根手指距离大于10
                    midPoint = mid(event);// 计算两根手指的中心点 记录图片的当前矩阵
                    currentMatrix.set(mPic.getImageMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {// 图片位移
                    // Example: down at (100,200), move to (130,190) gives dx 30 and dy -10,
                    // applied once on top of the snapshot.
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.set(currentMatrix);// 在当前的位置基础上平移
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {// 图片缩放
                    float distance = distance(event);// 两个手指的当前距离
                    if (distance > 10f) {// 当两个手指之间的距离大于10时，以两根手指的中心点作为缩放中心放大或缩小
                        // Example: startDis 100 and current spacing 150 give scale 1.5 about the
                        // midpoint; spacing 50 gives 0.5.
                        float scale = (distance / startDis)*nextScale;// 得到缩放倍数
                        matrix.set(currentMatrix);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;


            case MotionEvent.ACTION_UP:
                // 手指放开时候将mode复位
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With mode 0, the finger still down moves nothing until every finger lifts and a
                // new ACTION_DOWN starts a drag.
                mode = 0;
                break;
        }
        // 前两次触摸事件不应用矩阵
        if(times!=0&&times!=1){
            // On up events matrix is unchanged, so this write leaves the picture where the last
            // move put it.
            mPic.setImageMatrix(matrix);
        }
        times++;
        // Returning true consumes ACTION_DOWN, which is what makes the view deliver the following
        // move and up events here.
        return true;
    }

    public float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static PointF mid(MotionEvent event) {
        float midx = (event.getX(1) + event.getX(0)) / 2;
        float midy = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midx, midy);
    }
}
