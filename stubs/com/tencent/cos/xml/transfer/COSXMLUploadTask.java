// Stand-in for Tencent COS's COSXMLUploadTask: one upload on a worker thread, reported to its listeners there.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * This stub has no pause, resume or cancel; the library's task offers all three.
 */
public class COSXMLUploadTask {
    private final CosXmlService cosXmlService;
    private final CosXmlRequest request;
    private volatile TransferStateListener transferStateListener;
    private volatile CosXmlProgressListener cosXmlProgressListener;
    private volatile CosXmlResultListener cosXmlResultListener;

    COSXMLUploadTask(CosXmlService cosXmlService, CosXmlRequest request) {
        this.cosXmlService = cosXmlService;
        this.request = request;
    }

    public void setTransferStateListener(TransferStateListener transferStateListener) {
        this.transferStateListener = transferStateListener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener cosXmlProgressListener) {
        this.cosXmlProgressListener = cosXmlProgressListener;
    }

    public void setCosXmlResultListener(CosXmlResultListener cosXmlResultListener) {
        this.cosXmlResultListener = cosXmlResultListener;
    }

    /** The worker starts after the current main-thread message, once the caller has set its listeners. */
    void start() {
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::upload, "cos-upload").start());
    }

    private void upload() {
        // Only IN_PROGRESS, COMPLETED and FAILED are reported here; the library also reports other
        // states, such as WAITING.
        setState(TransferState.IN_PROGRESS);
        CosXmlResultListener resultListener = cosXmlResultListener;
        try {
            CosXmlResult result = new CosXmlResult();
            result.accessUrl = cosXmlService.putObject(request.bucket, request.cosPath, request.srcPath,
                    cosXmlProgressListener);
            setState(TransferState.COMPLETED);
            if (resultListener != null) {
                resultListener.onSuccess(request, result);
            }
        } catch (CosXmlClientException e) {
            setState(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, e, null);
            }
        } catch (CosXmlServiceException e) {
            setState(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, null, e);
            }
        }
    }

    private void setState(TransferState state) {
        TransferStateListener listener = transferStateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
