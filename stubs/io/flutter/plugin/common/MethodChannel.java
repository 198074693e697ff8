/*
 * Stand-in for Flutter's MethodChannel: a named channel over a BinaryMessenger. A call invoked
 * without a Result has its answer dropped.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.messenger.setMessageHandler(this.name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        this.invokeMethod(method, arguments, new Result() {});
    }

    public void invokeMethod(String method, Object arguments, Result result) {
        this.messenger.send(this.name, new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        /**
         * Each answer method is an empty default here, unlike Flutter, where all three are
         * abstract.
         */
        default void success(Object result) {
        }

        default void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        default void notImplemented() {
        }
    }
}
