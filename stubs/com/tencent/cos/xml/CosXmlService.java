// Stand-in for Tencent COS's CosXmlService: stores objects in the object store beside the credential server.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class CosXmlService {
    private final SessionCredentialProvider credentialProvider;

    /**
     * The config, and so its region, is ignored here; the library builds the bucket's host from
     * the region.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /**
     * PUTs the file to <sign server origin>/cos/<bucket>/<cosPath> with the session token and
     * returns that URL, which serves the file back.
     */
    public String putObject(String bucket, String cosPath, String srcPath, CosXmlProgressListener progressListener)
            throws CosXmlClientException, CosXmlServiceException {
        HttpURLConnection connection = null;
        try {
            SessionQCloudCredentials credentials = (SessionQCloudCredentials) credentialProvider.getCredentials();
            URL base = credentialProvider.getUrl();
            String path = "/cos/" + bucket + "/" + (cosPath.startsWith("/") ? cosPath.substring(1) : cosPath);
            String url = new URI(base.getProtocol(), null, base.getHost(), base.getPort(), path, null, null)
                    .toASCIIString();
            File file = new File(srcPath);
            long target = file.length();
            try (InputStream in = new FileInputStream(file)) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(target);
                // Only the session token is sent; the library also signs each request with the
                // secret key.
                connection.setRequestProperty("x-cos-security-token", credentials.getToken());
                try (OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    long complete = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        complete += n;
                        if (progressListener != null) {
                            progressListener.onProgress(complete, target);
                        }
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new CosXmlServiceException(status, connection.getResponseMessage());
            }
            return url;
        } catch (IOException | URISyntaxException | QCloudClientException e) {
            throw new CosXmlClientException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
