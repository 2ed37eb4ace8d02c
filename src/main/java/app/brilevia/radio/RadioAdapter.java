/*
 * Shows radio stations in a RecyclerView, one row per station with its name and image, and reports
 * taps on a row to an optional listener. The station list and the listener are set from outside.
 * The protected context and settingsFacade fields are left for a subclass to fill. Rows are
 * inflated from context, so it must be set before the first row is created.
 */
package app.brilevia.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.R;
import app.brilevia.data.radio.local.RadioStation;
import app.brilevia.data.settings.SettingsFacade;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {

    private static final String TAG = RadioAdapter.class.getSimpleName();

    protected Context context;

    protected SettingsFacade settingsFacade;

    private ClickListener clickListener;

    private List<RadioStation> radioStations;

    /**
     * Keeps the given list itself rather than a copy, and does not refresh the rows; callers
     * notify the adapter afterwards.
     */
    public void setRadioStations(List<RadioStation> radioStations) {
        this.radioStations = radioStations;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the position the row had when it was bound, and the station at that position.
     */
    public interface ClickListener {
        void onItemClick(int position, RadioStation radioStation);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView      imageView;
        public TextView       nameView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.image);
            nameView = v.findViewById(R.id.title);
        }
    }

    @Override
    public RadioAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while parent
        // still supplies the row's layout params.
        final View v = LayoutInflater.from(context).inflate(R.layout.item_radio_station, parent, false);
        return new RadioAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RadioAdapter.ViewHolder holder, int position) {
        final RadioStation station = getItem(position);
        holder.nameView.setText(station.getName());
        holder.imageView.setImageResource(station.getImageRes());

        // The listener is read at tap time, so one set after binding still applies; while it is
        // null, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(position, station);
        });
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so setRadioStations must have been called before the adapter
        // is attached.
        return radioStations.size();
    }

    public RadioStation getItem(int position) {
        return radioStations.get(position);
    }

}
