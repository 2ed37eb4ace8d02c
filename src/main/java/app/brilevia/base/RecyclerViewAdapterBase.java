/*
 * Base RecyclerView adapter with swipe-to-delete and undo. pendingRemoval marks an item, redraws
 * its row in undo state and posts a delayed runnable that later calls remove; undoClickListener
 * cancels that runnable and restores the row. remove deletes from storage through
 * removeItemFromDB, then from the list, and notifies the view.
 */
package app.brilevia.base;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {
    /**
     * Delay in milliseconds before a pending removal commits, giving the user 3 seconds to undo.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;

    protected List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        // The list is stored as given, not copied, so later changes to it are seen by the adapter
        // without a notify call.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }


    /**
     * Left null here, so a subclass must assign it before pendingRemoval, undoClickListener,
     * remove or isPendingRemoval is called.
     */
    protected List<T> itemsPendingRemoval;
    /**
     * Created on the constructing thread's looper, so delayed removals run on that thread.
     */
    protected Handler handler = new Handler();
    // map of items to pending removal runnables, so that a removal can be undone
    protected HashMap<T, Runnable> pendingRunnables = new HashMap<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    protected void undoClickListener(final T item) {
        Runnable pendingRemovalRunnable = pendingRunnables.get(item);
        pendingRunnables.remove(item);
        if (pendingRemovalRunnable != null)
            handler.removeCallbacks(pendingRemovalRunnable);
        itemsPendingRemoval.remove(item);
        // Redraws the row at the item's current index, which may have shifted since the swipe.
        notifyItemChanged(items.indexOf(item));
    }

    public void pendingRemoval(int position) {
        final T item = items.get(position);
        // A second swipe on an item already pending is ignored, so only one runnable exists per
        // item.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the runnable fires, not captured earlier,
                    // because rows may have moved; if the item is already gone, indexOf gives -1
                    // and remove ignores it.
                    remove(items.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    public void remove(int position) {
        // Out-of-range positions, including -1, are ignored.
        if (position >= 0 && position < items.size()) {
            T item = items.get(position);
            if (itemsPendingRemoval.contains(item)) {
                itemsPendingRemoval.remove(item);
                pendingRunnables.remove(item);
            }
            if (items.contains(item)) {
                // Deleted from storage before the list removal, so the subclass still sees the
                // item in items during removeItemFromDB.
                removeItemFromDB(item);
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    protected abstract void removeItemFromDB(final T item);

    public boolean isPendingRemoval(int position) {
        if (position >= 0 && position < items.size()) {
            T item = items.get(position);
            // Adapters can check this when binding to decide between the normal and the undo
            // layout.
            return itemsPendingRemoval.contains(item);
        }

        return false;
    }

}
