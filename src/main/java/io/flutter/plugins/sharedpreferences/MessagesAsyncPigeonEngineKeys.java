/*
 * Assigns a stable long key to each Flutter engine or plugin binding so callers can tell engines
 * apart. A nonzero engine id is used as it is; otherwise a synthetic negative key is issued once
 * per messenger object. Keys are cached in weak maps, so entries vanish once the engine's
 * executor, messenger or binding is garbage collected. All maps and the counter are guarded by the
 * INSTANCE monitor.
 */
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import unnamed.am;
import unnamed.t00;

final class MessagesAsyncPigeonEngineKeys {
    public static final long NO_KEY = Long.MIN_VALUE;
    public static final MessagesAsyncPigeonEngineKeys INSTANCE = new MessagesAsyncPigeonEngineKeys();
    /**
     * Holds the reflective getEngineId lookup; getEngineIdMethod reads the Method from it, or
     * null when the binding class has no such method.
     */
    private static final am engineIdMethod = new t00(new a(0));
    private static final WeakHashMap<Object, Long> messengerKeys = new WeakHashMap<Object, Long>();
    private static final WeakHashMap<FlutterPlugin.FlutterPluginBinding, Long> bindingKeys = new WeakHashMap<FlutterPlugin.FlutterPluginBinding, Long>();
    /**
     * Next synthetic key; it changes only while the lock is held.
     */
    private static long nextSyntheticKey = -1L;

    private MessagesAsyncPigeonEngineKeys() {
    }

    private final Method getEngineIdMethod() {
        return (Method)engineIdMethod.a();
    }

    // Initializer of the lazy getEngineId lookup
    public static Method a() {
        return findEngineIdMethod();
    }

    /**
     * Example: the first unseen messenger gets -1 and the next gets -2, while the first one asked
     * again still gets -1.
     */
    private final synchronized long keyOfMessenger(Object messenger) {
        Long key = messengerKeys.get(messenger);
        if (key == null) {
            // Synthetic keys count down from -1 so they never clash with real engine ids
            key = nextSyntheticKey;
            nextSyntheticKey = nextSyntheticKey - 1L;
            messengerKeys.put(messenger, key);
        }
        return key;
    }

    /**
     * An id of 0 means the engine has none. A real id is also recorded for the engine's
     * DartExecutor, so later messenger lookups return it instead of issuing a synthetic key; for
     * example, id 7 makes keyOfMessenger(executor) return 7.
     */
    public final long keyOf(FlutterEngine flutterEngine) {
        synchronized (this) {
            long key = flutterEngine.getEngineId();
            if (key == 0L) {
                DartExecutor dartExecutor = flutterEngine.getDartExecutor();
                key = this.keyOfMessenger(dartExecutor);
            } else {
                messengerKeys.put(flutterEngine.getDartExecutor(), key);
            }
            return key;
        }
    }

    /**
     * The key is computed only on the first call for a binding and then cached, so the binding
     * keeps that key even if a later lookup would give another value.
     */
    public final long keyOf(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        synchronized (this) {
            Long key = bindingKeys.get(flutterPluginBinding);
            if (key == null) {
                key = INSTANCE.computeKey(flutterPluginBinding);
                bindingKeys.put(flutterPluginBinding, key);
            }
            return key;
        }
    }

    private final long computeKey(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Method method = this.getEngineIdMethod();
        if (method != null) {
            try {
                // A zero id, a missing method or any failure during the reflective call all fall
                // through to the messenger key.
                long engineId = (Long)method.invoke(flutterPluginBinding);
                if (engineId != 0L) {
                    return engineId;
                }
            }
            catch (Exception exception) {}
        }
        // No usable engine id: fall back to a key for the messenger
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        return this.keyOfMessenger(binaryMessenger);
    }

    private static final Method findEngineIdMethod() {
        try {
            return FlutterPlugin.FlutterPluginBinding.class.getMethod("getEngineId");
        }
        catch (Exception exception) {
            return null;
        }
    }

}
