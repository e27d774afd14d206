/*
 * Each runLooper call delivers what the SDKs posted to the main Looper, so loads, renders, rewards
 * and closes happen there and not at the call that starts them, and the messages list fills in
 * that order.
 */
package com.talraro.novel.ads;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: plays the Flutter host, shows a native express ad and both reward videos, and prints
 * each message as the Dart side gets it. Run with: mvn -B -q test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    @Test
    public void run() {
        FlutterHost host = new FlutterHost();

        PlatformView nativeAd = host.create("NativeExpressAD", FlutterHost.params(1, "bytedance", "example-native"));
        // Attaching the container to the window is what makes the rendered ad report onAdShow.
        host.activity.setContentView(nativeAd.getView());
        host.runLooper();
        ViewGroup container = (ViewGroup) nativeAd.getView();
        long now = SystemClock.uptimeMillis();
        // The down reports the click area (40, 30) before the touch reaches the ad.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 30, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 30, 0));
        host.runLooper();

        // "tengxun" takes the Tencent SDK path.
        for (String from : new String[] {"bytedance", "tengxun"}) {
            host.create("RewardVideoAD", FlutterHost.params(2, from, "example-reward"));
            host.runLooper();
            Dialog video = ShadowDialog.getLatestDialog();
            ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Dismissing the Dialog is what reports the close.
            video.dismiss();
            host.runLooper();
        }

        for (List<Object> message : host.messages) {
            System.out.println(message);
        }
    }
}
