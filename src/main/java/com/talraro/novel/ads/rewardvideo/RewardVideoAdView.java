/*
 * Loads a rewarded video from one of two ad networks, chosen by the "from" parameter, and shows it
 * as soon as it loads. Events from either network become the same report maps tagged
 * "RewardVideoAD" and go to AdEventReporter, so both sources produce the same event names:
 * onLoaded, onAdShow, onAdClicked, onReward, onAdClose and onError. The platform view itself is an
 * empty FrameLayout, and the video is shown through the reporter's current activity. Nothing is
 * loaded when "from" is missing or names neither "tengxun" nor "bytedance".
 */
package com.talraro.novel.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talraro.novel.ads.common.AdEventReporter;
import com.talraro.novel.ads.common.AdSdkManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RewardVideoAdView implements PlatformView {
    /**
     * Read from params before any load starts; zero suppresses most reports.
     */
    private int adId = 0;
    private FrameLayout container;

    /**
     * Attached to each loaded bytedance ad; every report in it is skipped when adId is zero.
     */
    TTRewardVideoAd.RewardAdInteractionListener bytedanceListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onAdShow");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onAdClicked");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onAdClose() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onAdClose");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onError");
                hashMap.put("message", "Unknow Error");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Reports onReward only when the SDK confirms the reward; the amount, name and error
            // arguments are not forwarded.
            if(adId != 0 && rewardVerify){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onReward");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onSkippedVideo() {

        }
    };

    /**
     * Set only on the "tengxun" path; gdtListener reads it to check expiry and to show the ad.
     */
    private RewardVideoAD gdtAd;

    RewardVideoAdView(Context context, Map<String, Object> params) {
        // adId must be an Integer; a missing value throws on unboxing.
        adId = (Integer) params.get("adId");
        container = new FrameLayout(context);

        String from = (String) params.get("from");

        if(from == null){
            if(adId != 0){
                Map<String, Object> hashMap = new LinkedHashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onError");
                hashMap.put("message", "from is null");
                AdEventReporter.getInstance().report(hashMap);
            }
            // Returns with an empty container and no load started.
            return;
        }

        if(from.equals("tengxun")){//腾讯广点通
            // gdtListener is a field initializer, so it is already assigned here even though it is
            // declared below this constructor.
            gdtAd = new RewardVideoAD(AdEventReporter.getActivity(), (String) params.get("code"), gdtListener);
            gdtAd.loadAD();
        } else if(from.equals("bytedance")){//字节跳动

            String codeId = (String) params.get("code");
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setOrientation(1)
                    .build();

            AdSdkManager.getInstance().createAdNative(context.getApplicationContext()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Forwards the SDK's own error message.
                    if(adId != 0){
                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put("adId", adId);
                        hashMap.put("type", "RewardVideoAD");
                        hashMap.put("info", "onError");
                        hashMap.put("message", message);
                        AdEventReporter.getInstance().report(hashMap);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                    // Unlike the other reports, this one is sent even when adId is zero.
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("adId", adId);
                    hashMap.put("type", "RewardVideoAD");
                    hashMap.put("info", "onLoaded");
                    AdEventReporter.getInstance().report(hashMap);

                    // The listener is attached before showing so that the first show event is
                    // reported.
                    ttRewardVideoAd.setRewardAdInteractionListener(bytedanceListener);
                    // Shown at once through the reporter's activity, not inside container, under a
                    // custom scene name.
                    ttRewardVideoAd.showRewardVideoAd(AdEventReporter.getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                }

                @Override
                public void onRewardVideoCached() {

                }
            });
        }
    }

    RewardVideoADListener gdtListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onLoaded");
                AdEventReporter.getInstance().report(hashMap);
            }
            // Shows only if the ad has not been shown and at least 1000 ms remain before expiry on
            // the elapsedRealtime clock; with expiry 50000 and now 49500, 49500 < 49000 is false,
            // so nothing is shown.
            if (!gdtAd.hasShown() && SystemClock.elapsedRealtime() < (gdtAd.getExpireTimestamp() - 1000)) {
                gdtAd.showAD();
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onAdShow");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward(Map<String, Object> map) {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onReward");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onADClick() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onAdClicked");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onADClose() {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onAdClose");
                AdEventReporter.getInstance().report(hashMap);
            }
        }

        @Override
        public void onError(AdError adError) {
            if(adId != 0){
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("adId", adId);
                hashMap.put("type", "RewardVideoAD");
                hashMap.put("info", "onError");
                // Forwards the network's error text as the message.
                hashMap.put("message", adError.getErrorMsg());
                AdEventReporter.getInstance().report(hashMap);
            }
        }
    };

    @Override
    public void dispose() {

    }

    @NonNull
    @Override
    public View getView() {
        // Always the empty FrameLayout created in the constructor.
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
