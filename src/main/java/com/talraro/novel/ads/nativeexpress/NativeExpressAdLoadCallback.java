/*
 * Receives the result of a native express ad request: a loaded ad, or null when none can be
 * supplied.
 */
package com.talraro.novel.ads.nativeexpress;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public interface NativeExpressAdLoadCallback {
    void onAdLoaded(TTNativeExpressAd ad);
}
