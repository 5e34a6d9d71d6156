// Stand-in for Tencent QCloud's QCloudLifecycleCredentials: credentials that hold until they expire.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    boolean isValid();
}
