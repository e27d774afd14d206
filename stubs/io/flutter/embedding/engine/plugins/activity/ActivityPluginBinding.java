/* Stand-in for the Flutter embedding (the host), not served by any registry here: only the members this module calls. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
