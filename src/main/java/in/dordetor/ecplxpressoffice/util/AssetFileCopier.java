package in.dordetor.ecplxpressoffice.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the app's log file in the log folder: resets it from the bundled asset of the same name and
 * appends text to it.
 */
public class AssetFileCopier {

    private File logFile(Context context, String fileName) {
        return new File(CommonMethods.getAppStorageDirectory(CommonMethods.SubDirectory.APP_LOG_DIRECTORY, context, false), fileName);
    }

    /**
     * Replaces the log file with the asset of the same name.
     */
    public void copyAsset(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(logFile(context, fileName), false)) {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Adds the text at the end of the file as it is.
     */
    public void appendToFile(Context context, String text, String fileName) throws IOException {
        try (OutputStream out = new FileOutputStream(logFile(context, fileName), true)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Adds the text as one line at the end of the file, keeping the lines before it.
     */
    public void writeToFile(Context context, String text, String fileName) throws IOException {
        appendToFile(context, text + "\n", fileName);
    }
}
