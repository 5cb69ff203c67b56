/*
 * Shows one photo at a time in a swipeable pager built from the list and start index that
 * newInstance packs into the arguments, while the toolbar and detail panel show the current
 * photo's date, time and source. When a swipe settles, the current index and item are refreshed,
 * and settling on index 0 while connected asks the static listener for more photos. The pager's
 * height follows orientation: 16:9 from the screen width in portrait, and the visible height minus
 * the toolbar in landscape. This sizing is reapplied before the next draw after resume and after
 * configuration changes. Menu actions send download actions, share, or open a delete dialog whose
 * callback reports through the same listener and then calls CanvasUtils.backHome.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.transition.CanvasUtils;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.photo_gallery.GalleryPageAdapter;
import com.draravex.dvr.r1000.ui.photo_gallery.PhotoGalleryViewPager;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;
import com.draravex.r1000.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryPageFragment extends BKFragment {

    @BindView(R.id.gallery_view_pager)
    public PhotoGalleryViewPager viewPager;
    @BindView(R.id.next_photo_button)
    public FrameLayout nextPhotoButton;
    @BindView(R.id.prev_photo_button)
    public FrameLayout prevPhotoButton;
    @BindView(R.id.photo_detail)
    public NestedScrollView photoDetailFrame;
    @BindView(R.id.toolbar)
    public View toolbar;
    @BindView(R.id.root)
    public ConstraintLayout rootView;
    @BindView(R.id.toolbar_title)
    public TextView title;
    @BindView(R.id.progress)
    public ProgressBar progressBar;
    @BindView(R.id.photo_date)
    public TextView photoDate;
    @BindView(R.id.photo_time)
    public TextView photoTime;
    @BindView(R.id.photo_source)
    public TextView photoSource;

    public GalleryPageAdapter adapter;
    public ArrayList<DvrListItem> photos;
    public DvrListItem currentPhotoItem;
    public int position;
    /**
     * Width-to-height ratio used in portrait: a 1080-pixel-wide frame gives 1080 / 1.777… = 607.5,
     * which setPhotoFrameSize truncates to 607.
     */
    public double aspectRatio = ((double) 16) / 9;
    /**
     * Static, so every instance uses whichever listener the most recent newInstance call set. A
     * page the system recreated without newInstance takes the photos tab's listener.
     */
    public static UpdateFragmentListener updateFragmentListener;
    /**
     * Built in onViewCreated only when arguments exist, so it stays null otherwise; the delete
     * dialogs receive it.
     */
    public FileChangeCallback callback;

    public PhotoGalleryPageFragment() {
        super(R.layout.photo_gallery_page);
    }

    /**
     * Packs the photos and start index into the arguments that onViewCreated reads back, and
     * overwrites the static listener as a side effect.
     */
    public static Fragment newInstance(List<DvrListItem> photos, int position, UpdateFragmentListener listener) {

        // putParcelableArrayList takes an ArrayList, so any List is copied into one first.
        ArrayList<DvrListItem> photoList = new ArrayList<>(photos);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_photo_list", photoList);
        bundle.putInt("key_photo_position", position);
        Fragment fragment = new PhotoGalleryPageFragment();
        updateFragmentListener = listener;
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-apply the layout for the new orientation right before the next draw
        Runnable setOrientationAfterChange = () -> setOrientation(newConfig);
        // Deferred to the pre-draw pass so setOrientation measures the visible frame and toolbar
        // after layout for the new configuration rather than the old one.
        rootView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawRunner(setOrientationAfterChange, rootView));
    }

    @OnClick(R.id.back)
    public void onBackButton() {
        CanvasUtils.back(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer reference lives on the application and is only set in onViewCreated, so it
        // may still be null here.
        if (MainApplication.instance.photoDataRefreshObserver != null) {
            MainApplication.instance.onPhotoDataRefresh.removeObserver(MainApplication.instance.photoDataRefreshObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same deferred sizing as after a configuration change, using whatever configuration is
        // current on resume.
        Runnable setOrientationAfterChange = () -> setOrientation(requireActivity().getResources().getConfiguration());
        rootView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawRunner(setOrientationAfterChange, rootView));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // viewPager is null once the bindings are cleared, so the lock flag is saved only while
        // views exist.
        if (viewPager != null) {
            outState.putBoolean("isLocked", viewPager.isLocked);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainApplication.instance.onPaginatingState.observe(this, new PhotoGalleryProgressObserver(this));

        // A page of older photos replaces the adapter's list and moves the pager by the number added.
        MainApplication.instance.photoDataRefreshObserver = new PhotoGalleryPhotosObserver(this)::onChanged;

        // The exact instance is stored on the application so onPause can remove it; a newly
        // created method reference would not match the registered observer.
        MainApplication.instance.onPhotoDataRefresh.observe(this, MainApplication.instance.photoDataRefreshObserver);

        // Fallback when no newInstance call has set the listener: the fragment tagged MainMap must
        // be a MainFragment, or the cast or the dereference throws.
        if (updateFragmentListener == null) {
            updateFragmentListener = ((MainFragment) getParentFragmentManager().findFragmentByTag("MainMap")).photoUpdateListener;
        }

        if (getArguments() != null) {

            // Both delete paths notify the shared listener and then go back home; DVR results run
            // on the calling thread, while SD results are posted to the main thread.
            callback = new FileChangeCallback() {
                @Override
                public void onFileDeleteFromDVR(int id, int fileType) {
                    updateFragmentListener.onTripDeletedFromDVR(id, fileType);
                    CanvasUtils.backHome(PhotoGalleryPageFragment.this);
                }

                @Override
                public void onFileDeleteFromSD(int id, int fileType) {
                    // Reported on FilesUtils.removeExecutor: handed to the main thread.
                    ThreadUtils.mainHandler.post(() -> {
                        updateFragmentListener.onTripDeletedFromSD(id, fileType);
                        CanvasUtils.backHome(PhotoGalleryPageFragment.this);
                    });
                }

                @Override
                public void onStartDelete(int fileType) {
                    updateFragmentListener.onStartDeleteTrip(fileType);

                }
            };

            photos = getArguments().getParcelableArrayList("key_photo_list");
            position = getArguments().getInt("key_photo_position");

            // The start index must lie inside the list: an empty list or an out-of-range position
            // makes photos.get throw.
            currentPhotoItem = photos.get(position);
            setPhotoInfo();

            view.findViewById(R.id.more).setOnClickListener(new PhotoGalleryMenuClickListener(this));

            adapter = new GalleryPageAdapter(photos);
            viewPager.setAdapter(adapter);
            // Passing true requests a smooth scroll to the start page.
            viewPager.setCurrentItem(position, true);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                // Work runs only when scrolling settles, so a fling past several pages updates the
                // info once, for the page it stops on. For example, swiping from 3 to 2 sets
                // position to 2 and shows that photo's details.
                @Override
                public void onPageScrollStateChanged(int i) {
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        position = viewPager.getCurrentItem();
                        currentPhotoItem = photos.get(position);
                        setPhotoInfo();
                        // Index 0 is the only page that requests pagination, and only while the
                        // Wi-Fi view model reports a connection; each settle on 0 sends another
                        // request.
                        if (position == 0 && WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                            updateFragmentListener.onPaginatingRequest();
                        }
                    }
                }
            });

            prevPhotoButton.setOnClickListener(new PhotoGalleryPreviousClickListener(this));

            nextPhotoButton.setOnClickListener(new PhotoGalleryNextClickListener(this));
        }
        // Runs even without arguments and sizes the pager right away; onResume then reapplies the
        // sizing before the first draw.
        setOrientation(requireActivity().getResources().getConfiguration());
    }

    /**
     * Picks a layout per orientation from the window's visible frame. Landscape hides the detail
     * panel and gives the pager the frame height minus the toolbar height, e.g. 1080 - 168 = 912.
     * Portrait shows the panel and uses width / aspectRatio. Any other orientation value leaves
     * the layout unchanged.
     */
    public final void setOrientation(Configuration newConfig) {
        Rect rect = new Rect();
        Window window = requireActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int width = rect.width();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            photoDetailFrame.setVisibility(View.GONE);
            setPhotoFrameSize(rect.height() - toolbar.getHeight());
        } else if (newConfig.orientation == (Configuration.ORIENTATION_PORTRAIT)) {
            photoDetailFrame.setVisibility(View.VISIBLE);
            setPhotoFrameSize(width / aspectRatio);
        }
    }

    /**
     * Builds a fresh ConstraintSet that pins the pager's top to the toolbar's bottom with no
     * margin and fixes its height; the int cast truncates, so 607.5 becomes 607.
     */
    public final void setPhotoFrameSize(double height) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(viewPager.getId(), ConstraintSet.TOP, toolbar.getId(), ConstraintSet.BOTTOM,
                0);
        constraintSet.constrainHeight(viewPager.getId(), (int) height);
        constraintSet.applyTo(rootView);
        viewPager.invalidate();
    }

    private void setProgressVisible(boolean visible) {
        // The progress bar and the detail panel never show at the same time; in landscape the panel
        // stays hidden.
        int visibility = visible ? View.VISIBLE : View.GONE;

        progressBar.setVisibility(visibility);
        NestedScrollView photoDetailFrame = requireActivity().findViewById(R.id.photo_detail);
        // The panel is hidden when the progress bar shows or in landscape; it is visible only in
        // portrait with the bar hidden.
        photoDetailFrame.setVisibility(visible || getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing while no item is current. Title and date both show getDate; the source label is
     * the SD text for FILE_LOCATION_SD, the combined text for FILE_LOCATION_MULTIPLE, and the DVR
     * text for any other value.
     */
    public final void setPhotoInfo() {

        if (currentPhotoItem != null) {
            title.setText(currentPhotoItem.getDate());
            photoDate.setText(currentPhotoItem.getDate());
            photoTime.setText(currentPhotoItem.getStartTimeString());
            photoSource.setText(currentPhotoItem.getFilesSource() == DvrFile.FILE_LOCATION_SD ? getString(R.string.sd_card)
                : currentPhotoItem.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE ? getString(R.string.dvr_sd_card) : getString(R.string.dvr));
        }
    }

    public OnPopupMenuClickListener onPopupMenuClickListener = new OnPopupMenuClickListener() {
        @Override
        public void onRotateClick() {
        }

        @Override
        public void onShareClick(DvrListItem trip) {

            // While connected, sharing goes through CanvasUtils.disconnectAndShareDialog;
            // otherwise FilesUtils shares the item directly.
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                CanvasUtils.disconnectAndShareDialog(requireContext(), trip);
            } else {
                FilesUtils.shareTrips(getContext(), trip);
            }
        }

        @Override
        public void onPauseDownloadClick(DvrListItem trip) {
            // The four download actions differ only in the action string passed to
            // CanvasUtils.sendDownloadAction.
            CanvasUtils.sendDownloadAction(requireContext(), trip, "com.draravex.action_pause");
        }

        @Override
        public void onContinueDownloadClick(DvrListItem trip) {
            CanvasUtils.sendDownloadAction(requireContext(), trip, "com.draravex.action_resume");
        }

        @Override
        public void onSaveClick(DvrListItem trip) {
            CanvasUtils.sendDownloadAction(requireContext(), trip, "com.draravex.action_download_start");
        }

        @Override
        public void onCancelDownloadClick(DvrListItem trip) {
            CanvasUtils.sendDownloadAction(requireContext(), trip, "com.draravex.action_cancel");
        }

        @Override
        public void onDeleteClick(DvrListItem trip) {

            // The dialog depends on where the files are, and any other source value opens nothing;
            // callback is null if the fragment had no arguments.
            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                CanvasUtils.removeFromWhereDialog(getContext(), trip, callback);
            } else if (trip.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                CanvasUtils.showRemoveFromDVRDialog(getContext(), trip, callback);
            } else if (trip.getFilesSource() == DvrFile.FILE_LOCATION_SD) {
                CanvasUtils.showRemoveFromSDDialog(getContext(), trip, callback);
            }
        }
    };
}
