/*
 * A RecyclerView adapter over the stations of a playlist that reuses RecentStationsAdapter's
 * StationViewHolder and item_station layout. Rows are appended through addList, and the
 * highlighted station is changed through setDataList. A click hands the row's StationModel and its
 * current position to the listener.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of the current playlist, with the current station marked while it plays.
 */
public class PlaylistStationsAdapter extends RecyclerView.Adapter<RecentStationsAdapter.StationViewHolder> {
    private final Context context;
    private final OnListItemClickListener listener;
    /**
     * Holds plain Objects, but onBindViewHolder casts each one to StationModel, so only
     * StationModel entries may be added.
     */
    private final List<Object> dataList = new ArrayList<>();
    private String currentStationId;

    public PlaylistStationsAdapter(Context context, OnListItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Starts from the application's current station id, so the playing row is marked before
        // any setDataList call.
        currentStationId = AppApplication.getInstance().getCurrentModel().getStationId();
    }

    /**
     * Appends to the rows already present and does not replace them; calling it twice with the
     * same list shows each station twice.
     */
    public void addList(List<Object> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Despite its name, this only changes which station id is marked and rebinds every row; the
     * list itself is untouched.
     */
    public void setDataList(String currentStationId) {
        this.currentStationId = currentStationId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecentStationsAdapter.StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentStationsAdapter.StationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecentStationsAdapter.StationViewHolder holder, int position) {
        final StationModel model = (StationModel) dataList.get(position);
        holder.bind(model, currentStationId);
        // The position is read when the click happens, not at bind time, so it stays right after
        // rows move.
        holder.itemView.setOnClickListener(v -> listener.onListItemClick(model, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnListItemClickListener {
        void onListItemClick(StationModel clickedDataItem, int clickedItemIndex);
    }
}
