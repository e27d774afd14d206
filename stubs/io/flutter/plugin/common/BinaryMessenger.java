/* Stand-in for the Flutter embedding (the host), not served by any registry here: only the members this module calls. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);
}
