/*
 * A RecyclerView adapter over recently played stations. Each row is bound through
 * StationViewHolder, whose bind method shows the name and image, marks the row when the
 * application is playing that station, and toggles the station's favourite state when the heart is
 * tapped. Unlike the playlist adapter, it reads the playing station id from the application on
 * every bind, and its click listener is optional.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.remote.helper.ImageHelper;

import java.util.List;

/**
 * The recently played stations. Its StationViewHolder also serves the playlist.
 */
public class RecentStationsAdapter extends RecyclerView.Adapter<RecentStationsAdapter.StationViewHolder> {
    private final Context context;
    /**
     * Replaced wholesale by setDataList; entries must be StationModel, because binding casts each
     * one.
     */
    private List<Object> dataList;
    private ItemClickedListener itemClickListener;

    public RecentStationsAdapter(Context context, List<Object> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setItemClickListener(ItemClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
        // The adapter keeps the caller's list reference rather than a copy, so later changes to
        // that list show up on the next rebind.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        final StationModel model = (StationModel) dataList.get(position);
        // The current station id is fetched fresh on each bind, so a full notifyDataSetChanged is
        // enough to move the playing mark.
        holder.bind(model, AppApplication.getInstance().getCurrentModel().getStationId());
        holder.itemView.setOnClickListener(v -> {
            // Clicks are ignored while no listener is set, and the position is read at click time.
            if (itemClickListener != null) itemClickListener.onItemClicked(v, holder.getAdapterPosition(), model);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    public interface ItemClickedListener {
        void onItemClicked(View view, int position, StationModel model);
    }

    /**
     * A station's name and image, a mark while it is the one playing, and a favourite mark that
     * toggles it.
     */
    public static class StationViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView playing;
        final ImageView favorite;

        public StationViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.station_image);
            name = itemView.findViewById(R.id.station_name);
            playing = itemView.findViewById(R.id.station_playing);
            favorite = itemView.findViewById(R.id.station_favorite);
        }

        /**
         * Every step is re-run on each bind, because recycled holders carry the previous row's
         * image, mark and click listener.
         */
        void bind(final StationModel model, String playingStationId) {
            AppApplication app = AppApplication.getInstance();
            name.setText(model.getStationName());
            ImageHelper.getInstance().displayImage(model.getStationImage(), R.drawable.logo128, image);
            // A row is marked only when the application reports playback and the ids match; a
            // station with a null id is never marked, even if playingStationId is also null.
            boolean isPlaying = app.isPlaying() && model.getStationId() != null && model.getStationId().equals(playingStationId);
            playing.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
            // The icon is set only at bind time; tapping changes the stored favourite, but the
            // icon stays as it is until the row is bound again.
            favorite.setImageResource(app.isStationInFavorite(model) ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
            favorite.setOnClickListener(v -> {
                // The favourite state is checked again at tap time, not taken from bind time, so a
                // tap always flips whatever is stored now.
                if (app.isStationInFavorite(model)) app.removeStationFromFavorite(model);
                else app.addToFavorite(model);
            });
        }
    }
}
