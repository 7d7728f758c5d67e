/* Small working replacement for Luban (top.zibin.luban, not served): decodes an image, samples it
   down to a long side of at most 1280 px and writes it as a JPEG into the target dir. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Luban {
    private static final String TAG = "Luban";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private String path;
    private String targetDir;
    private OnCompressListener listener;

    /* The builder: the image is read from load()'s path and written under a name of its own in the target dir. */
    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /* Compresses on a worker thread; onStart, then onSuccess or onError, are posted to the main looper. */
    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                File file = compress();
                main.post(() -> listener.onSuccess(file));
            } catch (Exception e) {
                Log.w(TAG, "compress " + path + " failed: " + e.getMessage());
                main.post(() -> listener.onError(e));
            }
        }, TAG).start();
    }

    private File compress() throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0) {
            throw new IOException("not an image: " + path);
        }
        String size = options.outWidth + "x" + options.outHeight;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        File out = File.createTempFile("luban_", ".jpg", new File(targetDir));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        }
        Log.d(TAG, path + " (" + size + ") -> " + out + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ", "
                + out.length() + " bytes)");
        bitmap.recycle();
        return out;
    }
}
