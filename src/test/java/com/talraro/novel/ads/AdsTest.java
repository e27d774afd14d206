/*
 * Checks the plugin end to end under Robolectric by reading the messages FlutterHost records, so
 * every assertion is on what Dart would see. SDK answers are posted to the main Looper, so an
 * event present before runLooper was produced synchronously, which is how the tests tell a pool
 * hit from an SDK load. AdEventReporter and the pool are static, so a new FlutterHost before each
 * test only refreshes the channel and Activity.
 */
package com.talraro.novel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talraro.novel.ads.common.AdEventReporter;
import com.talraro.novel.ads.common.AdViewContainer;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Each code id is used by one test only: the ad pool is process-wide. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talraro.novel.ads")
public class AdsTest {
    private static final String NATIVE = "NativeExpressAD";
    private static final String REWARD = "RewardVideoAD";
    private FlutterHost host;

    @Before
    public void attach() {
        host = new FlutterHost();
    }

    /**
     * Index 2 of a message is the event map, after the channel and method FlutterHost puts first.
     */
    private Map<?, ?> event(int index) {
        return (Map<?, ?>) host.messages.get(index).get(2);
    }

    /**
     * A down alone is enough, since the container reports the click area on ACTION_DOWN.
     */
    private static void touchDown(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void nativeExpressAdLoadsAndRenders() {
        PlatformView view = host.create(NATIVE, FlutterHost.params(1, "bytedance", "render"));
        host.runLooper();
        assertEquals(List.of("onLoaded", "onRender"), host.infos());
        // Event 1 is onRender, and 600 and 300 are the viewWidth and viewHeight from params.
        assertEquals(600f, event(1).get("width"));
        assertEquals(300f, event(1).get("height"));
        assertEquals(1, ((ViewGroup) view.getView()).getChildCount());
    }

    @Test
    public void nativeExpressAdInUse() {
        PlatformView view = host.create(NATIVE, FlutterHost.params(2, "bytedance", "use"));
        ViewGroup container = (ViewGroup) view.getView();
        host.activity.setContentView(container);
        host.runLooper();
        // onAdShow is reported because the container is already the Activity's content when the ad
        // is added.
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        touchDown(container, 40, 30);
        ad.performClick();
        // Child 0 of the ad is its close mark; the dislike selection reports onRemove and empties
        // the container.
        ad.getChildAt(0).performClick();
        assertEquals(List.of("onLoaded", "onRender", "onAdShow", "clickArea", "onAdClicked", "onRemove"), host.infos());
        assertEquals(Map.of("x", 40f, "y", 30f), event(3).get("data"));
        assertEquals(0, container.getChildCount());

        view.dispose();
        // After dispose a click on the old ad reports nothing, so the count stays at 6.
        ad.performClick();
        assertEquals(6, host.messages.size());

        PlatformView gone = host.create(NATIVE, FlutterHost.params(2, "bytedance", "gone"));
        // Disposed before the looper delivers its load, so neither an event nor a child follows.
        gone.dispose();
        host.runLooper();
        assertEquals(6, host.messages.size());
        assertEquals(0, ((ViewGroup) gone.getView()).getChildCount());
    }

    @Test
    public void nativeExpressAdFailures() {
        // A null from is reported at once, with no looper run.
        host.create(NATIVE, FlutterHost.params(3, null, "no-from"));
        assertEquals("from is null", event(0).get("message"));

        // An empty code gives two errors once the looper runs, and the second carries the message
        // checked below.
        host.create(NATIVE, FlutterHost.params(4, "bytedance", ""));
        host.runLooper();
        assertEquals(List.of("onError", "onError"), host.infos());
        assertEquals("从广告池获取广告失败！", event(1).get("message"));
    }

    @Test
    public void poolServesTheNextTwoViewsFromItsCacheThenAsksTheSdk() {
        host.create(NATIVE, FlutterHost.params(5, "bytedance", "pool"));
        host.runLooper();
        // Views 6 and 7 report onLoaded with no looper run, so they were served from the pool.
        host.create(NATIVE, FlutterHost.params(6, "bytedance", "pool"));
        host.create(NATIVE, FlutterHost.params(7, "bytedance", "pool"));
        assertEquals(List.of("onLoaded", "onRender", "onLoaded", "onLoaded"), host.infos());

        // Nothing is reported until the looper runs, so view 8 went to the SDK; messages 4 and 5
        // come first, putting its onLoaded at index 6.
        host.create(NATIVE, FlutterHost.params(8, "bytedance", "pool"));
        assertEquals(4, host.messages.size());
        host.runLooper();
        assertEquals(8, event(6).get("adId"));
        assertEquals("onLoaded", event(6).get("info"));
    }

    @Test
    public void poolDropsAdsOlderThanTwoMinutesAndTheRetryGoesToTheSdk() {
        host.create(NATIVE, FlutterHost.params(9, "bytedance", "stale"));
        host.runLooper();
        // 121 seconds is just past the two-minute limit, and clearing the messages leaves only the
        // retry's events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        host.messages.clear();

        host.create(NATIVE, FlutterHost.params(10, "bytedance", "stale"));
        // No synchronous onLoaded means the stale ad was not served from the pool.
        assertEquals(List.of(), host.infos());
        host.runLooper();
        assertEquals(List.of("onLoaded", "onRender"), host.infos());
    }

    private List<Object> playRewardVideo(String from) {
        host.create(REWARD, FlutterHost.params(11, from, "reward"));
        host.runLooper();
        Dialog video = ShadowDialog.getLatestDialog();
        ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0).performClick();
        video.dismiss();
        host.runLooper();
        // Ad id 12 with an empty code makes the error that ends each list, event 5.
        host.create(REWARD, FlutterHost.params(12, from, ""));
        host.runLooper();
        return host.infos();
    }

    @Test
    public void bytedanceRewardVideo() {
        // Load, show, reward, click and close come from the video played for ad id 11.
        assertEquals(List.of("onLoaded", "onAdShow", "onReward", "onAdClicked", "onAdClose", "onError"), playRewardVideo("bytedance"));
        assertEquals("code id is empty", event(5).get("message"));
    }

    @Test
    public void tencentRewardVideo() {
        assertEquals(List.of("onLoaded", "onAdShow", "onReward", "onAdClicked", "onAdClose", "onError"), playRewardVideo("tengxun"));
        assertEquals("position id is empty", event(5).get("message"));
    }

    @Test
    public void withoutFromOnlyANonzeroAdIdIsReported() {
        // Ad id 0 with a null from reports nothing, so only ad id 13's error arrives.
        host.create(REWARD, FlutterHost.params(0, null, "zero"));
        host.create(NATIVE, FlutterHost.params(0, null, "zero"));
        host.create(REWARD, FlutterHost.params(13, null, "zero"));
        assertEquals(List.of("onError"), host.infos());
        assertEquals("from is null", event(0).get("message"));
    }

    @Test
    public void adIdZeroReportsOnlyTheLoads() {
        host.create(NATIVE, FlutterHost.params(0, "bytedance", "zero-native"));
        host.create(REWARD, FlutterHost.params(0, "bytedance", "zero-reward"));
        host.runLooper();
        // For ad id 0 the show, reward and close are played too, but none is reported.
        ShadowDialog.getLatestDialog().dismiss();
        host.runLooper();
        assertEquals(List.of("onLoaded", "onLoaded"), host.infos());
    }

    @Test
    public void pluginRegistersBothViewsHandsOnTheActivityAndDeliversReports() {
        assertEquals(Set.of(NATIVE, REWARD), host.factories.keySet());
        assertSame(host.activity, AdEventReporter.getActivity());

        host.create(NATIVE, FlutterHost.params(14, null, "delivery"));
        // A message is the channel, the method and the event map, in that order.
        assertEquals(List.of(AdsPlugin.CHANNEL, "onAdEvent",
                Map.of("adId", 14, "type", NATIVE, "info", "onError", "message", "from is null")), host.messages.get(0));

        host.plugin.onDetachedFromActivity();
        assertNull(AdEventReporter.getActivity());
    }

    @Test
    public void containerHeightFollowsPercent() {
        AdViewContainer container = new AdViewContainer(RuntimeEnvironment.getApplication());
        // 0.5 of the exact width 600 gives an exact height of 300.
        container.setPercent(0.5);
        container.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, container.getMeasuredHeight());

        container.setPercent(null);
        container.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // Without a percent the AT_MOST spec reaches FrameLayout, and with no children it measures
        // 0.
        assertEquals(0, container.getMeasuredHeight());
    }
}
