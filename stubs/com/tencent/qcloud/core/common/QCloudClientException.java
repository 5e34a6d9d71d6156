// Stand-in for Tencent QCloud's QCloudClientException: a failure on the client side (network, bad reply).
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

    public QCloudClientException(Throwable cause) {
        super(cause);
    }
}
