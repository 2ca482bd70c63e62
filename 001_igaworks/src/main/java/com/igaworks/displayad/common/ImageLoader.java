/*
 * Loads images for views through three tiers: a static in-memory map keyed by URL, a disk cache of
 * files named by the URL's MD5, and a network download through ImageDownloadTask. display marks a
 * view with a DownloadingDrawable holding its pending task, so a later request for the same view
 * can skip a duplicate download or cancel a stale one. The task checks that same mark before
 * showing its result. loadImage skips the marking and relies on deliver for scaling and the
 * callback. init stores the context and decodes the bundled loading images.
 */
package com.igaworks.displayad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

public class ImageLoader {
    public static Context context = null;
    private static Bitmap loadingImage = null;
    private static Bitmap loadingNoRoundImage = null;
    /**
     * Shared by every task and caller. display clears it entirely once it holds more than 150
     * entries. The two loading bitmaps from init also live here under fixed keys, so a clear drops
     * them as well.
     */
    public static HashMap memoryCache = new HashMap();

    /**
     * Each loading bitmap is taken from the memory cache when present, otherwise decoded from the
     * same classpath resource; the first copy is rounded and the second is not. A failure,
     * including a missing resource, sets only that bitmap to null and leaves the other unaffected.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
        if (memoryCache == null) {
            memoryCache = new HashMap();
        }
        try {
            Bitmap cachedBm = (Bitmap) memoryCache.get("loadingImage");
            if (cachedBm != null) {
                loadingImage = cachedBm;
            } else {
                InputStream imgInputstream = applicationContext.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_loading.png");
                loadingImage = ImageDownloadTask.toRoundedCorners(BitmapFactory.decodeStream(imgInputstream));
                if (imgInputstream != null) {
                    imgInputstream.close();
                }
                memoryCache.put("loadingImage", loadingImage);
            }
        } catch (Exception e) {
            loadingImage = null;
        }
        try {
            Bitmap cachedNoRoundBm = (Bitmap) memoryCache.get("loadingNoRoundImage");
            if (cachedNoRoundBm != null) {
                loadingNoRoundImage = cachedNoRoundBm;
            } else {
                InputStream noRoundInputstream = applicationContext.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/adpopcorn_loading.png");
                loadingNoRoundImage = BitmapFactory.decodeStream(noRoundInputstream);
                if (noRoundInputstream != null) {
                    noRoundInputstream.close();
                }
                memoryCache.put("loadingNoRoundImage", loadingNoRoundImage);
            }
        } catch (Exception e) {
            loadingNoRoundImage = null;
        }
    }

    /**
     * Checks memory first, then disk, and copies a disk hit into memory. A hit is shown at once,
     * rounded if requested. On a miss, shouldLoad decides whether a download is needed. Any
     * exception anywhere in this sequence is swallowed.
     */
    public static void display(String imageUrl, ImageView iv, boolean isRoundCorner) {
        try {
            if (memoryCache == null) {
                memoryCache = new HashMap();
            }
            Bitmap bitmap = (Bitmap) memoryCache.get(imageUrl);
            if (bitmap == null) {
                bitmap = loadFromDisk(imageUrl);
                if (bitmap != null) {
                    memoryCache.put(imageUrl, bitmap);
                }
            }
            if (bitmap != null) {
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                if (isRoundCorner) {
                    iv.setImageBitmap(ImageDownloadTask.toRoundedCorners(bitmap));
                } else {
                    iv.setImageBitmap(bitmap);
                }
            } else if (!shouldLoad(imageUrl, iv)) {
            } else {
                // Bounds memory cheaply: with 151 entries, the next miss empties the whole map
                // before its download starts, rather than removing single entries.
                if (memoryCache.size() > 150) {
                    memoryCache.clear();
                }
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageDownloadTask task = new ImageDownloadTask(imageUrl, iv, isRoundCorner);
                DownloadingDrawable holder = new DownloadingDrawable(task);
                // The holder goes into the view before the task starts, so getDownloadTask can
                // find the task while it runs and onBitmapLoaded can confirm the view still
                // belongs to it.
                iv.setBackgroundColor(0);
                iv.setImageDrawable(holder);
                task.setHolder(holder);
                if (Build.VERSION.SDK_INT >= 11) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imageUrl});
                } else {
                    task.execute(new String[]{imageUrl});
                }
            }
        } catch (Exception e) {
        }
    }

    public static void loadImage(String imageUrl, ImageView iv, int width, int height) {
        loadImage(imageUrl, iv, width, height, null);
    }

    /**
     * Loads the image from the memory cache, the disk cache or the network, scales it to width x
     * height when both are above 0, shows it in iv when one is given and hands it to callback.
     */
    public static void loadImage(String imageUrl, ImageView iv, int width, int height, ImageCallback callback) {
        // Unlike display, this method does not store a disk hit itself; deliver stores it. No view
        // marking takes place, so two calls for the same view both download.
        Bitmap bitmap = (Bitmap) memoryCache.get(imageUrl);
        if (bitmap == null) {
            bitmap = loadFromDisk(imageUrl);
        }
        if (bitmap != null) {
            deliver(imageUrl, bitmap, iv, width, height, callback);
            return;
        }
        ImageDownloadTask task = new ImageDownloadTask(imageUrl, iv, width, height, callback);
        // executeOnExecutor needs API 11 or later. The task carries width, height and callback
        // through to deliver.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imageUrl});
    }

    /**
     * Caches the unscaled bitmap, then makes a filtered, scaled copy when both sizes are above 0;
     * for example, 300 x 250 yields a 300 x 250 bitmap whatever the source size. The callback runs
     * even when bitmap is null, so it learns of a failed download.
     */
    static void deliver(String imageUrl, Bitmap bitmap, ImageView iv, int width, int height, ImageCallback callback) {
        if (bitmap != null) {
            memoryCache.put(imageUrl, bitmap);
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            if (iv != null) {
                iv.setImageBitmap(bitmap);
            }
        }
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    public static void clear() {
        memoryCache.clear();
    }

    /**
     * Returns true when a download should start. A view already waiting on the same URL returns
     * false, so no second task starts. A view waiting on a different URL has that task cancelled
     * and returns true, and an unmarked view returns true.
     */
    private static boolean shouldLoad(String imageUrl, ImageView iv) {
        ImageDownloadTask task = getDownloadTask(iv);
        if (task != null) {
            String imgUrl = task.url;
            if (imgUrl == null || !imgUrl.equals(imageUrl)) {
                task.cancel(true);
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null view, or for a view whose drawable is not a DownloadingDrawable,
     * which is the case once a bitmap has replaced the holder.
     */
    static ImageDownloadTask getDownloadTask(ImageView iv) {
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            if (drawable instanceof DownloadingDrawable) {
                DownloadingDrawable holder = (DownloadingDrawable) drawable;
                return holder.getTask();
            }
            return null;
        }
        return null;
    }

    /**
     * Decodes in RGB_565, which uses two bytes per pixel and drops alpha, at full size because the
     * sample size is 1. A missing file or any failure gives null.
     */
    private static Bitmap loadFromDisk(String imageUrl) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            String path = getCachedFilePath(imageUrl);
            if (path != null) {
                return BitmapFactory.decodeFile(path, options);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the cache folder as a side effect. It returns a path only when md5Hex(imageUrl)
     * names an existing file, matching what ImageDownloadTask.saveToCache writes.
     */
    private static String getCachedFilePath(String imageUrl) {
        try {
            String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache";
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String fileName = md5Hex(imageUrl);
            if (fileName != null && fileName.length() > 0) {
                File cacheFile = new File(cacheDir, fileName);
                if (cacheFile.exists()) {
                    return cacheFile.getAbsolutePath();
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same digest and format as ImageDownloadTask.md5Hex. The two must produce identical
     * names, or files written by one will not be found by the other.
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] hash = digest.digest();
            return String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", new Object[]{Byte.valueOf(hash[0]), Byte.valueOf(hash[1]), Byte.valueOf(hash[2]), Byte.valueOf(hash[3]), Byte.valueOf(hash[4]), Byte.valueOf(hash[5]), Byte.valueOf(hash[6]), Byte.valueOf(hash[7]), Byte.valueOf(hash[8]), Byte.valueOf(hash[9]), Byte.valueOf(hash[10]), Byte.valueOf(hash[11]), Byte.valueOf(hash[12]), Byte.valueOf(hash[13]), Byte.valueOf(hash[14]), Byte.valueOf(hash[15])});
        } catch (Exception e) {
            return null;
        }
    }
}
