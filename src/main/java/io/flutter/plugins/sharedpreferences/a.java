package io.flutter.plugins.sharedpreferences;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

// Initializer of the EngineKeys getEngineId lookups: 0 for MessagesAsyncPigeonEngineKeys, 1 for MessagesPigeonEngineKeys
final class a implements Callable<Method> {
    private final int b;

    a(int b) {
        this.b = b;
    }

    @Override
    public Method call() {
        return this.b == 0 ? MessagesAsyncPigeonEngineKeys.a() : MessagesPigeonEngineKeys.a();
    }
}
