/*
 * Launches MainActivity under Robolectric from a deep-link view intent and asks from the Dart end
 * for the initial link and the ABI, printing each answer. It then registers a share listener
 * before a text share intent arrives, so any push that intent causes is printed too.
 */
package com.priletix.app;

import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android and the Flutter host would, and plays the Dart side's part. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {
    /**
     * Prints successes only; an error or notImplemented answer falls to the stub's empty defaults
     * and prints nothing.
     */
    private static MethodChannel.Result print(String method) {
        return new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println(method + " -> " + result);
            }
        };
    }

    @Test
    public void run() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("priletix://item/42"))).setup();
        // peer is the Dart end, so channels built on it reach the handlers registered on the app's
        // executor.
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor().peer;
        new MethodChannel(dart, "com.priletix.app/deeplink").invokeMethod("initialLink", null, print("initialLink"));
        new MethodChannel(dart, "com.priletix.app/updater").invokeMethod("abi", null, print("abi"));
        new MethodChannel(dart, "com.priletix.app/share").setMethodCallHandler((call, result) ->
                System.out.println("Dart received " + call.method + ": " + call.arguments));
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "  Hello from another app  "));
    }
}
