/*
 * Shows a list of BibleVersion values in a RecyclerView, with group header rows and selectable
 * version rows that carry a check icon. A version's display name comes from a string array
 * resource chosen by that version. The caller supplies the list and the current selection before
 * attaching the adapter, because neither setter notifies the view. Tapping a version row passes
 * that version to the registered ClickListener.
 */
package app.brilevia.settings.bible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.common.BibleVersion;
import app.brilevia.data.settings.SettingsFacade;

import java.util.ArrayList;
import java.util.List;

public class BibleVersionAdapter extends RecyclerView.Adapter<BibleVersionAdapter.ViewHolder> {

    private static final String TAG = BibleVersionAdapter.class.getSimpleName();

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * row layout.
     */
    private static final int HEADER_TYPE = 0;
    private static final int ITEM_TYPE = 1;

    private static final String HEADER_GROUP = "GROUP";

    protected SettingsFacade settingsFacade;

    /**
     * Used for inflation and resource lookup, so it must be set before the first bind; the
     * BibleVersionAdapter_ subclass fills it.
     */
    protected Context context;

    private BibleVersion selected;

    private List<BibleVersion> versions = new ArrayList<>();

    /**
     * Returns -1 when nothing is selected or the selected version is not in the list.
     */
    public int getPositionSelectedBible() {
        return versions.indexOf(selected);
    }

    public void setSelected(BibleVersion selected) {
        this.selected = selected;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify, so a change after the adapter
     * is attached needs a notify call.
     */
    public void setVersions(List<BibleVersion> versions) {
        this.versions = versions;
    }

    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int bibleItemLayout = viewType == HEADER_TYPE ? R.layout.item_header_bible_version : R.layout.item_bible_version;
        View v = LayoutInflater.from(context)
                .inflate(bibleItemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BibleVersion item = getItem(position);
        // Each version names its own string array, and getPosition gives the index of its name
        // inside that array.
        String versionName = context.getResources().getStringArray(item.getResArray())[item.getPosition()];
        holder.nameView.setText(versionName);
        // Header rows get only their name, with no check icon handling and no click handler.
        if (getItemViewType(position) == ITEM_TYPE) {
            // Set on every bind because holders are recycled; INVISIBLE keeps the icon's space in
            // the layout.
            holder.imageView.setVisibility(selected == item ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return versions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group headers are the enum constants whose names contain "GROUP"
        return versions.get(position).name().contains(HEADER_GROUP) ? HEADER_TYPE : ITEM_TYPE;
    }

    public BibleVersion getItem(int position) {
        return versions.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.name);

        }
    }

    public interface ClickListener {
        void onItemClick(BibleVersion bibleVersion);
    }
}
