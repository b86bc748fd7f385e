// Stand-in for zxing's Android barcode scanner screen (com.google.zxing.client.android.CaptureActivity):
// the camera is a device, so what it sees is the image file in cameraImage, decoded with zxing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {
    /** What the camera sees (GameHost's "camera FILE", or a test); null: nothing in view. */
    public static File cameraImage = null;

    /** Looks once each time the screen shows; with no code in view it stays open until cancelled. */
    @Override
    protected void onResume() {
        super.onResume();
        Result result = decode(cameraImage);
        if (result != null) {
            handleDecode(result, null, 1f);
        }
    }

    /** A code was found; the subclass says what to do with it. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    private static Result decode(File file) {
        try {
            BufferedImage image = file == null ? null : ImageIO.read(file);
            if (image == null) {
                return null;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (IOException | NotFoundException e) {
            return null;
        }
    }
}
