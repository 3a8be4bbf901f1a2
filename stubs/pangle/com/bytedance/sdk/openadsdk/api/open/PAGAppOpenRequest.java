// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    public PAGAppOpenRequest() {
    }

    /** Nothing here waits on a network, so the timeout is never reached. */
    public void setTimeout(int timeoutMillis) {
    }
}
