/*
 * Renders one verse over each background id in a list, one item per id. getItemCount follows the
 * id array, and every row shows the same verse. Each row's image is the asset bg_<id>.webp when
 * init found that name in the asset root, and a plain colour otherwise. The text style changes to
 * match the image or the colour. The verse must be set before rows bind. Clicks hand the row
 * position and that verse to the listener.
 */
package app.brilevia.verses.background;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.BrileviaApplication;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;

import com.bumptech.glide.Glide;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@EBean
public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.ViewHolder> {
    /**
     * An empty array by default, so the list shows no rows until setBackgrounds is called.
     */
    private int[] backgrounds = {};
    /**
     * File names at the asset root, filled by init and checked on every bind.
     */
    private List<String> images = new ArrayList<>();
    private ClickListener clickListener;
    private Verse verse;

    @Bean
    protected SettingsFacade settingsFacade;

    @RootContext
    protected Context context;

    public void setVerse(Verse verse) {
        this.verse = verse;
        // All rows show this verse, so the whole list is redrawn.
        this.notifyDataSetChanged();
    }

    public void setBackgrounds(int[] backgrounds) {
        // The list is not notified here; new ids appear on the next setVerse or another refresh.
        this.backgrounds = backgrounds;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs after injection, when settingsFacade and context have been assigned.
     */
    @AfterInject
    void init() {
        try {
            // list("") names the entries at the asset root; contains() later scans this list
            // linearly on each bind.
            images = Arrays.asList(BrileviaApplication.getAppContext().getAssets().list(""));
        } catch (IOException e) {
            // With an empty list, no name matches, so every row falls back to the colour.
            images = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_small_verse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String fileName = "bg_" + backgrounds[position] + ".webp";
        Uri uri = Uri.parse("file:///android_asset/" + fileName);

        boolean isExist = images.contains(fileName);
        // Glide gets either the asset URI or the colour resource id.
        Glide.with(context).load(isExist ? uri : R.color.grey_white_1000).into(holder.image);

        holder.title.setTextAppearance(isExist ? R.style.ShadowTextView : R.style.NoShadowTextView);
        holder.text.setTextAppearance(isExist ? R.style.ShadowTextView : R.style.NoShadowTextView);

        // The setting is read on each bind, so a change shows once rows rebind.
        holder.watermark.setVisibility(settingsFacade.isWatermarkActive() ? View.VISIBLE : View.INVISIBLE);

        holder.title.setText(verse.title);
        holder.text.setText(verse.text);

        // The listener is read at click time, so it may be set after binding; while it is null,
        // clicks do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onVerseClicked(position, verse);
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    public interface ClickListener {
        void onVerseClicked(int position, Verse verse);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView watermark;
        public TextView title;
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.watermark = itemView.findViewById(R.id.watermark);
            this.title = itemView.findViewById(R.id.title);
            this.text = itemView.findViewById(R.id.text);
        }
    }
}
