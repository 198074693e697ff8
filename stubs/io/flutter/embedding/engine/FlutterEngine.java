/*
 * Stand-in for Flutter's FlutterEngine: holds the DartExecutor and the engine id, 0 meaning none.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final long engineId;
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(long engineId) {
        this.engineId = engineId;
    }

    public DartExecutor getDartExecutor() {
        return this.dartExecutor;
    }

    public long getEngineId() {
        return this.engineId;
    }
}
