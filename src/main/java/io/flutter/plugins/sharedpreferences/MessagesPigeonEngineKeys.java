/*
 * Maps Flutter engines and plugin bindings to long keys: a nonzero engine id when one is
 * available, otherwise a negative synthetic key issued once per messenger object. Results are
 * cached in weak maps, so entries disappear together with their executor, messenger or binding.
 * The maps and counter share the INSTANCE monitor. They are kept apart from those of
 * MessagesAsyncPigeonEngineKeys, so the two classes can give different synthetic keys for the same
 * messenger.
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

final class MessagesPigeonEngineKeys {
    public static final long NO_KEY = Long.MIN_VALUE;
    public static final MessagesPigeonEngineKeys INSTANCE = new MessagesPigeonEngineKeys();
    /**
     * Source of the reflectively found getEngineId Method; it yields null when the lookup failed.
     */
    private static final am engineIdMethod = new t00(new a(1));
    private static final WeakHashMap<Object, Long> messengerKeys = new WeakHashMap<Object, Long>();
    private static final WeakHashMap<FlutterPlugin.FlutterPluginBinding, Long> bindingKeys = new WeakHashMap<FlutterPlugin.FlutterPluginBinding, Long>();
    /**
     * Counter for synthetic keys, starting at -1; it is touched only while the lock is held.
     */
    private static long nextSyntheticKey = -1L;

    private MessagesPigeonEngineKeys() {
    }

    private final Method getEngineIdMethod() {
        return (Method)engineIdMethod.a();
    }

    // Initializer of the lazy getEngineId lookup
    public static Method a() {
        return findEngineIdMethod();
    }

    /**
     * keyOf already holds this monitor when it calls here, and Java locks are reentrant, so the
     * call does not block. Repeat calls for one messenger return the key it got the first time.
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
     * Engine id 0 is treated as absent. A real id such as 42 is mapped to the executor, so a later
     * keyOfMessenger on that executor returns 42 instead of a new negative key.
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
     * computeKey runs only on the first call for each binding; later calls return the cached key.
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
                // Any exception from the reflective call is swallowed and treated like a zero id,
                // leading to the messenger fallback.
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
