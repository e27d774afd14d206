package com.talraro.novel.ads.common;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Sends every ad event to the Dart side as method "onAdEvent" on the plugin's channel, and holds
 * the Activity that the plugin is attached to.
 */
public class AdEventReporter {
    private static AdEventReporter instance;
    /**
     * This field is static, so it is shared by every view, and it is null whenever the plugin has
     * no Activity attached.
     */
    private static Activity activity;

    private MethodChannel channel;

    private AdEventReporter(){}

    public static AdEventReporter getInstance(){
        if(instance == null){
            instance = new AdEventReporter();
        }
        return instance;
    }

    public static Activity getActivity(){
        return activity;
    }

    public static void setActivity(Activity activity){
        AdEventReporter.activity = activity;
    }

    public void setChannel(MethodChannel channel){
        this.channel = channel;
    }

    /**
     * While no channel is set, events are dropped rather than queued.
     */
    public void report(Map<String, Object> event){
        if(channel != null){
            channel.invokeMethod("onAdEvent", event);
        }
    }
}
