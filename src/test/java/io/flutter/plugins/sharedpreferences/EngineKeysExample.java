/*
 * For each key class, engine 7 prints as 7, the id-0 engine gets a negative key, and the binding
 * on that engine's executor gets the same key, since its own id is also 0. Each class counts on
 * its own, so both lines agree when neither has drawn a key before.
 */
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import org.junit.Test;

/** Keys two engines and a plugin binding through both key classes, as the plugin that holds them does. */
public class EngineKeysExample {
    @Test
    public void run() {
        FlutterEngine withId = new FlutterEngine(7L);
        FlutterEngine withoutId = new FlutterEngine(0L);
        FlutterPluginBinding binding = new FlutterPluginBinding(withoutId.getDartExecutor(), 0L);
        System.out.println("MessagesAsyncPigeonEngineKeys: engine 7 -> " + MessagesAsyncPigeonEngineKeys.INSTANCE.keyOf(withId)
                + ", engine 0 -> " + MessagesAsyncPigeonEngineKeys.INSTANCE.keyOf(withoutId)
                + ", its binding -> " + MessagesAsyncPigeonEngineKeys.INSTANCE.keyOf(binding));
        System.out.println("MessagesPigeonEngineKeys: engine 7 -> " + MessagesPigeonEngineKeys.INSTANCE.keyOf(withId)
                + ", engine 0 -> " + MessagesPigeonEngineKeys.INSTANCE.keyOf(withoutId)
                + ", its binding -> " + MessagesPigeonEngineKeys.INSTANCE.keyOf(binding));
    }
}
