// Stand-in for Tencent COS's TransferConfig: the default transfer settings (one PUT per file).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
