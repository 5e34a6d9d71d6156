// Stand-in for Tencent LiteAV's TXLivePushConfig: the picture shown while paused and the video resolution.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    private Bitmap pauseImg;
    private int videoResolution;

    public void setPauseImg(Bitmap pauseImg) {
        this.pauseImg = pauseImg;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }
}
