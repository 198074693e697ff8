package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs its initializer once, under this object's lock, and then gives the same value each time,
 * null included.
 */
public final class t00 implements am {
    private Callable<?> initializer;
    private Object value;

    public t00(Callable<?> initializer) {
        this.initializer = initializer;
    }

    @Override
    public synchronized Object a() {
        if (this.initializer != null) {
            try {
                this.value = this.initializer.call();
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
            this.initializer = null;
        }
        return this.value;
    }
}
