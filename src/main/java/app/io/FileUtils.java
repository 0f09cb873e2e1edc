package app.io;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.io.TextReader;

/**
 * Asset text, stream copies and folder removal.
 */
public class FileUtils {

    public static String readAssetText(Context context, String path) throws IOException {
        // readText closes the asset stream.
        return TextReader.readText(context.getAssets().open(path));
    }

    /** Copies everything; closeBoth closes both streams afterwards, also on failure */
    public static void copyStream(InputStream in, OutputStream out, boolean closeBoth) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            // Flushed before any close, so buffered data is written even when closeBoth is false.
            out.flush();
        } finally {
            if (closeBoth) {
                // The nested finally closes the output even if closing the input throws.
                try {
                    in.close();
                } finally {
                    out.close();
                }
            }
        }
    }

    /** Deletes a file or a folder with all it holds */
    public static void deleteRecursive(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so those are deleted
        // directly. Children go first because a folder must be empty to delete. Failures are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursive(child);
        }
        file.delete();
    }
}
