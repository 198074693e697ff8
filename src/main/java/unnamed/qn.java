/*
 * Sends each Flutter method call, with its Result, to one of three static MainActivity methods,
 * picked by the index fixed at construction and given the activity too.
 */
package unnamed;

import com.priletix.app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handler of MainActivity's channels: 0 forwards to the updater, 1 to the deep-link and 2 to the
 * share handler.
 */
public final class qn implements MethodChannel.MethodCallHandler {
    private final MainActivity a;
    private final int b;

    public qn(MainActivity a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (this.b) {
            case 0:
                MainActivity.a(this.a, methodCall, result);
                return;
            case 1:
                MainActivity.b(this.a, methodCall, result);
                return;
            // Any index other than 0 or 1, negative ones included, takes this branch.
            default:
                MainActivity.c(this.a, methodCall, result);
        }
    }
}
