/*
 * Both key classes follow one rule. A nonzero engine id is the key, and each unseen id-0 engine
 * draws the next negative number, kept on repeat lookups. A binding's nonzero id wins; a zero one
 * takes the key already given to the engine whose executor it holds.
 */
package io.flutter.plugins.sharedpreferences;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import java.util.function.ToLongFunction;

import org.junit.Test;

public class EngineKeysTest {
    /** Both classes start counting at -1, so each proves that the other keeps its own count. */
    private static void check(ToLongFunction<FlutterEngine> engineKey, ToLongFunction<FlutterPluginBinding> bindingKey) {
        FlutterEngine seven = new FlutterEngine(7L);
        FlutterEngine first = new FlutterEngine(0L);
        FlutterEngine second = new FlutterEngine(0L);
        assertEquals(7L, engineKey.applyAsLong(seven));
        assertEquals(-1L, engineKey.applyAsLong(first));
        assertEquals(-2L, engineKey.applyAsLong(second));
        assertEquals(-1L, engineKey.applyAsLong(first));

        assertEquals(5L, bindingKey.applyAsLong(new FlutterPluginBinding(first.getDartExecutor(), 5L)));
        assertEquals(7L, bindingKey.applyAsLong(new FlutterPluginBinding(seven.getDartExecutor(), 0L)));
        assertEquals(-2L, bindingKey.applyAsLong(new FlutterPluginBinding(second.getDartExecutor(), 0L)));

        // nine is keyed only after its binding, so the binding's executor is unknown and draws -3;
        // keying nine then gives its id 9, and the binding keeps -3.
        FlutterEngine nine = new FlutterEngine(9L);
        FlutterPluginBinding binding = new FlutterPluginBinding(nine.getDartExecutor(), 0L);
        assertEquals(-3L, bindingKey.applyAsLong(binding));
        assertEquals(9L, engineKey.applyAsLong(nine));
        assertEquals(-3L, bindingKey.applyAsLong(binding));
    }

    @Test
    public void enginesAndBindingsAreKeyed() {
        check(MessagesAsyncPigeonEngineKeys.INSTANCE::keyOf, MessagesAsyncPigeonEngineKeys.INSTANCE::keyOf);
        check(MessagesPigeonEngineKeys.INSTANCE::keyOf, MessagesPigeonEngineKeys.INSTANCE::keyOf);
    }
}
