/*
 * Gets one image from the system camera or gallery, optionally crops it with the system crop
 * activity, and delivers it as the file at the builder's output path. Configure through Builder,
 * call getSystemPhotoByCamera or getSystemPhotoByGallery, then forward every onActivityResult to
 * bindingActivityForResult. The camera or gallery result is either copied straight to the output
 * file or sent on to crop, which brings a second result back through the same method. mCameraFile
 * is kept only in memory between the camera launch and its result, so the same instance must
 * handle that result.
 */
package cn.ixtelix.lrapplication.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the system camera or gallery, optionally crops it with the system crop
 * app, and hands back the file at the output path. Files are shared through the provider with
 * authority packageName + ".fileprovider".
 */
public class SystemPictureSelector {
    /**
     * These three codes mark the camera, gallery and crop round trips; results with any other code
     * are ignored, so a host may forward all of its results here.
     */
    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_GALLERY = 0x5102;
    private static final int REQUEST_CROP = 0x5103;

    private final Builder mBuilder;
    private File mCameraFile;

    private SystemPictureSelector(Builder builder) {
        mBuilder = builder;
    }

    private Uri shareUri(File file) {
        // The authority must match a FileProvider declared as packageName + ".fileprovider";
        // getUriForFile throws IllegalArgumentException for files outside that provider's
        // configured paths.
        return FileProvider.getUriForFile(mBuilder.activity, mBuilder.activity.getPackageName() + ".fileprovider", file);
    }

    public void getSystemPhotoByCamera() {
        // The photo goes beside the output file, e.g. output path "/x/a.png" gives
        // "/x/a.png.camera.jpg", so the final output is written separately.
        mCameraFile = new File(mBuilder.outputPath + ".camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(mCameraFile));
        // These grants let the camera app write its photo into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mBuilder.activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void getSystemPhotoByGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mBuilder.activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void bindingActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        OnSystemPictureSelectListener listener = mBuilder.listener;
        // Any result other than RESULT_OK, including a user cancel, reports a message and stops;
        // the listener must have been set, because it is used without a null check.
        if (resultCode != Activity.RESULT_OK) {
            listener.onSelectedMessage("已取消");
            return;
        }
        File output = new File(mBuilder.outputPath);
        // Success is judged by a non-empty output file; crop deletes that file first, so a file
        // left from an earlier run cannot pass as a fresh crop.
        if (requestCode == REQUEST_CROP) {
            if (output.length() > 0) {
                listener.onSelectedSuccess(output);
            } else {
                listener.onSelectedMessage("裁剪失败");
            }
            return;
        }
        // For the camera, the URI of the stored file is used rather than data, since the photo was
        // written to EXTRA_OUTPUT; a gallery result with no data gives null.
        Uri uri = requestCode == REQUEST_CAMERA ? shareUri(mCameraFile) : (data == null ? null : data.getData());
        if (uri == null) {
            listener.onSelectedMessage("未获取到图片");
        } else if (mBuilder.cropped) {
            // The finished crop arrives later as a REQUEST_CROP result, which the branch above
            // handles.
            crop(uri, output);
        } else {
            // Bytes are copied through the ContentResolver, so both provider and gallery content
            // URIs work; an existing output file is overwritten, and any exception while opening,
            // reading or writing reports a failure message.
            try (InputStream in = mBuilder.activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                listener.onSelectedSuccess(output);
            } catch (Exception e) {
                listener.onSelectedMessage("图片保存失败");
            }
        }
    }

    private void crop(Uri uri, File output) {
        // Clearing the output first is what lets the REQUEST_CROP branch treat a non-empty file as
        // a successful crop.
        output.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect and output sizes come from the builder and stay 0 when their setters were never
        // called.
        intent.putExtra("aspectX", mBuilder.aspectX);
        intent.putExtra("aspectY", mBuilder.aspectY);
        intent.putExtra("outputX", mBuilder.outputX);
        intent.putExtra("outputY", mBuilder.outputY);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to EXTRA_OUTPUT rather than
        // returned as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        mBuilder.activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public interface OnSystemPictureSelectListener {
        void onSelectedSuccess(File file);

        void onSelectedMessage(String msg);
    }

    /**
     * Unset options default to no crop, zero sizes and null; outputPath and listener must be set,
     * because bindingActivityForResult dereferences both.
     */
    public static class Builder {
        private final Activity activity;
        private boolean cropped;
        private int aspectX, aspectY, outputX, outputY;
        private String outputPath;
        private OnSystemPictureSelectListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder isCropped(boolean cropped) {
            this.cropped = cropped;
            return this;
        }

        public Builder setCropSize(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public Builder setOutputSize(int outputX, int outputY) {
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder setOnSelectListener(OnSystemPictureSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public SystemPictureSelector create() {
            return new SystemPictureSelector(this);
        }
    }
}
