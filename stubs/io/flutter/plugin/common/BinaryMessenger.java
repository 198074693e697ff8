/*
 * Stand-in for Flutter's BinaryMessenger: messages are MethodCalls and their answers Results.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);
}
