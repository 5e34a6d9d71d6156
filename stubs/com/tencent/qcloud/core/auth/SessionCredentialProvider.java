// Stand-in for Tencent QCloud's SessionCredentialProvider: fetches temporary keys from the app's sign server.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final HttpRequest<String> request;

    public SessionCredentialProvider(HttpRequest<String> request) {
        this.request = request;
    }

    /** The sign server's URL; the object store is on the same host. */
    public URL getUrl() {
        return request.url();
    }

    /** Reads {"data":{"credentials":{tmpSecretId,tmpSecretKey,sessionToken},startTime,expiredTime}}. */
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        Request call = new Request.Builder().url(request.url()).method(request.method(), null).build();
        try (Response response = CLIENT.newCall(call).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            JSONObject credentials = data.getJSONObject("credentials");
            return new SessionQCloudCredentials(credentials.getString("tmpSecretId"),
                    credentials.getString("tmpSecretKey"), credentials.getString("sessionToken"),
                    data.getLong("startTime"), data.getLong("expiredTime"));
        } catch (IOException | JSONException e) {
            throw new QCloudClientException(e);
        }
    }
}
