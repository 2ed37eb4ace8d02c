/*
 * Backs the favourites grid, with one row per verse in the list given by setVerses. Each row draws
 * that verse over the asset bg_<bgId>.webp when the asset root listing holds it. Otherwise it uses
 * a plain colour with an unshadowed text style. The watermark follows the current setting. A click
 * passes the row's position and verse to the listener.
 */
package app.brilevia.verses.favorite;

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
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    private List<String> images = new ArrayList<>();
    /**
     * Empty by default, so the grid has no rows until setVerses is called.
     */
    private List<Verse> verses = new ArrayList<>();
    private ClickListener clickListener;

    @Bean
    protected SettingsFacade settingsFacade;

    @RootContext
    protected Context context;

    public void setVerses(List<Verse> verses) {
        // The list is stored as given and the whole grid is redrawn.
        this.verses = verses;
        this.notifyDataSetChanged();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @AfterInject
    void init(){
        try {
            // Lists the names at the asset root once; each bind checks them with contains().
            images = Arrays.asList(BrileviaApplication.getAppContext().getAssets().list(""));
        } catch (IOException e) {
            // With an empty list, every row uses the colour fallback.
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
        Verse verse = verses.get(position);

        String fileName = "bg_" + verse.bgId + ".webp";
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

        // The position and verse are captured at bind time; a null listener makes clicks do
        // nothing.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onFavoriteClicked(position, verse);
            }
        });
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    public interface ClickListener {
        void onFavoriteClicked(int position, Verse verse);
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
