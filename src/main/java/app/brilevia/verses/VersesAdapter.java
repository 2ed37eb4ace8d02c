/*
 * Binds verses into full-page cards for a pager. Each card loads a background image from the app's
 * assets, or a plain grey color when the asset list lacks it, and shows the title and text with
 * favorite and share controls. In background mode it instead shows the first verse over each id
 * from setBackgrounds, one page per id, and hides both controls. init must run before binding so
 * the asset list is read, and context and settingsFacade must already be set. Favorite and share
 * taps are passed to the ClickListener.
 */
package app.brilevia.verses;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.BrileviaApplication;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.ViewHolder> {
    protected Context context;

    protected SettingsFacade settingsFacade;

    /**
     * Asset file names from the root of the assets folder, filled by init; onBindViewHolder checks
     * membership here to decide whether a background image exists.
     */
    private List<String> images = new ArrayList<>();
    private List<Verse> verses = new ArrayList<>();
    /**
     * Background ids, one page each, used only in background mode.
     */
    private int[] backgrounds = new int[0];
    private boolean isBackgroundMode = false;

    private ClickListener clickListener;

    /**
     * Stores the given list itself and redraws every page.
     */
    public void setVerses(List<Verse> verses) {
        this.verses = verses;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; new ids appear only after the next bind or data-set change.
     */
    public void setBackgrounds(int[] backgrounds) {
        this.backgrounds = backgrounds;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        isBackgroundMode = backgroundMode;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }// allows clicks events to be caught

    /**
     * Lists files through the application context rather than the field context; on IOException
     * the list is empty, so every card falls back to the plain color.
     */
    void init() {
        try {
            images = Arrays.asList(BrileviaApplication.getAppContext().getAssets().list("")); // read image files list
        } catch (IOException e) {
            images = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_verse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // In background mode verse 0 supplies the title and text of every page, so verses must be
        // non-empty then or get(0) throws.
        Verse verse = isBackgroundMode ? verses.get(0) : verses.get(position);
        String fileName = "bg_" + (isBackgroundMode ? backgrounds[position] : verse.bgId) + ".webp";
        Uri uri = Uri.parse("file:///android_asset/" + fileName);
        boolean isImageExists = images.contains(fileName);

        // A missing image switches the whole card to its plain look: grey color, text without
        // shadow, and dark rather than white icons.
        Glide.with(context).load(isImageExists ? uri : R.color.grey_white_1000).into(holder.image);
        holder.title.setTextAppearance(isImageExists ? R.style.ShadowTextView : R.style.NoShadowTextView);
        holder.text.setTextAppearance(isImageExists ? R.style.ShadowTextView : R.style.NoShadowTextView);
        holder.watermark.setVisibility(settingsFacade.isWatermarkActive() ? View.VISIBLE : View.INVISIBLE);

        holder.title.setText(verse.title);
        holder.text.setText(verse.text);

        if (!isBackgroundMode) {
            holder.favorite.setImageResource(getResForFavorite(verse.isFavorite(), isImageExists));
            holder.favorite.setOnClickListener(view -> {
                // The flag is flipped on the verse object before the listener runs, so the
                // listener sees the new state.
                verse.favorite = !verse.favorite;

                if (clickListener != null) {
                    clickListener.onFavoriteClick(verse);
                }

                holder.favorite.setImageResource(getResForFavorite(verse.isFavorite(), isImageExists));
            });

            holder.share.setImageResource(isImageExists ? R.drawable.ic_share_white : R.drawable.ic_share);
            holder.share.setOnClickListener(view -> {
                if (clickListener != null) {
                    // Hiding both buttons while the listener runs keeps them out of any snapshot
                    // it takes of itemView; they are shown again once it returns.
                    holder.favorite.setVisibility(View.INVISIBLE);
                    holder.share.setVisibility(View.INVISIBLE);
                    clickListener.onShareClick(holder.itemView, verse);
                    holder.favorite.setVisibility(View.VISIBLE);
                    holder.share.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Background mode shows no favorite or share controls.
            holder.favorite.setVisibility(View.INVISIBLE);
            holder.share.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Page count follows the background ids in background mode and the verses otherwise.
        return isBackgroundMode ? backgrounds.length : verses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView text;
        public TextView watermark;
        public ImageView favorite;
        public ImageView share;

        public ViewHolder(@NonNull View v) {
            super(v);

            image = v.findViewById(R.id.image);
            watermark = v.findViewById(R.id.watermark);
            title = v.findViewById(R.id.title);
            text = v.findViewById(R.id.text);
            favorite = v.findViewById(R.id.favoriteView);
            share = v.findViewById(R.id.shareView);
        }
    }

    /**
     * isImageExists picks the white icons so they show up over a picture.
     */
    private int getResForFavorite(boolean isFavorite, boolean isImageExists) {
        if (isFavorite) {
            return isImageExists ? R.drawable.ic_favorite_white : R.drawable.ic_favorite;
        } else {
            return isImageExists ? R.drawable.ic_favorite_border_white : R.drawable.ic_favorite_border;
        }
    }

    public interface ClickListener {
        void onFavoriteClick(Verse verse);

        void onShareClick(View view, Verse verse);
    }
}
