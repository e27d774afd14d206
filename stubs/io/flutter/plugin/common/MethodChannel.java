/* Stand-in for the Flutter embedding (the host), not served by any registry here: only the members this module calls. */
package io.flutter.plugin.common;

import java.util.Arrays;

/** Sends [method, arguments], encoded with StandardMessageCodec, on the channel's name. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, arguments)));
    }
}
