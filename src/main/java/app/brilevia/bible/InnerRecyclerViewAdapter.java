/*
 * Shows one row per chapter of a single book, numbered from 1, with a bookmark icon on the marked
 * chapter. Tapping a row reports its chapter number to the listener. MainRecyclerViewAdapter sets
 * both the row count and the mark each time it binds a book into this grid.
 */
package app.brilevia.bible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;

/**
 * Adapter for the chapters of a book.
 */
public class InnerRecyclerViewAdapter extends RecyclerView.Adapter<InnerRecyclerViewAdapter.ViewHolder> {
    /**
     * Number of rows. setChaptersCount does not notify on its own, so a refresh has to follow
     * before the rows change.
     */
    public int countChapters = 0;
    private ClickListener listener;
    /**
     * 1-based chapter number that carries the bookmark, or -1 for none.
     */
    private int chapterMarkId = -1;
    
    public InnerRecyclerViewAdapter() {
    }
    
    public void setChapterMark(int chapterMarkId) {
        int oldChapterMarkId = this.chapterMarkId;
        this.chapterMarkId = chapterMarkId;
        // The row index is the chapter number minus one. The old mark's row is redrawn too; -1
        // has no row.
        if (oldChapterMarkId > 0) {
            notifyItemChanged(oldChapterMarkId - 1);
        }
        if (chapterMarkId > 0) {
            notifyItemChanged(chapterMarkId - 1);
        }
    }
    
    public void setChaptersCount(int countChapters) {
        this.countChapters = countChapters;
    }
    
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expand_item_view, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are 0-based and chapters 1-based: row 0 shows chapter 1, and with chapterMarkId 3
        // the icon appears on row 2.
        final int chapter = position + 1;
        holder.name.setText(String.valueOf(chapter));
        holder.bookMarkIcon.setVisibility(chapterMarkId - 1 == position ? View.VISIBLE : View.GONE);
        // The listener field is read at click time, so a later setListener also takes effect on
        // rows that are already bound.
        holder.mainLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(chapter);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return countChapters;
    }
    
    public interface ClickListener {
        /**
         * Receives the chapter number.
         */
        void onItemClick(int chapter);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup mainLayout;
        TextView name;
        ImageView bookMarkIcon;
        
        public ViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.cardView);
            name = itemView.findViewById(R.id.itemTextView);
            bookMarkIcon = itemView.findViewById(R.id.bookMarkIcon);
        }
    }
}
