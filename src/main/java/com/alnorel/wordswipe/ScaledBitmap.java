/*
 * Loads a drawable resource into a bitmap exactly maxSize pixels wide with the source aspect
 * ratio. It first reads only the image bounds, picks a power-of-two sample size from them, decodes
 * at that reduced size in ARGB_8888, and finally rescales the result to the target width.
 */
package com.alnorel.wordswipe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;

class ScaledBitmap {

    private Bitmap bitmap;

    ScaledBitmap(Resources r, int drawable, int maxSize) throws java.io.IOException {
        ScaleInfo scaleInfo = measureSampling(r, drawable, maxSize);
        decodeScaled(r, drawable, scaleInfo);
        scaleToWidth(maxSize);
    }

    /**
     * scale is a whole number because w / maxSize divides ints. With 1600 by 1200 and maxSize 200,
     * scale is 8 and maxHeight 150; the loop halves once to 800 by 600, so sampleSize is 2. When w
     * is below maxSize, scale is 0, maxHeight becomes Integer.MAX_VALUE and sampleSize stays 1.
     */
    private ScaleInfo computeSampling(int w, int h, int maxSize) {
        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.scale = w / maxSize;
        scaleInfo.sampleSize = 1;
        int maxHeight = (int) (h / scaleInfo.scale);
        while (w / 8 >= maxSize && h / 8 >= maxHeight) {
            w /= 2;
            h /= 2;
            scaleInfo.sampleSize *= 2;
        }
        return scaleInfo;
    }

    private ScaleInfo measureSampling(Resources r, int drawable, int maxSize) {
        Options opt = new Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(r, drawable, opt);
        int w = opt.outWidth;
        int h = opt.outHeight;

        return computeSampling(w, h, maxSize);
    }

    private void decodeScaled(Resources r, int drawable, ScaleInfo scaleInfo) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleInfo.scale, scaleInfo.scale);

        Options opt = new Options();
        opt.inSampleSize = scaleInfo.sampleSize;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeResource(r, drawable, opt);
    }
    
    private void scaleToWidth(int maxWidth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The target height is rounded down to whole pixels before the factor is formed: 800 by
        // 600 scaled to 200 gives factors 0.25 and 150 / 600, so 200 by 150.
        matrix.postScale(maxWidth / (float) w,
                ((int)((h / (bitmap.getWidth() / (float)maxWidth)))) / (float)h);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true );
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    private static class ScaleInfo {
        float scale;
        int sampleSize;
    }
}
