/*
 * Builds a native express ad platform view for each Flutter creation request and hands the decoded
 * creation arguments straight to the view.
 */
package com.talraro.novel.ads.nativeexpress;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class NativeExpressAdViewFactory extends PlatformViewFactory {

    public NativeExpressAdViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // An unchecked cast: args must decode to a string-keyed Map.
        Map<String, Object> params = (Map<String, Object>) args;
        return new NativeExpressAdView(context, params);
    }
}
