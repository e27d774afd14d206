/*
 * Engine attach and detach set and clear the MethodChannel held by the AdEventReporter singleton,
 * while the Activity callbacks keep its static Activity current, null between a detach and the
 * next attach; both being static, every view the factories create reports through whatever was set
 * last.
 */
package com.talraro.novel.ads;

import androidx.annotation.NonNull;

import com.talraro.novel.ads.common.AdEventReporter;
import com.talraro.novel.ads.nativeexpress.NativeExpressAdViewFactory;
import com.talraro.novel.ads.rewardvideo.RewardVideoAdViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The plugin's start: registers both ad views with the engine, gives AdEventReporter the channel
 * to the Dart side and hands it the Activity.
 */
public class AdsPlugin implements FlutterPlugin, ActivityAware {
    /**
     * The Dart side must listen on a channel of this exact name to receive the onAdEvent calls.
     */
    public static final String CHANNEL = "com.talraro.novel/ads";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Set before the factories are registered, so a view created right away can already
        // report.
        AdEventReporter.getInstance().setChannel(new MethodChannel(binding.getBinaryMessenger(), CHANNEL));
        binding.getPlatformViewRegistry().registerViewFactory("NativeExpressAD", new NativeExpressAdViewFactory(StandardMessageCodec.INSTANCE));
        binding.getPlatformViewRegistry().registerViewFactory("RewardVideoAD", new RewardVideoAdViewFactory(StandardMessageCodec.INSTANCE));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // With a null channel report() drops events instead of sending them to a detached engine.
        AdEventReporter.getInstance().setChannel(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        AdEventReporter.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Null until onReattachedToActivityForConfigChanges supplies the new Activity.
        AdEventReporter.setActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        AdEventReporter.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        AdEventReporter.setActivity(null);
    }
}
