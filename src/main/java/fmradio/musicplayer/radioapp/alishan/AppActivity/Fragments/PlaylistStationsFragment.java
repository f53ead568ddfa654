/*
 * Shows the media helper's current playlist in a two-column grid and starts playback when a tile
 * is tapped. onViewCreated builds the adapter, fills it from MediaDataHelper and scrolls to the
 * helper's current position. When no playlist is available, it shows only a message. The fragment
 * is subscribed to the default EventBus from onAttach to onDetach, and favorite or play-state
 * events redraw the rows. A tap checks the network and the activity's media controller, records
 * the station as the application's current model and sends play.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Activity.MediaBaseActivity;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Adapter.PlaylistStationsAdapter;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.AppUtils.EventBusMessageType;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.media.utils.MediaDataHelper;
import fmradio.musicplayer.radioapp.alishan.remote.helper.NetworkAPIHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistStationsFragment extends Fragment implements PlaylistStationsAdapter.OnListItemClickListener {

    private RecyclerView recyclerView;
    private TextView titleText;
    /**
     * Created in onViewCreated, so it is null until the view exists; events can already arrive
     * from onAttach, which is why the handler checks it.
     */
    private PlaylistStationsAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach; greenrobot EventBus throws when the same
        // subscriber registers twice, so the two calls must stay matched.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType messageType) {
        switch (messageType.getEventType()) {
            case EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE:
                // Favorite changes redraw only when rows exist, while play-state changes below
                // redraw whenever the adapter exists, even with an empty list.
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case EventBusMessageType.EVENT_TYPE_IS_PLAYING:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onListItemClick(StationModel clickedDataItem, int clickedItemIndex) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    // The cast requires a MediaBaseActivity host; any other host throws
                    // ClassCastException, which the catch prints, and nothing plays. With the
                    // controller disconnected, the tap is ignored without a message.
                    if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {
                        AppApplication.getInstance().setCurrentModel(clickedDataItem);
                        if (MediaDataHelper.getInstance().isCurrentPlaylistAvailable()) {
                            // The adapter receives the id of the station just made current. This
                            // happens only while a playlist is available.
                            adapter.setDataList(AppApplication.getInstance().getCurrentModel().getStationId());
                        }
                        // play() carries no argument, so the only station data this tap hands over
                        // is the current model set above; the helper's playlist and position are
                        // left as they are.
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(R.id.recent_tv);
        recyclerView = view.findViewById(R.id.recent_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new PlaylistStationsAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        // The playlist is fetched only here when the view is created; the event handlers call
        // notifyDataSetChanged without fetching it again.
        if (MediaDataHelper.getInstance().isCurrentPlaylistAvailable()) {
            adapter.addList(MediaDataHelper.getInstance().getCurrentPlaylist());
            // Brings the helper's current entry into view; for example, position 7 in this
            // two-column grid is in the fourth row.
            recyclerView.scrollToPosition(MediaDataHelper.getInstance().getCurrentPosition());
            titleText.setVisibility(View.GONE);
        } else {
            // The message takes the title's place, and the grid stays empty because no list was
            // added.
            titleText.setText("Playlist unavailable");
            titleText.setVisibility(View.VISIBLE);
        }
    }
}
