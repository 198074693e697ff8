/*
 * Always throws IllegalStateException carrying the message; it never returns normally.
 */
package unnamed;

public final class sj {
    public static void h(String message) {
        throw new IllegalStateException(message);
    }
}
