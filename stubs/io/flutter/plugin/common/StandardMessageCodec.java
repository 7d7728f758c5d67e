/* Plain stand-in for the Flutter engine (not served here): the codec that platform-view creation
 * arguments use. Arguments already arrive decoded here, so it holds no logic. */
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
