// Stand-in for the Baidu native ad SDK (an ad service, not rebuilt).
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
