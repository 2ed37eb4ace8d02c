package app.brilevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps for the notification's large icon: an asset image or a plain colour, at the given size.
 */
public class BitmapUtils {

    public static final String TAG = LogUtils.makeLogTag(BitmapUtils.class);

    public static Bitmap getBitmap(Context context, int colorRes, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ContextCompat.getColor(context, colorRes));
        return bitmap;
    }

    /**
     * Returns null when the asset can't be read or decoded.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path, int width, int height) {
        try (InputStream stream = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            LogUtils.LOGE(TAG, e.getMessage());
            return null;
        }
    }
}
