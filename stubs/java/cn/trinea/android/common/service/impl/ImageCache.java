// Stand-in for trinea's ImageCache (android-common is not served by a registry): loads images over
// HTTP on a worker thread, keeps them in memory and writes them to files on saveDataToDb.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Map<View, String> targets = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Shows the image of url in view (an ImageView) now if cached, else once loaded. */
    public boolean get(final String url, final View view) {
        Bitmap bitmap = cache.get(url);
        targets.put(view, url);
        if (bitmap != null) {
            ((ImageView) view).setImageBitmap(bitmap);
            return true;
        }
        loader.execute(new Runnable() {
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    if (loaded == null) {
                        return;
                    }
                    cache.put(url, loaded);
                    main.post(new Runnable() {
                        public void run() {
                            if (url.equals(targets.get(view))) {
                                ((ImageView) view).setImageBitmap(loaded);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return false;
    }

    public boolean saveDataToDb(Context context, String tag) {
        File dir = new File(context.getCacheDir(), tag);
        dir.mkdirs();
        for (Map.Entry<String, Bitmap> e : cache.entrySet()) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, Integer.toHexString(e.getKey().hashCode()) + ".png"))) {
                e.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }
}
