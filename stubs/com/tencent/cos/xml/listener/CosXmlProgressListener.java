// Stand-in for Tencent COS's CosXmlProgressListener: bytes sent of the whole.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
