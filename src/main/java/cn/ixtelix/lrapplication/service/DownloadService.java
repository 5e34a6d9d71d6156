/*
 * A bound service that downloads an APK on one background thread and then opens the installer.
 * startDownLoad names the file after the URL's last path segment, in external files or the cache
 * dir. If that file is recorded as finished, it installs at once. Otherwise it resumes from the
 * partial file's length, writes "N%" to the stored progress key and, on completion, stores the
 * path and "100%". pauseDownLoad sets a flag that the copy loop checks before each write, leaving
 * the partial file for a later resume.
 */
package cn.ixtelix.lrapplication.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import cn.ixtelix.lrapplication.utils.SharedHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

//后台下载格林apk，进度写入progress，完成后文件路径写入lrGeLinApp并打开安装
public class DownloadService extends Service {
    private final DownloadBinder mBinder = new DownloadBinder();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The flag is written on the binder caller's thread and read on the download thread, so
     * volatile makes the change visible.
     */
    private volatile boolean paused;
    private Thread task;

    public class DownloadBinder extends Binder {

        public void startDownLoad(final String url) {
            // A second start while the thread is still running is ignored.
            if (task != null && task.isAlive()) {
                return;
            }
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getCacheDir();
            }
            final File file = new File(dir, Uri.parse(url).getLastPathSegment());
            // The download is skipped only when the stored path matches, the file exists and the
            // stored progress is exactly "100%".
            if (file.getAbsolutePath().equals(SharedHelper.getString(DownloadService.this, "lrGeLinApp", ""))
                    && file.exists() && "100%".equals(SharedHelper.getString(DownloadService.this, "progress", "0%"))) {
                install(file);
                return;
            }
            // The flag is cleared before the new thread starts; otherwise an earlier pause would
            // stop it at its first chunk.
            paused = false;
            task = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, file);
                }
            });
            task.start();
        }

        public void pauseDownLoad() {
            paused = true;
        }
    }

    //断点续传：已有部分时带Range请求，服务器返回206则追加
    private void download(String url, File file) {
        // The resume offset is the existing length, e.g. 3000000 bytes gives the header
        // "bytes=3000000-".
        long done = file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (done > 0) {
            builder.header("Range", "bytes=" + done + "-");
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            // Any other success code means the server sent the whole file, so counting restarts
            // and the file is opened without append and overwritten.
            if (response.code() != 206) {
                done = 0;
            }
            ResponseBody body = response.body();
            // The total is the bytes on disk plus the remaining length; an unknown length (-1)
            // with nothing on disk makes the total at most 0, so progress stays 0.
            long total = done + body.contentLength();
            int last = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                int len;
                while ((len = in.read(buf)) != -1) {
                    // A pause returns before writing, so neither the path nor "100%" is stored and
                    // the next start resumes.
                    if (paused) {
                        return;
                    }
                    out.write(buf, 0, len);
                    done += len;
                    // For example, 4500000 done of 9000000 gives 50.
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    // Writing only on change keeps stored writes to about one per percent, and
                    // "100%" is saved only after the stream ends.
                    if (p != last && p < 100) {
                        last = p;
                        SharedHelper.putString(this, "progress", p + "%");
                    }
                }
            }
            SharedHelper.putString(this, "lrGeLinApp", file.getAbsolutePath());
            SharedHelper.putString(this, "progress", "100%");
            install(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开安装
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so NEW_TASK has to be added after it rather than before.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
