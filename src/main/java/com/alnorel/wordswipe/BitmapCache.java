/*
 * Loads each drawable resource once as a bitmap built at the requested width and keeps it in a map
 * keyed by resource id; clear recycles every held bitmap and empties the map.
 */
package com.alnorel.wordswipe;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class BitmapCache {

    private Context context;

    /** Whether bitmap caching is active. */
    private boolean cacheEnabled = true;

    private HashMap<Integer, Bitmap> bitmapCache;

    public BitmapCache(Context context) {
        bitmapCache = new HashMap<Integer, Bitmap>();
        this.context = context;
    }

    /**
     * The key is the resource id alone, so the width only matters on the first load and later
     * calls get that first bitmap. If loading throws, nothing is stored, null is returned, and the
     * next call tries again.
     */
    public Bitmap getBitmap(int resourceId, int width, int height) {
        if (cacheEnabled) {
            // Load and scale the bitmap on first request, then cache it
            if (!bitmapCache.containsKey(resourceId)) {
                try {
                    bitmapCache.put(resourceId,
                            new ScaledBitmap(context.getResources(), resourceId, width).getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmapCache.get(resourceId);
        }
        return null;
    }

    /** Recycles all cached bitmaps and clears the cache. */
    public void clear() {
        for (Map.Entry<Integer, Bitmap> entry : bitmapCache.entrySet()) {
            entry.getValue().recycle();
        }
        bitmapCache.clear();
    }
}
