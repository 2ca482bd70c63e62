/*
 * Downloads one image on a worker thread and, back on the main thread, places it into a view and
 * the shared ImageLoader memory cache. On the ImageLoader.display path a DownloadingDrawable
 * holder is set, and the result is shown only if the view still shows that holder's task. On the
 * ImageLoader.loadImage path no holder is set, and the result goes to ImageLoader.deliver for
 * scaling and the callback. Each successful download is also written to a disk cache under the MD5
 * of its URL, which ImageLoader reads back using the same naming.
 */
package com.igaworks.displayad.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloadTask extends AsyncTask {
    /**
     * Set only on the display path; whether it is null chooses the branch taken in onBitmapLoaded.
     */
    private DownloadingDrawable holder;
    public String url;
    /**
     * Held weakly so a pending download does not keep the view alive, which means get() can return
     * null once the view is collected.
     */
    private WeakReference viewRef;
    /**
     * Equal to url, and used as the key into ImageLoader.memoryCache.
     */
    public String cacheKey = null;
    private boolean roundCorners = false;
    private ImageCallback callback;
    /**
     * Zero unless set through the loadImage constructor, and deliver scales only when both width
     * and height are above 0.
     */
    private int width;
    private int height;

    public void setHolder(DownloadingDrawable downloadingDrawable) {
        this.holder = downloadingDrawable;
    }

    public ImageDownloadTask(String imageUrl, ImageView iv, boolean isRoundCorners) {
        this.cacheKey = imageUrl;
        this.url = imageUrl;
        this.viewRef = new WeakReference(iv);
        this.roundCorners = isRoundCorners;
    }

    /**
     * A task for ImageLoader.loadImage: the bitmap is scaled to width x height when both are
     * above 0, shown in the view if there is one, then handed to the callback if there is one.
     */
    ImageDownloadTask(String imageUrl, ImageView iv, int width, int height, ImageCallback callback) {
        this(imageUrl, iv, false);
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... params) {
        return download((String[]) params);
    }

    protected Bitmap download(String... params) {
        return downloadBitmap(params[0]);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        onBitmapLoaded((Bitmap) result);
    }

    /**
     * A cancelled task passes null on. On the display path, if the view has been collected,
     * getAttachedTask returns null, which differs from this task, so nothing is stored or shown.
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
        Bitmap loadedBitmap;
        if (isCancelled()) {
            loadedBitmap = null;
        } else {
            loadedBitmap = bitmap;
        }
        if (this.holder == null) {
            ImageLoader.deliver(this.cacheKey, loadedBitmap, (ImageView) this.viewRef.get(), this.width, this.height, this.callback);
            return;
        }
        if (this.viewRef != null) {
            ImageView imageView = (ImageView) this.viewRef.get();
            ImageDownloadTask bitmapDownloaderTask = getAttachedTask(imageView);
            // The view may have been reused for another URL. In that case ImageLoader.shouldLoad
            // has cancelled this task and the view's drawable points at a newer task, so this
            // stale result is dropped. When the check passes, the bitmap is stored under the URL
            // even if it is null, and a null value reads back as a cache miss.
            if (this == bitmapDownloaderTask) {
                ImageLoader.memoryCache.put(this.cacheKey, loadedBitmap);
                if (loadedBitmap != null) {
                    // Rounding creates a new bitmap on every call, while the cache keeps the
                    // unrounded original.
                    if (this.roundCorners) {
                        imageView.setImageBitmap(toRoundedCorners(loadedBitmap));
                        return;
                    } else {
                        imageView.setImageBitmap(loadedBitmap);
                        return;
                    }
                }
                return;
            }
            return;
        }
        if (loadedBitmap != null) {
            ImageLoader.memoryCache.put(this.cacheKey, loadedBitmap);
        }
    }

    /**
     * Returns a copy of the same size in ARGB_8888 whose corners are cut on a 15 px radius. The
     * canvas is cleared to transparent and a filled rounded rectangle is drawn as a mask. SRC_IN
     * then paints the source only where the mask has pixels, so the corners stay transparent. A
     * null bitmap throws here, and ImageLoader.init catches that.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap) {
        int color = -12434878;
        int width = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 15.0f;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private ImageDownloadTask getAttachedTask(ImageView iv) {
        return ImageLoader.getDownloadTask(iv);
    }

    /**
     * Runs on the worker thread, with a 3000 ms connect timeout and a 5000 ms read timeout. Any
     * status other than 200 is logged and gives null. A decoded bitmap is saved to disk before it
     * is returned. The stream is closed and the entity consumed in finally, and any exception
     * aborts the request and yields null.
     */
    static Bitmap downloadBitmap(String url) {
        HttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        HttpParams httpParameters = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        Bitmap bitmap = null;
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
            } else {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                        if (bitmap != null) {
                            saveToCache(url, bitmap);
                        }
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            }
        } catch (Exception e) {
            getRequest.abort();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Writes into a fixed cache folder under the external storage directory, creating the folder
     * when it is absent. The file is named md5Hex(url), the same name
     * ImageLoader.getCachedFilePath looks up. An existing file is deleted and recreated before the
     * bitmap is written as PNG. Every failure is swallowed, and the stream is closed in finally.
     */
    private static void saveToCache(String url, Bitmap bmp) {
        OutputStream outStream = null;
        try {
            String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache";
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String fileName = md5Hex(url);
            if (fileName != null && fileName.length() > 0) {
                File cacheFile = new File(cacheDir, fileName);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                    cacheFile.createNewFile();
                }
                outStream = new FileOutputStream(cacheFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the 16-byte MD5 digest as 32 uppercase hex digits. For a Byte, %02X prints a
     * negative value in its unsigned form, so each byte gives exactly two digits. The input bytes
     * come from the default charset. A null str or an unavailable MD5 algorithm gives null, which
     * callers treat as having no cache file.
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] hash = digest.digest();
            return String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", Byte.valueOf(hash[0]), Byte.valueOf(hash[1]), Byte.valueOf(hash[2]), Byte.valueOf(hash[3]), Byte.valueOf(hash[4]), Byte.valueOf(hash[5]), Byte.valueOf(hash[6]), Byte.valueOf(hash[7]), Byte.valueOf(hash[8]), Byte.valueOf(hash[9]), Byte.valueOf(hash[10]), Byte.valueOf(hash[11]), Byte.valueOf(hash[12]), Byte.valueOf(hash[13]), Byte.valueOf(hash[14]), Byte.valueOf(hash[15]));
        } catch (Exception e) {
            return null;
        }
    }
}
