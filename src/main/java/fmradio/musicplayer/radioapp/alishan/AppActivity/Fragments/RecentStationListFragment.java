/*
 * Lists recently played stations from the local DataSource in a two-column grid and, on a tap,
 * makes that list the media helper's current playlist and sends play. onCreateView builds the
 * adapter, registers a RecentListener on the activity and loads the list; each matching broadcast
 * reloads it until onDestroyView unregisters the receiver. The dataList field is shared: the
 * loader replaces it and the tap handler passes it, with the tapped position, to MediaDataHelper,
 * whose playlist PlaylistStationsFragment displays. EventBus events between onAttach and onDetach
 * redraw the rows.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Activity.MediaBaseActivity;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Adapter.RecentStationsAdapter;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.AppDatabase.DataSource;
import fmradio.musicplayer.radioapp.alishan.AppUtils.EventBusMessageType;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.media.utils.MediaDataHelper;
import fmradio.musicplayer.radioapp.alishan.remote.helper.NetworkAPIHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecentStationListFragment extends Fragment implements RecentStationsAdapter.ItemClickedListener {

    private RecentStationsAdapter adapter;
    /**
     * Created in onCreate and again by getRecentStationsList if still null; each load opens it and
     * closes it again.
     */
    private DataSource dataSource;
    private TextView titleText;
    private RecentListener recentListener;
    /**
     * The list last handed to the adapter; taps index into it with the adapter position, so it
     * must remain the same list the adapter shows.
     */
    private List<Object> dataList;

    /**
     * Replaces dataList with a fresh list instead of changing the old one and toggles the
     * empty-state title. It uses adapter and titleText from onCreateView, so it can run only after
     * the view exists; the receiver meets this because it is registered after both are set.
     */
    public void getRecentStationsList() {
        if (dataSource == null) {
            dataSource = new DataSource(getActivity());
        }
        dataSource.open();
        // With zero stored entries, neither dataList nor the adapter is touched; only the title
        // becomes visible.
        if (dataSource.getRecentListSize() > 0) {
            dataList = new ArrayList<>();
            dataList.addAll(dataSource.getAllRecent());
            if (dataList != null && dataList.size() > 0) {
                adapter.setDataList(dataList);
            }
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
        dataSource.close();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new DataSource(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.recent_rv);
        titleText = view.findViewById(R.id.recent_tv);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        dataList = new ArrayList<>();
        adapter = new RecentStationsAdapter(getActivity(), dataList);
        adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // The receiver is registered on the activity, not the fragment, and is removed in
        // onDestroyView. A registration failure is printed and the list still loads.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RecentListener.RECENT_ADDED);
            // When the activity is missing or finishing, no receiver is created or registered.
            if (getActivity() != null && !getActivity().isFinishing()) {
                recentListener = new RecentListener();
                getActivity().registerReceiver(recentListener, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first load runs synchronously here, before the view is returned.
        getRecentStationsList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters what onCreateView registered, also while the activity is finishing.
        if (getActivity() != null && recentListener != null) {
            getActivity().unregisterReceiver(recentListener);
            recentListener = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType messageType) {
        switch (messageType.getEventType()){
            case EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE:
                // Same split as in the playlist fragment: favorite changes redraw only a non-empty
                // list, while play-state changes redraw whenever the adapter exists.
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
    public void onItemClicked(View view, int position, StationModel model) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    // A host that is not a MediaBaseActivity throws ClassCastException here, which
                    // the catch prints; a disconnected controller ignores the tap silently.
                    if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {
                        AppApplication.getInstance().setCurrentModel(model);
                        // The whole recent list becomes the player's playlist with the tapped
                        // index; for example, tapping the third tile passes position 2, which
                        // PlaylistStationsFragment later scrolls to.
                        MediaDataHelper.getInstance().setCurrentPlaylist(dataList, position);
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner receiver, so onReceive calls the enclosing fragment's loader and keeps
     * that fragment referenced while it is registered.
     */
    public class RecentListener extends BroadcastReceiver {
        /**
         * The action that both the intent filter and onReceive compare against; a sender must
         * broadcast this exact value to trigger a reload.
         */
        public static final String RECENT_ADDED = "ADDED_TO_RECENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents with other actions are ignored.
            if (intent != null && RECENT_ADDED.equals(intent.getAction())) {
                getRecentStationsList();
            }
        }
    }

}
