/*
 * Concatenates the two strings; a null argument appears as the text null.
 */
package unnamed;

public final class lt {
    public static String h(String a, String b) {
        return a + b;
    }
}
