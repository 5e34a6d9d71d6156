// Stand-in for Tencent LiteAV's TXLivePusher: no screen capture or streaming here; it keeps its state and reports a pusher's events on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TXLivePusher {
    private static final int EVT_CONNECT_SUCC = 1001;
    private static final int EVT_PUSH_BEGIN = 1002;
    private static final int EVT_SCREEN_CAPTURE_STARTED = 1004;
    private static final int ERR_PUSH_START_FAILED = -1308;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener pushListener;
    private TXLivePushConfig config;
    private String url;
    private boolean capturing;
    private boolean pushing;
    private boolean paused;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener pushListener) {
        this.pushListener = pushListener;
    }

    public void startScreenCapture() {
        capturing = true;
        report(EVT_SCREEN_CAPTURE_STARTED);
    }

    public void stopScreenCapture() {
        capturing = false;
    }

    /** Only an rtmp:// URL can be pushed to; any other fails to start. */
    public void startPusher(String url) {
        this.url = url;
        if (url == null || !url.startsWith("rtmp://")) {
            report(ERR_PUSH_START_FAILED);
            return;
        }
        pushing = true;
        paused = false;
        report(EVT_CONNECT_SUCC);
        report(EVT_PUSH_BEGIN);
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    /** Delivered later, to the listener set at that time. */
    private void report(final int event) {
        handler.post(() -> {
            ITXLivePushListener listener = pushListener;
            if (listener != null) {
                listener.onPushEvent(event, new Bundle());
            }
        });
    }
}
