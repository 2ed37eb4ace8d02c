/*
 * Link movement method that never handles touches: onTouchEvent returns false without calling
 * super, so no link span is clicked through it. getInstance creates one instance on its first call
 * and returns that instance afterwards.
 */
package app.brilevia;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class MovementCheck extends LinkMovementMethod {
    private static MovementCheck sInstance;

    public static MovementCheck getInstance() {
        if (sInstance == null)
            sInstance = new MovementCheck();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        return false;
    }
}
