package app.brilevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a view as a PNG in the cache's images folder, which the FileProvider shares.
 */
public class ShareUtil {

    public static final String TAG = LogUtils.makeLogTag(ShareUtil.class);

    /**
     * Returns null when the view has no size yet or the file can't be written.
     */
    public static File takeScreenshot(Context context, View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File folder = new File(context.getCacheDir(), "images");
        File file = new File(folder, "verse.png");
        folder.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return file;
        } catch (IOException e) {
            LogUtils.LOGE(TAG, e.getMessage());
            return null;
        }
    }
}
