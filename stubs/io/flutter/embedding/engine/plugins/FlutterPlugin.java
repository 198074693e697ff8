/*
 * Stand-in for Flutter's FlutterPlugin: only the binding that hands a plugin its engine's
 * messenger and id.
 */
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    class FlutterPluginBinding {
        private final BinaryMessenger binaryMessenger;
        private final long engineId;

        public FlutterPluginBinding(BinaryMessenger binaryMessenger, long engineId) {
            this.binaryMessenger = binaryMessenger;
            this.engineId = engineId;
        }

        public BinaryMessenger getBinaryMessenger() {
            return this.binaryMessenger;
        }

        public long getEngineId() {
            return this.engineId;
        }
    }
}
