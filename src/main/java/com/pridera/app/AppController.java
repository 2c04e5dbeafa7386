/*
 * Gives the whole process one place to reach shared networking: onCreate records the instance and
 * starts Firebase, and getInstance then hands that instance to any caller. The request queue is
 * built from the application context on first use. The image loader is also built on first use, on
 * that same queue and with an in-memory bitmap cache, so every feed and image request goes through
 * one queue.
 */
package com.pridera.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

/**
 * Application class: starts Firebase, and holds the single Volley request queue and the image
 * loader that every screen, adapter and task shares.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Set only in onCreate, so getInstance returns null before the application has been created.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FirebaseApp.initializeApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /** A request that carries no tag of its own gets TAG. */
    public <T> void addToRequestQueue(Request<T> req) {
        // A caller's own tag is kept so it can cancel its own requests by that tag; untagged
        // requests all share TAG.
        if (req.getTag() == null) {
            req.setTag(TAG);
        }
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Bitmaps are kept in memory, up to an eighth of what this process may use.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are counted in bytes, matching the byte limit above: with 256 MB of
                    // max memory the cache holds up to 32 MB of bitmaps before evicting the least
                    // recently used.
                    return bitmap.getByteCount();
                }
            };
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
