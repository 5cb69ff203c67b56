/*
 * Plays the video files of one trip as a single ExoPlayer playlist and shows the trip's date,
 * times, length, speed and file source beside it. onResume reads the arguments in updateFromBundle
 * and builds the player. prepareVideoSource then loads every file through a shared disk cache, and
 * the listener's onTimelineChanged seeks window by window to add up the durations before it wires
 * the controls and seeks to the resume point or the trip's time label. onPause saves the window
 * and position and releases the player, while changeTrip swaps the trip on the running player. The
 * layout switches between a 16:9 frame with details in portrait and a full-window frame otherwise,
 * and the nested classes carry menu, delete and trip-info results back into the fragment.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.transition.CanvasUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Utils;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;
import com.draravex.r1000.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ConstantConditions")
public class VideoPageFragment extends BKFragment {

    /**
     * Set from requireContext in onCreate; the cache, the data sources and the trip formatting all
     * use it.
     */
    public Context context;

    @BindView(R.id.texture_view) public TextureView videoTexture;
    @BindView(R.id.player_root) public ConstraintLayout videoPlayerRoot;
    @BindView(R.id.root) public ConstraintLayout rootView;
    @BindView(R.id.video_detail) public NestedScrollView videoDetail;
    @BindView(R.id.toolbar) public ConstraintLayout toolbar;
    @BindView(R.id.toolbar_shadow) public View toolbarShadow;
    @BindView(R.id.toolbar_title) public TextView title;
    @BindView(R.id.more) public ImageView more;
    @BindView(R.id.video_player_frame) public RotateLayout videoPlayerFrame;
    @BindView(R.id.media_control) public PlayerControlView videoPlayerControl;
    @BindView(R.id.video_player_view) public PlayerView videoPlayerView;
    @BindView(R.id.trip_date) public TextView tripDate;
    @BindView(R.id.photo_time) public TextView tripStartTime;
    @BindView(R.id.photo_source) public TextView tripEndTime;
    @BindView(R.id.trip_time_on_road) public TextView tripTimeOnRoad;
    @BindView(R.id.trip_length) public TextView tripLength;
    @BindView(R.id.trip_speed) public TextView tripSpeed;
    @BindView(R.id.trip_file_source) public TextView tripFileSource;
    @BindView(R.id.progress) public ProgressBar progressBar;
    @BindView(R.id.buffering_progress) public ProgressBar bufferingProgress;
    @BindView(R.id.speed_up_text) public TextView videoSpeedText;

    /**
     * Looked up inside videoPlayerControl in onViewCreated, since these buttons live in the
     * control layout; their click listeners are attached only when the duration walk reaches the
     * last window.
     */
    public View speedUpButton;
    public View speedDownButton;
    public ImageView nextVideoButton;
    public ImageView prevVideoButton;
    /**
     * Current playback speed, where 1 means normal; setVideoSpeedText shows it as a whole multiple
     * or fraction.
     */
    public float currentVideoSpeed = 1f;
    public ImageView fullScreenIcon;
    /**
     * True while the full-window layout from calculateVideoFrameSize(false) is applied. The
     * fullscreen button passes it back to calculateVideoFrameSize to toggle, and it is kept across
     * instance state.
     */
    public boolean playerFullscreen;

    public SimpleExoPlayer videoPlayer;
    public MediaSource mediaSource;
    /**
     * Window to return to once the walk ends. C.INDEX_UNSET means there is none, and the walk then
     * seeks to the time-label offset or to the start. onPause fills it and changeTrip clears it.
     */
    public int resumeWindow = C.INDEX_UNSET;
    /**
     * Position in ms inside resumeWindow; onPause clamps it at 0.
     */
    public long resumePosition;
    /**
     * Running total of window durations from the timeline walk, which starts it at 0. It is saved
     * with instance state and written into the trip as its duration.
     */
    public long durationSum;
    /**
     * Milliseconds from the trip start to its time label, set by updateFromBundle. When the walk
     * finds the window holding that moment, it is rewritten to the offset inside that window. 0
     * means play from the start.
     */
    public long videoOffset = 0;
    /**
     * Index of the window in which the time label falls, found during the walk.
     */
    public int offsetWindow;
    /**
     * Window the timeline walk is waiting on. prepareVideoSource resets it to 0, so every new
     * source walks from the first file.
     */
    public int currentWindowIndex;
    /**
     * Used here only by onPause, to drop pending runs of activateSensor.
     */
    public Handler handler;
    /**
     * Set once offsetWindow is found, so later windows cannot move it; prepareVideoSource clears
     * it for each new source.
     */
    public boolean offsetWindowReady = false;

    public OnPopupMenuClickListener onPopupMenuClickListener;
    /**
     * Handed to the delete dialogs by TripMenuActions.onDeleteClick.
     */
    public FileChangeCallback callback;
    /**
     * Receives delete results from TripDeleteCallback, which calls it without a null check, so it
     * has to be set through setUpdateFragmentListener before a delete runs.
     */
    public UpdateFragmentListener updateFragmentListener;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate.
     */
    private static final String STATE_PLAYER_FULLSCREEN = "STATE_PLAYER_FULLSCREEN";
    private static final String STATE_RESUME_WINDOW = "STATE_RESUME_WINDOW";
    private static final String STATE_RESUME_POSITION = "STATE_RESUME_POSITION";
    private static final String STATE_PLAYER_DURATION = "STATE_PLAYER_DURATION";

    /**
     * Inflates fragment_trip through BKFragment. Create instances with newInstance so that the
     * arguments updateFromBundle reads are present.
     */
    public VideoPageFragment() {
        super(R.layout.fragment_trip);
    }

    /**
     * Packs the item to show, the whole list and its index. changeTrip writes the same three keys
     * and updateFromBundle reads them, so the key strings must match in all three places.
     */
    public static VideoPageFragment newInstance(DvrListItem dvrListItem, ArrayList<DvrListItem> tripList, int tripPosition) {
        VideoPageFragment fragment = new VideoPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_TRIP", dvrListItem);
        args.putParcelableArrayList("KEY_TRIP_LIST", tripList);
        args.putInt("KEY_TRIP_POSITION", tripPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Trip form of currentDvrItem. Events and single DvrFiles are converted into a Trip so
     * playback and the details use one path.
     */
    public Trip currentTrip;
    public DvrListItem currentDvrItem;
    /**
     * Index of currentDvrItem in tripList; it decides the next and previous icons and which entry
     * the refresh observer compares.
     */
    public int currentTripPosition;
    public ArrayList<DvrListItem> tripList = new ArrayList<>();

    /**
     * Rotation of videoPlayerFrame in degrees, only ever 0 or 180 through onRotateClick.
     */
    public int currentAngle = 0;

    /**
     * Restores what onSaveInstanceState stored. With no saved state, resumeWindow stays
     * C.INDEX_UNSET, so the first walk starts at the trip's offset.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = requireContext();
        if (savedInstanceState != null) {
            resumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            resumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            durationSum = savedInstanceState.getLong(STATE_PLAYER_DURATION);
            playerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }
    }

    /**
     * Builds an orientation listener whose callback does nothing and enables it when the device
     * can report orientation; otherwise it shows a toast and logs. onPause removes pending posts
     * of this runnable from handler.
     */
    public final Runnable activateSensor = () -> {
        OrientationEventListener orientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {

            }
        };

        if (!orientationEventListener.canDetectOrientation()) {
            Toast.makeText(getContext(), "Can't Detect Orientation",
                    Toast.LENGTH_LONG).show();
            Log.v("TAG", "Can't Detect Orientation");
        } else {
            orientationEventListener.enable();
            Log.v("TAG", "Detecting Orientation");
        }
    };

    /**
     * Leaves the page through CanvasUtils.backHome, the same exit the delete callbacks use.
     */
    @OnClick(R.id.back)
    public void onBack() {
        CanvasUtils.backHome(this);
    }

    /**
     * GONE rather than INVISIBLE frees the space of the toolbar and details, so the player can
     * take it in landscape.
     */
    public final void setDetailViewVisibility(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            toolbarShadow.setVisibility(View.VISIBLE);
            videoDetail.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            videoDetail.setVisibility(View.GONE);
        }
    }

    /**
     * true gives the framed portrait layout, false the full-window one. Both read the visible
     * window frame from getDisplaySize and set playerFullscreen to match the layout chosen.
     */
    public final void calculateVideoFrameSize(boolean showTopLayer) {
        if (showTopLayer) {
            int width = getDisplaySize().width();
            // 16:9 frame from the window width, truncated: a 1080 px width gives 1080 / 1.777… =
            // 607.5, so 607 px.
            int height = (int) (width / (16 / 9d));

            // A timeout of 0 keeps the controls on screen for as long as the framed layout is
            // shown.
            videoPlayerControl.setShowTimeoutMs(0);
            videoPlayerControl.show();
            // Replaces the tap-to-exit listener of the fullscreen layout with one that does
            // nothing.
            videoPlayerRoot.setOnClickListener(v -> { });
            fullScreenIcon.setImageDrawable(requireContext()
                    .getDrawable(R.drawable.ic_fullscreen_expand));
            playerFullscreen = false;

            ConstraintSet playerSet = new ConstraintSet();
            playerSet.connect(videoPlayerRoot.getId(), ConstraintSet.TOP, toolbar.getId(), ConstraintSet.BOTTOM, 0);
            // 45 dp of control bar converted to pixels: at densityDpi 480 that is 480 / 160 × 45 =
            // 135 px, so the root becomes 607 + 135 = 742 px tall on a 1080 px-wide window.
            int controlHeight = (int) (requireActivity().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT * 45);
            playerSet.constrainHeight(videoPlayerRoot.getId(), height + controlHeight);
            playerSet.applyTo(rootView);

            // The rotating frame is pinned to the top-left of the root at the video size, which
            // leaves the added control height below it.
            ConstraintSet rotateLayoutSet = new ConstraintSet();
            rotateLayoutSet.connect(videoPlayerFrame.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            rotateLayoutSet.connect(videoPlayerFrame.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            rotateLayoutSet.constrainWidth(videoPlayerFrame.getId(), width);
            rotateLayoutSet.constrainHeight(videoPlayerFrame.getId(), height);
            rotateLayoutSet.applyTo(videoPlayerRoot);
        } else {
            int width = getDisplaySize().width();
            int height = getDisplaySize().height();

            // In fullscreen the controls hide after 3 s, and a tap on the root brings back the
            // framed layout.
            videoPlayerControl.setShowTimeoutMs(3000);
            videoPlayerControl.show();
            videoPlayerRoot.setOnClickListener(v -> calculateVideoFrameSize(true));
            fullScreenIcon.setImageDrawable(requireContext()
                    .getDrawable(R.drawable.ic_fullscreen_skrink));
            playerFullscreen = true;

            // The player root is pinned to all four edges of rootView at the full visible window
            // size.
            ConstraintSet set = new ConstraintSet();
            set.connect(videoPlayerRoot.getId(), ConstraintSet.TOP, rootView.getId(), ConstraintSet.TOP, 0);
            set.connect(videoPlayerRoot.getId(), ConstraintSet.START, rootView.getId(), ConstraintSet.START, 0);
            set.connect(videoPlayerRoot.getId(), ConstraintSet.BOTTOM, rootView.getId(), ConstraintSet.BOTTOM, 0);
            set.connect(videoPlayerRoot.getId(), ConstraintSet.END, rootView.getId(), ConstraintSet.END, 0);

            set.constrainHeight(videoPlayerRoot.getId(), height);
            set.constrainWidth(videoPlayerRoot.getId(), width);
            set.applyTo(rootView);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clear(videoPlayerRoot.getId());

            constraintSet.connect(videoPlayerFrame.getId(), ConstraintSet.START, rootView.getId(), ConstraintSet.START, 0);
            constraintSet.connect(videoPlayerFrame.getId(), ConstraintSet.END, rootView.getId(), ConstraintSet.END, 0);
            constraintSet.connect(videoPlayerFrame.getId(), ConstraintSet.TOP, rootView.getId(), ConstraintSet.TOP, 0);

            constraintSet.constrainWidth(videoPlayerFrame.getId(), width);
            constraintSet.constrainHeight(videoPlayerFrame.getId(), height);

            constraintSet.applyTo(videoPlayerRoot);
        }
    }

    /**
     * The layout waits for the next pre-draw, after the view tree has been laid out for the new
     * configuration, so getDisplaySize reads the window frame of the new orientation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Runnable onPreDraw = () -> {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setDetailViewVisibility(true);
                calculateVideoFrameSize(true);
            } else {
                setDetailViewVisibility(false);
                calculateVideoFrameSize(false);
            }
        };
        rootView.getViewTreeObserver().addOnPreDrawListener(new OneShotPreDrawListener(onPreDraw, rootView));
    }

    /**
     * Returns the visible frame of the window in pixels, which leaves out areas covered by system
     * decorations such as the status bar.
     */
    public final Rect getDisplaySize() {
        Rect rect = new Rect();
        requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * Builds a player only when none exists. Because onPause releases it, every resume rebuilds it
     * from the current arguments, including ones that changeTrip stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null && videoPlayer == null) {
            updateFromBundle();
            initExoPlayer(currentTrip);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is attached to videoPlayerView only at the end of the walk, so the position
        // is saved only if the walk has finished.
        if (videoPlayerView != null && videoPlayerView.getPlayer() != null) {
            resumeWindow = videoPlayerView.getPlayer().getCurrentWindowIndex();
            resumePosition = Math.max(0, videoPlayerView.getPlayer().getContentPosition());
            releasePlayer();
        }
        // Removes the observer set in onViewCreated; its body reads videoPlayer, which stays null
        // from here until onResume builds a new one.
        if (MainApplication.instance.tripDataRefreshObserver != null) {
            MainApplication.instance.onTripDataRefresh.removeObserver(
                    MainApplication.instance.tripDataRefreshObserver);
        }
        // Does nothing if the block above already released the player, since releasePlayer checks
        // for null. It still releases a player whose walk had not finished.
        releasePlayer();
        if (handler != null) handler.removeCallbacks(activateSensor);
    }

    /**
     * Stores the fields onCreate restores. resumeWindow and resumePosition hold what onPause last
     * captured, or their restored or default values if it has not captured any.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(STATE_RESUME_WINDOW, resumeWindow);
        outState.putLong(STATE_RESUME_POSITION, resumePosition);
        outState.putLong(STATE_PLAYER_DURATION, durationSum);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, playerFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the menu, the control buttons, the fullscreen button and the two observers of
     * MainApplication. Playback itself starts later, in onResume.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPopupMenuClickListener = new TripMenuActions(this);
        more.setOnClickListener(new VideoPageFragmentPopupMenuListener(this));
        speedUpButton = videoPlayerControl.findViewById(R.id.exo_speed_up);
        speedDownButton = videoPlayerControl.findViewById(R.id.exo_speed_down);
        nextVideoButton = videoPlayerControl.findViewById(R.id.exo_next_video);
        prevVideoButton = videoPlayerControl.findViewById(R.id.exo_prev_video);
        // Starts at normal speed, which hides the speed label.
        setVideoSpeedText(1f);
        fullScreenIcon = videoPlayerControl.findViewById(R.id.exo_fullscreen_icon);
        // Acts only in portrait or when already fullscreen. Passing playerFullscreen toggles the
        // layout: fullscreen true calls calculateVideoFrameSize(true) and returns to the frame,
        // while false enters fullscreen. A tap in landscape outside fullscreen does nothing.
        videoPlayerControl.findViewById(R.id.exo_fullscreen_button).setOnClickListener(v -> {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                    playerFullscreen)
            calculateVideoFrameSize(playerFullscreen);
        });
        callback = new TripDeleteCallback(this);
        MainApplication.instance.onPaginatingState.observe(this, new VideoPageFragmentOpenTripListener(this));
        // When the refreshed list still has the same item ID at the current position, the trip is
        // reloaded from the new data. The position read before changeTrip is sought again
        // afterward. An empty list is ignored.
        MainApplication.instance.tripDataRefreshObserver = activeTrips -> {
            if(!activeTrips.isEmpty() && activeTrips.get(currentTripPosition).getID() == currentDvrItem.getID()) {
                long position = videoPlayer.getCurrentPosition();
                changeTrip(activeTrips.get(currentTripPosition), tripList, currentTripPosition);
                videoPlayer.seekTo(position);
            }
        };
        MainApplication.instance.onTripDataRefresh.observe(this, MainApplication.instance.tripDataRefreshObserver);
    }

    /**
     * Needs the bound views and the arguments. KEY_TRIP must be a Trip, Event or DvrFile; for any
     * other type currentTrip keeps its previous value.
     */
    public final void updateFromBundle() {
        boolean portrait = requireActivity().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            setDetailViewVisibility(true);
            calculateVideoFrameSize(true);
        } else {
            setDetailViewVisibility(false);
            calculateVideoFrameSize(false);
        }
        tripList = getArguments().getParcelableArrayList("KEY_TRIP_LIST");
        currentTripPosition = getArguments().getInt("KEY_TRIP_POSITION");
        // With 5 trips, position 4 shows an inactive next icon and position 0 an inactive previous
        // icon; a single trip shows both inactive.
        nextVideoButton.setImageResource(currentTripPosition + 1 == tripList.size() ? R.drawable.ic_next_inactive : R.drawable.ic_next);
        prevVideoButton.setImageResource(currentTripPosition == 0 ? R.drawable.ic_prev_inactive : R.drawable.ic_prev);


        currentDvrItem = getArguments().getParcelable("KEY_TRIP");
        if (currentDvrItem instanceof Trip) {
            currentTrip = (Trip) currentDvrItem;
        } else if (currentDvrItem instanceof Event) {
            currentTrip = Trip.from((Event) currentDvrItem);
        } else if (currentDvrItem instanceof DvrFile) {
            currentTrip = Trip.from((DvrFile) currentDvrItem);
        }

        // Zero distance together with zero speed is taken as not yet calculated. The result
        // arrives later through TripInfoCallback.
        if(currentTrip.getDistance() == 0 && currentTrip.getSpeed() == 0) {
            ArrayList<Trip> data = new ArrayList<>();
            data.add(currentTrip);
            Utils.calculateTripInfo(data, new TripInfoCallback(this, currentTrip));
        }

        title.setText(currentTrip.getDate());
        tripDate.setText(currentTrip.getDate());
        tripStartTime.setText(currentTrip.getStartTimeString());
        tripEndTime.setText(currentTrip.getEndTimeString());

        String length = currentTrip.getFormattedDistance(context);
        String speed = currentTrip.getFormattedSpeed(context);
        String fileSourceStr = null;
        // FILE_LOCATION_MULTIPLE stands for the DVR together with the SD card; every other value
        // falls to the plain DVR label.
        switch (currentTrip.getFilesSource()) {
            case DvrFile.FILE_LOCATION_SD:
                fileSourceStr = getString(R.string.sd_card);
                break;
            case DvrFile.FILE_LOCATION_MULTIPLE:
                fileSourceStr = getString(R.string.dvr_sd_card);
                break;
            default:
                fileSourceStr = getString(R.string.dvr);
        }

        tripLength.setText(length);
        tripSpeed.setText(speed);
        tripFileSource.setText(fileSourceStr);

        // The offset is compared later with player durations in milliseconds, so a trip starting
        // at S with its label at S + 90000 gives 90000, a point 90 s into the concatenated video.
        // A label of 0 keeps the current offset.
        if(currentTrip.getTimeLabel() != 0) {
            videoOffset = currentTrip.getTimeLabel() - currentTrip.getStartTime();
        }
    }

    /**
     * Reuses the existing player: it replaces the arguments so a later onResume reloads the same
     * trip, then refills the details and prepares the new files.
     */
    public final void changeTrip(DvrListItem dvrListItem, ArrayList<DvrListItem> tripList, int tripPosition){
        Bundle args = new Bundle();
        args.putParcelable("KEY_TRIP", dvrListItem);
        args.putParcelableArrayList("KEY_TRIP_LIST", tripList);
        args.putInt("KEY_TRIP_POSITION", tripPosition);
        setArguments(args);
        // The new trip starts at its own time label (or its start), not where the last one was.
        resumeWindow = C.INDEX_UNSET;
        videoOffset = 0;
        updateFromBundle();
        prepareVideoSource(currentTrip);
    }

    /**
     * Must run before prepareVideoSource, which uses videoPlayer without a null check. The
     * listener added here drives the duration walk.
     */
    public final void initExoPlayer(Trip trip) {
        videoPlayer = CanvasUtils.newSimpleInstance(getContext());
        videoPlayer.setVideoTextureView(videoTexture);
        videoPlayer.addListener(videoPlayerListener);
        prepareVideoSource(trip);
    }

    public void setUpdateFragmentListener(UpdateFragmentListener updateFragmentListener) {
        this.updateFragmentListener = updateFragmentListener;
    }

    /**
     * Retries left for IllegalArgumentException playback errors; a retry uses one up and nothing
     * in this class adds any back.
     */
    public int leftTries = 3;

    /**
     * The same listener object is added to each new player and removed in releasePlayer.
     */
    public final Player.EventListener videoPlayerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // Windows are walked one by one to sum their durations; controls are set up at the last one
            if (currentWindowIndex == videoPlayer.getCurrentWindowIndex()){
                long duration = videoPlayer.getDuration();
                // TIME_UNSET means the window duration is not known yet; a later timeline event
                // for the same window will count it.
                if (duration != C.TIME_UNSET) {
                    durationSum += duration;
                    // Finds the window holding the label. With three 60000 ms files and an offset
                    // of 90000, window 0 gives a sum of 60000 and is skipped. Window 1 gives
                    // 120000 ≥ 90000, so offsetWindow = 1 and the offset becomes 90000 − (120000 −
                    // 60000) = 30000 ms into that window.
                    if (videoOffset != 0 && !offsetWindowReady && durationSum >= videoOffset){
                        offsetWindow = videoPlayer.getCurrentWindowIndex();
                        videoOffset -= durationSum - duration;
                        offsetWindowReady = true;
                    }
                    // Seeking to the next window makes the player report that window's timeline,
                    // which calls this method again for the next step of the walk.
                    if(videoPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
                        currentWindowIndex++;
                        videoPlayer.seekTo(currentWindowIndex, 0);
                    } else {

                        // Last window reached: the view and the controls are attached only now, so
                        // the user never sees the walk's seeks.
                        videoPlayerView.setPlayer(videoPlayer);
                        videoPlayerView.setControllerHideOnTouch(false);
                        videoPlayerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
                        videoPlayerControl.setPlayer(videoPlayer);
                        videoPlayerControl.setShowMultiWindowTimeBar(true);
                        // Halve/double the speed (whole steps, as the speed text shows them); next and
                        // previous change the trip on this same player.
                        VideoPageFragmentControlsHolder holder = new VideoPageFragmentControlsHolder(VideoPageFragment.this);
                        speedDownButton.setOnClickListener(new VideoPageFragmentSlowDownListener(holder));
                        speedUpButton.setOnClickListener(new VideoPageFragmentSpeedUpListener(holder));
                        prevVideoButton.setOnClickListener(new VideoPageFragmentPrevTripListener(holder));
                        nextVideoButton.setOnClickListener(new VideoPageFragmentNextTripListener(holder));

                        // A saved resume point comes first, then the time-label offset, then the
                        // start of the first file.
                        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
                        if (haveResumePosition) {
                            videoPlayer.seekTo(resumeWindow, resumePosition);
                        } else {
                            if (videoOffset != 0){
                                videoPlayer.seekTo(offsetWindow, videoOffset);
                            } else {
                                videoPlayer.seekTo(0, 0);
                            }
                        }
                        // The summed duration becomes the trip duration, presumably used when the
                        // end time text is refreshed below.
                        currentTrip.setDuration(durationSum);
                        videoPlayer.setPlayWhenReady(true);

                        // 125000 ms gives 125 s, remainder 5, shown as 2 + min + 5 + sec. 120 s
                        // shows 2 + min, 45 s shows 45 + sec, and anything under 1 s shows the
                        // null_second string.
                        int durationSeconds = (int) (durationSum / 1000);
                        String timeString;

                        if(durationSeconds == 0) {
                            timeString = getString(R.string.null_second);
                        } else {
                            int remainder = durationSeconds % 60;
                            if(remainder == 0) {
                                timeString = (durationSeconds / 60) + getString(R.string.min);
                            } else {
                                if(durationSeconds > 59) {
                                    timeString = (durationSeconds / 60) + getString(R.string.min)
                                            + remainder + getString(R.string.sec);
                                } else {
                                    timeString = durationSeconds + getString(R.string.sec);
                                }
                            }
                        }

                        tripTimeOnRoad.setText(timeString);
                        tripEndTime.setText(currentTrip.getEndTimeString());
                        bufferingProgress.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Apart from onTimelineChanged and onPlayerError, the callbacks only log, and
        // onLoadingChanged does nothing.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


            Log.d("VIDEO_PLAYER", "onPlayerStateChanged: " + playWhenReady + " playbackState " + playbackState);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {


            Log.d("VIDEO_PLAYER", "onRepeatModeChanged:");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {


            Log.d("VIDEO_PLAYER", "onShuffleModeEnabledChanged:");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {


            Log.d("VIDEO_PLAYER", "onPositionDiscontinuity:");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {


            Log.d("VIDEO_PLAYER", "onPlaybackParametersChanged:");
        }

        @Override
        public void onSeekProcessed() {


            Log.d("VIDEO_PLAYER", "onSeekProcessed:");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {


            Log.d("VIDEO_PLAYER", "onTracksChanged:");
        }

        // Errors caused by IllegalArgumentException are retried while leftTries lasts. Any other
        // error, or one after the retries run out, drops the failing file from a concatenated
        // source and restarts, or only shows a toast when there is a single file.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.d("VIDEO_PLAYER", "error");
            if (error.getCause().getClass().equals(IllegalArgumentException.class)
                    && leftTries > 0) {
                leftTries--;
                // Re-prepares the same source after 5 s without resetting position or state. The
                // check covers a player released in the meantime; the retry path returns before
                // the toast.
                ThreadUtils.mainHandler.postDelayed(() -> {
                    if (videoPlayer != null && mediaSource != null) {
                        videoPlayer.prepare(mediaSource, false, false);
                    }
                }, 5000);
                return;
            } else {
                // Drops the broken file and restarts playback of the remaining ones
                if (mediaSource instanceof ConcatenatingMediaSource) {
                    ConcatenatingMediaSource concatenatingMediaSource = (ConcatenatingMediaSource) mediaSource;
                    // The window that failed is the one the player is on, so removing it at that
                    // index drops the broken file from the playlist.
                    int currentWindowIndexError = videoPlayer.getCurrentWindowIndex();
                    concatenatingMediaSource.removeMediaSource(currentWindowIndexError);
                    videoPlayer.stop();
                    // Releasing also clears mediaSource, so the concatenated source is kept in a
                    // local variable and restored just after.
                    releasePlayer();
                    mediaSource = concatenatingMediaSource;
                    // The new player starts its duration walk afresh, at window 0 of the shortened source.
                    currentWindowIndex = 0;
                    durationSum = 0;
                    videoPlayer = CanvasUtils.newSimpleInstance(getContext());
                    videoPlayer.setVideoTextureView(videoTexture);
                    videoPlayer.addListener(videoPlayerListener);
                    videoPlayer.setPlayWhenReady(true);
                    videoPlayer.prepare(concatenatingMediaSource, false, false);
                    videoPlayer.seekTo(currentWindowIndex, 0);
                    bufferingProgress.setVisibility(View.VISIBLE);
                }
            }
            // Shown after a dropped file or for an error that is not retried.
            Toast.makeText(getContext(), getString(R.string.video_file_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds one progressive source per file of the trip, all read through the shared cache. It
     * then resets the walk and prepares videoPlayer, which must already exist.
     */
    public final void prepareVideoSource(Trip currentTrip) {
        List<DvrFile> tempFiles = currentTrip.getFilesList();
        MediaSource[] mediaSources = new MediaSource[tempFiles.size()];
        for (int i = 0; i < tempFiles.size(); i++) {
            DvrFile dvrFile = tempFiles.get(i);
            String videoURL = dvrFile.getFullPath();
            // Shared disk cache for played videos, created on first use
            if (CanvasUtils.downloadCache == null) {
                // At most 100 × 1024 × 1024 bytes (100 MiB) in the app cache directory, evicting
                // the least recently used data first.
                CanvasUtils.downloadCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                        new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
            }
            SimpleCache downloadCache = CanvasUtils.downloadCache;
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(downloadCache,
                    new DefaultDataSourceFactory(context, userAgent));
            mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoURL));
        }
        // A single file is used as it is, so the remove-and-restart path in onPlayerError only
        // applies to trips with two or more files.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
        this.mediaSource = mediaSource;
        // The duration walk starts afresh for this source, at window 0.
        currentWindowIndex = 0;
        durationSum = 0;
        offsetWindowReady = false;
        this.videoPlayer.setPlayWhenReady(true);
        // Preparing fires the timeline events that run the walk in onTimelineChanged; the spinner
        // stays up until the walk finishes.
        videoPlayer.prepare(mediaSource, false, false);
        videoPlayer.seekTo(currentWindowIndex, 0);
        bufferingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 1 hides the label. Above 1 it shows speed_up with the whole part, so 4 gives speed_up + 4.
     * Below 1 it shows speed_down with the inverse, so 0.25 gives speed_down + 4.
     */
    public final void setVideoSpeedText(float videoSpeed) {
        if(videoSpeed == 1) {
            videoSpeedText.setVisibility(View.GONE);
        } else {
            if(videoSpeed > 1) {
                videoSpeedText.setVisibility(View.VISIBLE);
                videoSpeedText.setText(String.format(Locale.ROOT, getString(R.string.speed_up)+"%d", (int) videoSpeed));
            } else {
                videoSpeedText.setVisibility(View.VISIBLE);
                int tempVideoSpeed = (int)(1 / videoSpeed);
                videoSpeedText.setText(String.format(Locale.ROOT, getString(R.string.speed_down)+"%d", tempVideoSpeed));
            }
        }
    }

    /**
     * The listener is removed before stop and release so the walk does not react to the teardown.
     * mediaSource is cleared along with the player, and the walk index goes back to 0.
     */
    public final void releasePlayer() {
        if (videoPlayer != null) {
            currentWindowIndex = 0;
            videoPlayer.removeListener(videoPlayerListener);
            videoPlayer.clearVideoTextureView(videoTexture);
            videoPlayer.seekTo(videoPlayer.getCurrentWindowIndex(), C.TIME_UNSET);
            videoPlayer.stop(false);
            videoPlayer.release();

            videoPlayer = null;
            mediaSource = null;
        }
    }

    /**
     * Popup menu actions for the current item. Download steps go out as action strings through
     * CanvasUtils.sendDownloadAction.
     */
    public static class TripMenuActions implements OnPopupMenuClickListener {

        public final VideoPageFragment fragment;

        public TripMenuActions(VideoPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSaveClick(DvrListItem listItem) {
            CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_download_start");
        }

        @Override
        public void onPauseDownloadClick(DvrListItem listItem) {
            CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_pause");
        }

        @Override
        public void onContinueDownloadClick(DvrListItem listItem) {
            CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_resume");
        }

        @Override
        public void onCancelDownloadClick(DvrListItem listItem) {
            CanvasUtils.sendDownloadAction(fragment.requireContext(), listItem, "com.draravex.action_cancel");
        }

        /**
         * The delete dialog is chosen by where the files are: both places, the DVR only, or the SD
         * card only. For any other source value nothing happens.
         */
        @Override
        public void onDeleteClick(DvrListItem listItem) {
            if (listItem.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                CanvasUtils.removeFromWhereDialog(fragment.getContext(), listItem, fragment.callback);
            } else if (listItem.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                CanvasUtils.showRemoveFromDVRDialog(fragment.getContext(), listItem, fragment.callback);
            } else if (listItem.getFilesSource() == DvrFile.FILE_LOCATION_SD) {
                CanvasUtils.showRemoveFromSDDialog(fragment.getContext(), listItem, fragment.callback);
            }
        }

        /**
         * While connected over Wi-Fi, a dialog about disconnecting comes before sharing; otherwise
         * the files are shared at once.
         */
        @Override
        public void onShareClick(DvrListItem listItem) {
            if (WifiStateViewModel.of(fragment.requireActivity()).connectionState.isConnected) {
                CanvasUtils.disconnectAndShareDialog(fragment.requireContext(), listItem);
            } else {
                FilesUtils.shareTrips(fragment.getContext(), listItem);
            }
        }

        @Override
        public void onRotateClick() {
            // Flips between 0 and 180: 0 + 180 = 180, and 180 + 180 = 360 wraps to 0.
            fragment.currentAngle += 180;
            if (fragment.currentAngle == 360) fragment.currentAngle = 0;
            fragment.videoPlayerFrame.setAngle(fragment.currentAngle);
        }
    }

    /**
     * Runs a task on the next pre-draw of a view and then detaches itself, so a configuration
     * change lays out the page once.
     */
    public static final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        public final View view;
        public final Runnable runnable;

        public OneShotPreDrawListener(Runnable runnable, View view) {
            this.runnable = runnable;
            this.view = view;
        }

        @Override // android.view.ViewTreeObserver.OnPreDrawListener
        public boolean onPreDraw() {
            // Returns true so the frame still draws. The finally removes the listener even if the
            // runnable throws.
            try {
                this.runnable.run();
                return true;
            } finally {
                this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
    }

    /**
     * Delete results from the dialogs. Each finished delete tells updateFragmentListener, rewinds
     * the player if one exists, and closes the page.
     */
    public static class TripDeleteCallback implements FileChangeCallback {

        public final VideoPageFragment fragment;

        public TripDeleteCallback(VideoPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFileDeleteFromDVR(int id, int fileType) {
            // The fragment itself is told about the result through updateFragmentListener, which
            // must be set by then.
            fragment.updateFragmentListener.onTripDeletedFromDVR(id, fileType);
            if (fragment.videoPlayer != null) {
                // Posted to the UI thread because ExoPlayer calls belong on the thread the player
                // was created on.
                fragment.requireActivity().runOnUiThread(() -> fragment.videoPlayer.seekTo(0));
            }
            CanvasUtils.backHome(fragment);
        }

        @Override
        public void onFileDeleteFromSD(int id, int fileType) {
            // Reported on FilesUtils.removeExecutor: the list update and the page's close run on the
            // main thread.
            ThreadUtils.mainHandler.post(() -> {
                fragment.updateFragmentListener.onTripDeletedFromSD(id, fileType);
                if (fragment.videoPlayer != null) {
                    fragment.requireActivity().runOnUiThread(() -> fragment.videoPlayer.seekTo(0));
                }
                CanvasUtils.backHome(fragment);
            });
        }

        @Override
        public void onStartDelete(int fileType) {
            // Only forwards the start of a delete; the page stays open until a finished callback
            // arrives.
            fragment.updateFragmentListener.onStartDeleteTrip(fileType);
        }
    }

    /**
     * Receives the distance and speed worked out by Utils.calculateTripInfo for a trip whose
     * figures were both zero.
     */
    public static class TripInfoCallback implements Utils.OnListReadyCallback {
        public final Trip currentTrip;
        public final VideoPageFragment fragment;

        public TripInfoCallback(VideoPageFragment fragment, Trip trip) {
            this.fragment = fragment;
            this.currentTrip = trip;
        }

        /**
         * Not used for a single trip; only onTripCalculated updates the page.
         */
        @Override // com.draravex.dvr.r1000.utils.Utils.OnListReadyCallback
        public void onListReady() {
        }

        @Override // com.draravex.dvr.r1000.utils.Utils.OnListReadyCallback
        public void onTripCalculated(DvrListItem listItem) {
            // Formats the new figures again: the getters below keep the first (empty) text otherwise.
            this.currentTrip.getTripInfo(this.fragment.context);
            String length = this.currentTrip.getFormattedDistance(this.fragment.context);
            String speed = this.currentTrip.getFormattedSpeed(this.fragment.context);
            this.fragment.tripLength.setText(length);
            this.fragment.tripSpeed.setText(speed);
        }

        /**
         * On failure the page keeps the figures it already shows.
         */
        @Override // com.draravex.dvr.r1000.utils.Utils.OnListReadyCallback
        public void onError(Throwable throwable) {
        }
    }
}
