/*
 * Lists the books, one expandable row each. At most one row is expanded at a time, and it shows a
 * five-column grid of chapters handled by InnerRecyclerViewAdapter. The bookmark gives a book id
 * and a chapter: the collapsed row of that book shows a bookmark icon, and once the row is
 * expanded the chapter's cell shows it. The sort setting in SettingsFacade keeps the incoming
 * order when true and sorts by name when false; changeSortOrder flips it and re-sorts the given
 * list. Chapter taps and expand or collapse events go to the ClickListener.
 */
package app.brilevia.bible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.data.bible.BibleBook;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.utils.BibleUtil;
import app.brilevia.utils.EqualSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the list of books; each book expands to show its chapters.
 */
public class MainRecyclerViewAdapter extends RecyclerView.Adapter<MainRecyclerViewAdapter.ViewHolder> {
    private static final int SPACING_ITEM_DECORATION = 16;
    private static final int SPAN_COUNT = 5;
    /**
     * The constructor here sets neither context nor settingsFacade. MainRecyclerViewAdapter_ fills
     * both, and setBooks and onCreateViewHolder read them.
     */
    protected Context context;
    protected SettingsFacade settingsFacade;
    private List<BibleBook> mBooks = new ArrayList<>();
    private ClickListener clickListener;
    private int bookmarkId;
    private int chapterMarkId;
    /**
     * Adapter position of the single expanded book, or NO_POSITION when all rows are collapsed.
     */
    private int expandedPos = RecyclerView.NO_POSITION;
    
    public MainRecyclerViewAdapter() {
    }
    
    public void setBookmark(String bookmark) {
        bookmarkId = BibleUtil.getBookMarkId(bookmark);
        chapterMarkId = BibleUtil.getChapterMarkId(bookmark);
        // Redraws every row, because the icon may move to another book or chapter.
        notifyDataSetChanged();
    }
    
    public void setBooks(List<BibleBook> books) {
        // Copies into its own list, so sorting never reorders the caller's list. setBooks does not
        // notify by itself; changeSortOrder does.
        mBooks.clear();
        mBooks.addAll(books);
        if (!settingsFacade.isBibleSortOrder()) {
            // false means alphabetical by getName; true keeps the order the books arrived in.
            mBooks.sort(Comparator.comparing(BibleBook::getName));
        }
    }
    
    public void changeSortOrder(List<BibleBook> books) {
        // The flipped setting is saved before setBooks runs, so setBooks sorts by the new order.
        settingsFacade.setBibleSortOrder(!settingsFacade.isBibleSortOrder());
        setBooks(books);
        notifyDataSetChanged();
    }
    
    public int getExpandedPos() {
        return expandedPos;
    }
    
    public void setExpandedPos(int pos) {
        expandedPos = pos;
    }
    
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.collapseview, parent, false);
        // Each holder gets its own chapter grid, spacing and InnerRecyclerViewAdapter once, here;
        // binding only refills that adapter.
        ViewHolder holder = new ViewHolder(view);
        //Init RecyclerView for Chapters
        holder.innerRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        holder.innerRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(SPACING_ITEM_DECORATION));
        // With no item animator, mark changes in the grid redraw without animation.
        holder.innerRecyclerView.setItemAnimator(null);
        // Init chapters adapter
        holder.innerRecyclerView.setAdapter(new InnerRecyclerViewAdapter());
        return holder;
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        BibleBook item = getItem(position);
        holder.categoryView.setText(item.getName());
        InnerRecyclerViewAdapter adapter = (InnerRecyclerViewAdapter) holder.innerRecyclerView.getAdapter();
        adapter.setChaptersCount(item.getChaptersCount());
        // Only the bookmarked book passes its chapter. Every other book passes -1, so a recycled
        // grid loses an icon left over from another book.
        adapter.setChapterMark(item.id == bookmarkId ? chapterMarkId : -1);
        // chapter is the 1-based chapter number; isChapterClick is always true from here.
        adapter.setListener(chapter -> {
            if (clickListener != null) {
                clickListener.onItemClick(item, chapter, true);
            }
        });
        // Only the expanded row refreshes its grid to pick up the new chapter count, since
        // collapsed rows hide the grid.
        if (expandedPos == position) {
            adapter.notifyDataSetChanged();
        }
        holder.innerRecyclerView.setVisibility(
                expandedPos == position ? View.VISIBLE : View.GONE);
        
        holder.itemView.setOnClickListener(v -> {
            // Collapsing brings back the divider and the book-level icon. Expanding hides them,
            // moves the icon into the grid and asks the previously expanded row to rebind.
            if (expandedPos == position) {
                holder.innerRecyclerView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.bookMarkView.setVisibility(item.id == bookmarkId ? View.VISIBLE : View.GONE);
                holder.expandBtnView.setImageResource(R.drawable.ic_arrow_down);
                expandedPos = RecyclerView.NO_POSITION;
                if (clickListener != null) {
                    clickListener.onCollapsed();
                }
            } else {
                holder.innerRecyclerView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                holder.bookMarkView.setVisibility(View.GONE);
                holder.expandBtnView.setImageResource(R.drawable.ic_arrow_up);
                adapter.setChapterMark(item.id == bookmarkId ? chapterMarkId : -1);
                // That rebind happens later, during layout, after expandedPos is set below, so the
                // old row then binds as collapsed.
                if (expandedPos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(expandedPos);
                }
                expandedPos = position;
                if (clickListener != null) {
                    clickListener.onExpanded();
                }
            }
        });
        
        // After binding, the views follow expandedPos; the click handler above changes the same
        // views directly so a tap shows at once.
        holder.dividerView.setVisibility((expandedPos == position) ? View.GONE : View.VISIBLE);
        holder.bookMarkView.setVisibility((item.id == bookmarkId && !(expandedPos == position)) ? View.VISIBLE : View.GONE);
        holder.expandBtnView.setImageResource((expandedPos == position) ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
    }
    
    @Override
    public int getItemCount() {
        return mBooks.size();
    }
    
    public BibleBook getItem(int position) {
        return mBooks.get(position);
    }
    
    /**
     * Linear search by id. It returns null when no book in the current list has that id.
     */
    public BibleBook getItemById(int id) {
        for (BibleBook book : mBooks) {
            if (book.id == id) {
                return book;
            }
        }
        
        return null;
    }
    
    public interface ClickListener {
        void onItemClick(BibleBook bibleBook, int chapterId, boolean isChapterClick);
        
        void onBookmarkItemClick(BibleBook bibleBook, int chapterId);
        
        void onExpanded();
        
        void onCollapsed();
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View expandLayoutView;
        public TextView categoryView;
        public ImageView bookMarkView;
        public ImageView expandBtnView;
        public RecyclerView innerRecyclerView;
        public View dividerView;
        
        public ViewHolder(View itemView) {
            super(itemView);
            // init fields
            categoryView = itemView.findViewById(R.id.categoryTitle);
            innerRecyclerView = itemView.findViewById(R.id.innerRecyclerView);
            dividerView = itemView.findViewById(R.id.divider);
            bookMarkView = itemView.findViewById(R.id.bookMarkIcon);
            expandBtnView = itemView.findViewById(R.id.expandBtn);
            expandLayoutView = itemView.findViewById(R.id.expandLayout);
        }
    }
}
