package com.talraro.novel.ads.common;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Entry point to the ByteDance SDK for the ad views and the pool.
 */
public class AdSdkManager {
    private static AdSdkManager instance;

    private AdSdkManager(){}

    /**
     * Created on first call; it holds no state of its own.
     */
    public static AdSdkManager getInstance(){
        if(instance == null){
            instance = new AdSdkManager();
        }
        return instance;
    }

    /**
     * Every call gives a new TTAdNative for the Context passed in.
     */
    public TTAdNative createAdNative(Context context){
        return TTAdSdk.getAdManager().createAdNative(context);
    }
}
