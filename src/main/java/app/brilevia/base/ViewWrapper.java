package app.brilevia.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for RecyclerViewAdapterBase: the item view is the whole holder.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    public ViewWrapper(V itemView) {
        super(itemView);
    }
}
