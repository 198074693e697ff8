/*
 * Pumps bytes through an 8 KiB buffer until read returns -1, leaving both streams open and
 * unflushed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class q8 {
    // Copies every byte of input to output
    public static void j(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = input.read(buffer); n >= 0; n = input.read(buffer)) {
            output.write(buffer, 0, n);
        }
    }
}
