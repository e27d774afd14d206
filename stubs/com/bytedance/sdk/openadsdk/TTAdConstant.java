/* Stand-in for the Pangle (ByteDance) ad SDK, an ad service not served by any registry here: only the members this module calls. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes { CUSTOMIZE_SCENES }
}
