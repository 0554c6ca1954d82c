/*
 * Stand-in for the in-house image loader (com.teldalia.webpimgloader, not served by any registry): loads a picture
 * from its URL with okhttp off the main thread, decodes it with BitmapFactory and shows it on the main thread,
 * with a small in-memory cache.
 */
package com.teldalia.webpimgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageLoader {

    private static ImageLoader sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    /** Daemon threads, so pending loads never keep the process alive. */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Decoded pictures by URL, limited to 1/8 of the heap. */
    private final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The URL each view is waiting for (main thread only), so a recycled view shows only its last URL. */
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<>();

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /** Shows the picture at url in view; an empty url or a failed load leaves the view empty. */
    public void displayImage(final String url, final ImageView view) {
        if (view == null) {
            return;
        }
        mViewUrls.put(view, url);
        if (url == null || url.length() == 0) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                mCache.put(url, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mViewUrls.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = mClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                byte[] bytes = body.bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            // a bad URL or no connection: the view stays empty
            return null;
        }
    }
}
