package com.talraro.novel.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Flutter host's part: the engine and the Dart side that AdsPlugin talks to. */
class FlutterHost {
    final AdsPlugin plugin = new AdsPlugin();
    /**
     * Robolectric's setup runs the Activity through to resume, so views can attach to its window.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /** Each message the Dart side got: channel, method and the event map. */
    final List<List<Object>> messages = new ArrayList<>();
    private int nextViewId;

    FlutterHost() {
        // This messenger plays the Dart side: each message is decoded to a list of the method and
        // the event map, with the channel name put in front.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding((channel, message) -> {
            List<Object> call = new ArrayList<>((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message));
            call.add(0, channel);
            messages.add(call);
        }, (type, factory) -> factories.put(type, factory) == null));
        plugin.onAttachedToActivity(() -> activity);
    }

    /** Creates a view as an AndroidView does: the params cross encoded, the factory's codec decodes them. */
    PlatformView create(String type, Map<String, Object> params) {
        PlatformViewFactory factory = factories.get(type);
        // The round trip through the codecs gives the args the types Dart would send, so ints
        // arrive as Integer and doubles as Double.
        Object args = factory.getCreateArgsCodec().decodeMessage(StandardMessageCodec.INSTANCE.encodeMessage(params));
        // View ids count up from 0 for each host.
        return factory.create(activity, nextViewId++, args);
    }

    void runLooper() {
        // This runs the tasks due now on the main Looper; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "info" of each event the Dart side got, in order. */
    List<Object> infos() {
        List<Object> infos = new ArrayList<>();
        for (List<Object> message : messages) {
            infos.add(((Map<?, ?>) message.get(2)).get("info"));
        }
        return infos;
    }

    static Map<String, Object> params(int adId, String from, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adId);
        params.put("from", from);
        params.put("code", code);
        // A width of 600 with percent 0.5 gives the container a height of 300, the same as the
        // ad's own height.
        params.put("viewWidth", 600.0);
        params.put("viewHeight", 300.0);
        params.put("imgWidth", 600.0);
        params.put("imgHeight", 300.0);
        params.put("percent", 0.5);
        return params;
    }
}
