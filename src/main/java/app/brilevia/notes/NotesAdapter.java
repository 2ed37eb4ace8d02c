/*
 * Binds note entries to RecyclerView rows: each row shows a reference title, the quote with stored
 * size spans, optional note text and a date, all sized from the font-size table at the saved
 * text-size position. Row taps and the popup's delete item are forwarded to a ClickListener. The
 * context, fontSizes and settingsFacade fields are filled in by NotesAdapter_, and setNotes must
 * supply a list before the adapter is asked for its count.
 */
package app.brilevia.notes;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.data.note.Note;
import app.brilevia.data.note.SpanSize;
import app.brilevia.data.settings.SettingsFacade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    private static final String TAG = NotesAdapter.class.getSimpleName();
    private List<Note> mNotes;
    private ClickListener clickListener;
    private static final float DATE_TEXT_SIZE = 0.75f;

    protected Context context;

    protected int[] fontSizes;

    protected SettingsFacade settingsFacade;

    public NotesAdapter() {
    }

    /**
     * Stores the reference only and does not notify the view, so callers must trigger a refresh
     * after changing the list.
     */
    public void setNotes(List<Note> notes) {
        mNotes = notes;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public NotesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_note, viewGroup, false);
        return new NotesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotesAdapter.ViewHolder holder, int position) {

        final Note note = getItem(position);

        // Verse numbers of 0 or less drop the colon part: book John, chapter 3, verse 16 reads
        // "John 3:16", while verse 0 reads "John 3".
        final String chapterVerse = note.bookVerse > 0
                ? ":" + note.bookVerse
                : "";
        holder.titleView.setText(note.bookName + " " + note.bookChapter + chapterVerse);
        // Each text view uses fontSizes at the saved position, so that position must be a valid
        // index into the array.
        holder.titleView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);

        holder.iconMoreView.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, view);
            popup.inflate(R.menu.popup_note_menu);
            popup.setOnMenuItemClickListener(item -> {

                switch (item.getItemId()) {
                    case R.id.item_delete:
                        if (clickListener != null) {
                            // Delete passes the row's bound position and note to the listener; the
                            // adapter itself removes nothing.
                            clickListener.onRemoveItemClick(position, note);
                        }
                        return true;

                    default:
                        return false;
                }
            });
            popup.show();
        });

        final Gson gson = new Gson();
        SpannableStringBuilder spannable = new SpannableStringBuilder(note.quote);
        // textStyle holds a JSON list of SpanSize entries; each scales quote characters from start
        // up to but excluding end, so size 0.5 with start 0 and end 4 halves the first four
        // characters.
        for (SpanSize spanSize : (List<SpanSize>) gson.fromJson(note.textStyle, new TypeToken<List<SpanSize>>() {
        }.getType())) {
            spannable.setSpan(new RelativeSizeSpan(spanSize.size), spanSize.start, spanSize.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.quoteView.setText(spannable);
        holder.quoteView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);

        // GONE rather than INVISIBLE lets rows without note text collapse the empty space.
        holder.noteView.setVisibility(TextUtils.isEmpty(note.note) ? View.GONE : View.VISIBLE);
        holder.noteView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        holder.noteView.setText(note.note);

        String date = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(note.date);
        SpannableStringBuilder dateSpannable = new SpannableStringBuilder();
        dateSpannable.append(date);
        // The date is scaled relative to the view's own size: with a font size of 20 it draws at
        // 15.
        dateSpannable.setSpan(new RelativeSizeSpan(DATE_TEXT_SIZE), 0, dateSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.dateView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        holder.dateView.setText(dateSpannable);

        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, note);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    public Note getItem(int position) {
        return mNotes.get(position);
    }

    /**
     * Linear search; returns the first note with that id, or null when none matches.
     */
    public Note getItemById(int id) {
        for (Note note : mNotes) {
            if (note.id == id) {
                return note;
            }
        }
        return null;
    }

    public interface ClickListener {
        void onItemClick(int position, Note note);

        void onRemoveItemClick(int position, Note note);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, quoteView, noteView, dateView;
        public ImageView iconMoreView;

        /**
         * Views are looked up once per inflated row and reused across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            iconMoreView = itemView.findViewById(R.id.iconView);
            quoteView = itemView.findViewById(R.id.quote);
            noteView = itemView.findViewById(R.id.note);
            dateView = itemView.findViewById(R.id.date);
        }
    }

}
