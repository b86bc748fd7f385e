// Stand-in for the IGAWorks AdPOPcorn SDK's ResourceLoader: decodes an image shipped on the class path.
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
    /** The image at path (e.g. "com/igaworks/adpopcorn/res/ic_play.png"), or null if it is not there. */
    public static Bitmap getBitmap(Context context, String path) {
        InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try { in.close(); } catch (IOException e) { }
        }
    }
}
