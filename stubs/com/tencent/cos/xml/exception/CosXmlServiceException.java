// Stand-in for Tencent COS's CosXmlServiceException: the object store refused the upload (HTTP status).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(int statusCode, String message) {
        super(statusCode + " " + message);
    }
}
