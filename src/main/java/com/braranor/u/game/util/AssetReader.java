/*
 * Reads a whole asset file into a string, copying it through a 4 KB buffer.
 */
package com.braranor.u.game.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    /**
     * The asset's UTF-8 text, or null when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 only at the end of the stream. Each pass copies just the bytes
                // read, so a short last read adds no stale bytes from the buffer.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                // The stream closes whether the copy succeeds or throws. A failure to open or read
                // the asset returns null from the catch.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
