/* Stand-in for the Pangle (ByteDance) ad SDK, an ad service not served by any registry here: only the members this module calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
