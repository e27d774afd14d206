/*
 * Hosts one native express ad in a Flutter platform view and reports its lifecycle to
 * AdEventReporter as maps tagged with the ad id and the type "NativeExpressAD". The constructor
 * asks the shared pool for an ad. The first answer goes to handleAd; a null there triggers one
 * more pool request, answered through onAdLoaded. Either path binds listeners and renders the ad.
 * A successful render puts the SDK's view into the container, and a dislike choice clears it.
 * After dispose, any ad that still arrives is destroyed instead of shown.
 */
package com.talraro.novel.ads.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talraro.novel.ads.common.AdViewContainer;
import com.talraro.novel.ads.common.AdEventReporter;
import com.talraro.novel.ads.common.AdInteractionListener;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressAdView implements PlatformView, AdInteractionListener, NativeExpressAdLoadCallback {

    /**
     * Zero means no ad id; several reports are skipped when it is zero.
     */
    private int adId = 0;
    /**
     * Set once before the first pool request and not reset for the retry, so the reported load
     * time spans both attempts.
     */
    private long loadStartTime = 0;
    private final AdViewContainer container;

    /**
     * Latest load result, replaced on each answer and destroyed in dispose.
     */
    private TTNativeExpressAd ttAd;
    private boolean loadRequested = false;
    private boolean disposed = false;

    /**
     * params must hold a Double "percent" and an Integer "adId"; unboxing a missing adId throws.
     */
    NativeExpressAdView(Context context, Map<String, Object> params) {
        container = new AdViewContainer(context);
        container.setListener(this);
        container.setPercent((Double) params.get("percent"));
        adId = (Integer) params.get("adId");
        String from = (String) params.get("from");
        // Without a platform nothing is loaded, and the error is reported only when adId is
        // non-zero.
        if(from == null){
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "NativeExpressAD");
                hashMap.put("info", "onError");
                hashMap.put("message", "from is null");
                AdEventReporter.getInstance().report(hashMap);
            }
        } else{
            // Only "bytedance" starts a load; any other value leaves the container empty and sends
            // no report.
            if(from.equals("bytedance")){
                loadStartTime = System.currentTimeMillis();
                // The lambda forwards the same params so that a retry in handleAd can reuse them.
                NativeExpressAdPool.getInstance().loadAd(adId, params, (ad)->{
                    handleAd(params, ad);
                });
            }
        }
    }

    /**
     * Installs click, show and render reporting plus the dislike dialog; the callers run this
     * before render, so onRenderSuccess is already attached when rendering completes.
     */
    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "NativeExpressAD");
                hashMap.put("info", "onAdClicked");
                AdEventReporter.getInstance().report(hashMap);
            }

            @Override
            public void onAdShow(View view, int i) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "NativeExpressAD");
                hashMap.put("info", "onAdShow");
                AdEventReporter.getInstance().report(hashMap);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if(adId != 0){
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("adId", adId);
                    hashMap.put("type", "NativeExpressAD");
                    hashMap.put("info", "onRender");
                    hashMap.put("width", width);
                    hashMap.put("height", height);
                    AdEventReporter.getInstance().report(hashMap);
                }
                // Clearing first keeps a single ad view in the container even if render succeeds
                // more than once.
                container.removeAllViews();
                container.addView(view);
            }
        });
        setupDislike(ad, false);
        // 4: download-type ad
        if (ad.getInteractionType() != 4){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Ties the dislike dialog to the reporter's current activity; choosing an option reports
     * onRemove and empties the container, while the ad object itself is kept.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean main) {
        Activity context = AdEventReporter.getActivity();
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, String s) {
                if(adId != 0){
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("adId", adId);
                    hashMap.put("type", "NativeExpressAD");
                    hashMap.put("info", "onRemove");
                    AdEventReporter.getInstance().report(hashMap);
                }
                container.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * First result from the pool. A null ad triggers a single second request whose result arrives
     * in onAdLoaded; loadRequested keeps it from looping. After dispose an ad is destroyed unshown.
     */
    private void handleAd(Map<String, Object> params, TTNativeExpressAd ad){
        if(disposed){
            if(ad != null){
                ad.destroy();
            }
            return;
        }
        ttAd = ad;
        if(ttAd != null){
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("adId", adId);
            hashMap.put("type", "NativeExpressAD");
            hashMap.put("info", "onLoaded");
            // Elapsed milliseconds since loadStartTime, e.g. a start at 10000 and a load at 10850
            // gives 850.
            hashMap.put("data", System.currentTimeMillis() - loadStartTime);
            AdEventReporter.getInstance().report(hashMap);

            // 30 * 1000 = 30000 ms slide interval, set before listeners are bound and rendering
            // starts.
            ttAd.setSlideIntervalTime(30 * 1000);
            bindAd(ttAd);
            ttAd.render();
        } else if(!loadRequested){
            // retry once, reporting the result through onAdLoaded
            loadRequested = true;
            NativeExpressAdPool.getInstance().loadAd(adId, params, this);
        }
    }

    /**
     * Second and final load result; unlike handleAd, a null here is reported as an error and not
     * retried. After dispose, as in handleAd, nothing is reported.
     */
    @Override
    public void onAdLoaded(TTNativeExpressAd ad) {
        if(disposed){
            if(ad != null){
                ad.destroy();
            }
            return;
        }
        // Same binding and rendering steps as handleAd, so a retried ad behaves like a first-time
        // one.
        ttAd = ad;
        if(ttAd != null){
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("adId", adId);
            hashMap.put("type", "NativeExpressAD");
            hashMap.put("info", "onLoaded");
            hashMap.put("data", System.currentTimeMillis() - loadStartTime);
            AdEventReporter.getInstance().report(hashMap);

            ttAd.setSlideIntervalTime(30 * 1000);
            bindAd(ttAd);
            ttAd.render();
        } else{
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "NativeExpressAD");
                hashMap.put("info", "onError");
                hashMap.put("message", "从广告池获取广告失败！");
                AdEventReporter.getInstance().report(hashMap);
        }
    }

    @Override
    public void onClickArea(float x, float y) {
        // Reports the tapped point as a nested map, e.g. data = {x: 12.5, y: 40.0}.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("adId", adId);
        hashMap.put("type", "NativeExpressAD");
        hashMap.put("info", "clickArea");

        Map<String, Object> pointMap = new HashMap<>();
        pointMap.put("x", x);
        pointMap.put("y", y);

        hashMap.put("data", pointMap);
        AdEventReporter.getInstance().report(hashMap);
    }

    @Override
    public void dispose() {
        // Set before destroying, so any pool answer that arrives later is destroyed by handleAd or
        // onAdLoaded instead of being bound.
        disposed = true;
        // Null when no ad has arrived yet or the last answer was null.
        if(ttAd != null){
            ttAd.destroy();
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The same container from construction onward, even before any ad view is added to it.
        return this.container;
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        // These four lifecycle hooks keep the PlatformView defaults.
        PlatformView.super.onFlutterViewAttached(flutterView);
    }

    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }
}
