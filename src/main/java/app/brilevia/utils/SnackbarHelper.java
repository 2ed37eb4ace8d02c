/*
 * Restyles a Material Snackbar into a custom layout. Margins, a rounded background and elevation
 * are set on its view, and the stock text and action views are made invisible. A layout_snackbar
 * view carrying the message and click listener is then inserted as the first child.
 */
package app.brilevia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.brilevia.R;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {

    public static void configSnackbar(Context context, Snackbar sb, String message, int bottomMarginHeight, View.OnClickListener onClickListener) {
        addMargins(sb, bottomMarginHeight);
        setRoundBordersBg(context, sb);

        ViewCompat.setElevation(sb.getView(), 6f);

        TextView tv = sb.getView().findViewById(R.id.snackbar_action);
        // The stock views are made INVISIBLE rather than GONE, so they still take up layout space.
        tv.setVisibility(View.INVISIBLE);

        // The cast requires the snackbar's view to be a SnackbarLayout; any other view type throws
        // ClassCastException.
        Snackbar.SnackbarLayout snack_bar_layout = (Snackbar.SnackbarLayout) sb.getView();


        TextView tv_snackbar_text = snack_bar_layout.findViewById(R.id.snackbar_text);
        tv_snackbar_text.setVisibility(View.INVISIBLE);

        View child = LayoutInflater.from(context).inflate(R.layout.layout_snackbar, null);

        TextView titleTV = child.findViewById(R.id.title);
        if (titleTV != null) {
            titleTV.setText(message);
        }

        Button actionButton = child.findViewById(R.id.actionButton);
        if (actionButton != null) {
            actionButton.setOnClickListener(onClickListener);
        }

        // Index 0 puts the custom view ahead of the hidden stock views in the layout.
        snack_bar_layout.addView(child, 0);
    }

    private static void addMargins(Snackbar snackbar, int bottomMarginHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
        // Margins are raw pixels, not dp. The extra bottom margin lifts the bar, so a value of 56
        // gives a bottom margin of 72.
        params.setMargins(16, 16, 16, 16 + bottomMarginHeight);
        snackbar.getView().setLayoutParams(params);
    }

    private static void setRoundBordersBg(Context context, Snackbar snackbar) {
        snackbar.getView().setBackground(context.getDrawable(R.drawable.bg_snackbar));
    }
}
