/*
 * Gives true when both are null; otherwise the first argument's equals decides.
 */
package unnamed;

import java.util.Objects;

public final class zj {
    // Null-safe equality
    public static boolean c(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
