/*
 * Caches native express ads per platform and code id, so a view can be served from memory before
 * the SDK is asked again. A caller registers a one-shot callback under its ad id. loadAd then
 * either drains the matching queue for a fresh ad, or, when the queue is empty and the platform is
 * "bytedance", requests three ads, hands the first to the waiting callback and queues the rest.
 * Callbacks are removed from the map before they are invoked, so each registration is answered at
 * most once. Queues and callbacks live in one shared instance for the life of the process.
 */
package com.talraro.novel.ads.nativeexpress;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talraro.novel.ads.common.AdEventReporter;
import com.talraro.novel.ads.common.AdSdkManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class NativeExpressAdPool {
    /**
     * One FIFO queue per platform and code pair; entries leave a queue only when polled, fresh or
     * not.
     */
    private final HashMap<PoolKey, Queue<CachedAd>> queues = new HashMap<>();
    /**
     * Pending callbacks keyed by ad id; a second loadAd with the same id replaces the earlier
     * callback, which then never fires.
     */
    private final HashMap<Integer , NativeExpressAdLoadCallback> listeners = new HashMap<>();

    private static NativeExpressAdPool instance;

    private NativeExpressAdPool(){}

    /**
     * Created on the first call and reused afterwards, so cached ads outlive the view that
     * requested them.
     */
    public static NativeExpressAdPool getInstance(){
        if(instance == null){
            instance = new NativeExpressAdPool();
        }
        return instance;
    }

    private class PoolKey{
        private String codeId;
        private String platform;
        PoolKey(String platform, String codeId){
            this.platform = platform;
            this.codeId = codeId;
        }
        // sum of the MD5 digest bytes
        private int computeHash(String value) {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("NoSuchAlgorithmException", e);
            }
            // MD5 yields 16 bytes, each signed in -128..127, so the sum lies between -2048 and
            // 2032; equal keys build equal strings and therefore equal hashes.
            byte[] result = messageDigest.digest(value.getBytes());
            int hashResult = 0;
            for (byte aResult : result) {
                hashResult += aResult;
            }
            return hashResult;
        }
        private boolean equals(PoolKey other){
            return other.codeId.equals(this.codeId) && other.platform.equals(this.platform);
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof PoolKey){
                return equals((PoolKey) obj);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return computeHash(this.platform + "_" + this.codeId);
        }
    }

    private class CachedAd{
        private TTNativeExpressAd ad;
        /**
         * Wall-clock time at which the ad entered the queue.
         */
        private long createdTime;
        CachedAd(TTNativeExpressAd ad){
            this.ad = ad;
            this.createdTime = System.currentTimeMillis();
        }

        // cached ads expire after two minutes
        public TTNativeExpressAd getAdIfFresh(){
            // 1000 * 120 = 120000 ms; an ad queued 150 s ago gives 150000 > 120000 and counts as
            // expired.
            if(System.currentTimeMillis() - createdTime > 1000 * 120){
                return null;
            }
            return ad;
        }
    }

    public void loadAd(int adId, Map<String, Object> params, NativeExpressAdLoadCallback cb){
        // Registered first so the SDK listener and the drain loop below can find and remove it by
        // ad id.
        listeners.put(adId, cb);
        String from = (String) params.get("from");
        String codeId = (String) params.get("code");
        PoolKey key = new PoolKey(from, codeId);
        // A missing queue is created empty, which sends this first call down the SDK request path.
        if(queues.get(key) == null){
            queues.put(key, new LinkedList<>());
        }
        Queue<CachedAd> queue = queues.get(key);
        if(queue.isEmpty()){
            // With an empty queue and any other platform, nothing is requested and the callback
            // stays registered without being called.
            if(from.equals("bytedance")){
                //loadAD
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setAdCount(3)
                        .setExpressViewAcceptedSize(((Double)params.get("viewWidth")).floatValue() , ((Double)params.get("viewHeight")).floatValue())
                        .setImageAcceptedSize(((Double)params.get("imgWidth")).intValue(), ((Double)params.get("imgHeight")).intValue())
                        .build();

                // The anonymous listener captures this queue object, so the ads it stores land in
                // the same queue that later calls poll.
                AdSdkManager.getInstance().createAdNative(AdEventReporter.getActivity().getApplicationContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e("NativeExpressPool", "onError: " + message );
                        // A failed request answers the waiting caller with null and leaves the
                        // queue empty.
                        if(listeners.get(adId) != null){
                            NativeExpressAdLoadCallback callback = listeners.get(adId);
                            listeners.remove(adId);
                            callback.onAdLoaded(null);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty result returns without calling the callback, which stays
                        // registered under adId.
                        if(list == null || list.size() == 0){
                            return;
                        }
                        // If the caller was already answered, every returned ad is queued;
                        // otherwise the first is removed from the list, so three ads give one
                        // delivered and two cached.
                        if(listeners.get(adId) != null){
                            NativeExpressAdLoadCallback callback = listeners.get(adId);
                            listeners.remove(adId);
                            callback.onAdLoaded(list.remove(0));
                        }
                        for(TTNativeExpressAd nativeAd : list){
                            queue.offer(new CachedAd(nativeAd));
                        }
                    }
                });
            }
        } else{
            // Polls until a fresh ad is delivered or the queue runs out, discarding expired
            // entries on the way.
            while(listeners.containsKey(adId) && !queue.isEmpty()){
                TTNativeExpressAd ad = queue.poll().getAdIfFresh();
                if(ad != null){
                    NativeExpressAdLoadCallback callback = listeners.get(adId);
                    listeners.remove(adId);
                    callback.onAdLoaded(ad);
                }
            }
            if(!listeners.containsKey(adId)){
                return;
            }
            // Every cached entry was stale, so the caller gets null; the now-empty queue makes the
            // next call request from the SDK.
            if(listeners.get(adId) != null){
                NativeExpressAdLoadCallback callback = listeners.get(adId);
                listeners.remove(adId);
                callback.onAdLoaded(null);
            }
        }
    }
}
