// Stand-in for the IGAWorks AdPOPcorn SDK's ImageDownloader: the ad server's images are not
// fetched; the URLs asked for are kept, and the image view keeps what it has.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDownloader {
    public static boolean prepared;
    /** The image URLs asked for, in order. */
    public static final List<String> requested = new ArrayList<String>();

    public static void prepare(Context context) {
        prepared = true;
    }

    /** placeholder, if given, is shown in place of the image that is never fetched. */
    public static void download(Context context, String url, ImageView view, int width, int height, Bitmap placeholder) {
        requested.add(url);
        if (placeholder != null) view.setImageBitmap(placeholder);
    }
}
