/*
 * Gives the Tencent Cloud COS SDK one fixed set of session credentials.
 */
package cn.ixtelix.lrapplication.cos;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * 提供固定的临时密钥凭证
 */
public class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {

    /**
     * Builds a new object with the same id, key, token and fixed begin and end times on every
     * call.
     */
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        return new SessionQCloudCredentials("COS_SECRETID", "COS_SECRETKEY",
                "COS_SESSIONTOKEN", 1556182000L, 1556183496L);
    }
}
