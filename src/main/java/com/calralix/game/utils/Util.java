package com.calralix.game.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    public static void ToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    // Copies the stream into dest, creating its folder, and closes both.
    public static void copyToFile(InputStream in, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        try (InputStream from = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = from.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
