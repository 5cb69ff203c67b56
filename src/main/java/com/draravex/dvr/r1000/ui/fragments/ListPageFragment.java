/*
 * Shows one page of recorder list items in a RecyclerView, with an empty-state view, a paging
 * progress bar and a popup menu on each row. The owner gives the first list to initData before the
 * view exists and later lists to setData, and both reach the adapter through runnables posted to
 * the RecyclerView. Scrolling down to the last row asks loadMoreListener for more, and the owner
 * brackets each load with showPaginatingProgress and hidePaginatingProgress. Row menu actions
 * become download actions, share flows or delete dialogs, and delete progress comes back through a
 * DeleteCallback that uses this fragment's handler and progressDialog.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.CanvasUtils;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.ui.DvrItemAdapter;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

import java.util.ArrayList;

/**
 * Class is used to show list of dvr files
 */
public class ListPageFragment extends BKFragment {

    @BindView(R.id.list)
    public RecyclerView recyclerView;

    @BindView(R.id.paginating_progress)
    public ProgressBar paginatingProgressBar;

    @BindView(R.id.empty_title)
    public View emptyTitle;

    public DvrItemAdapter adapter;
    public UpdateFragmentListener updateFragmentListener;

    /**
     * This is set right after a load-more request, so the next downward scroll event only clears
     * it and returns instead of firing a second request.
     */
    public boolean lock;
    public ArrayList<DvrListItem> itemList = new ArrayList<>();
    public Handler handler;
    /**
     * DeleteCallback.onStartDelete sets this, and onPause dismisses it when present.
     */
    public MaterialDialog progressDialog;

    /**
     * This may stay null, and then reaching the end requests nothing.
     */
    public OnLoadMoreListener loadMoreListener;
    /**
     * This is created in onViewCreated together with the handler its runnables are posted to.
     */
    public FileChangeCallback callback;

    public ListPageFragment() {
        super(R.layout.viewpager_event_page);
        lock = false;
    }

    /**
     * Only the reference is stored and no view is touched, so once the view exists setData is the
     * way to change the list.
     */
    public void initData(ArrayList<DvrListItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * This undoes showPaginatingProgress by letting the list lay out again and hiding the bar,
     * which keeps its space because it uses INVISIBLE rather than GONE.
     */
    public void hidePaginatingProgress() {
        recyclerView.suppressLayout(false);
        paginatingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment instance is kept across configuration changes, so fields such as itemList
        // survive while the views are rebuilt.
        setRetainInstance(true);

        DividerItemDecoration divider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(requireContext().getDrawable(R.drawable.recycler_divider));

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls, where dy is positive, can trigger paging.
                if (dy > 0) {
                    if (lock) {
                        lock = false;
                        return;
                    }
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // The test is true once the last row is on screen; for example, 8 visible rows
                    // starting at position 92 of 100 gives 100 >= 100, so more items are
                    // requested.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // findFirstVisibleItemPosition gives -1 when it reports no visible row,
                        // and then no request is made.
                        if (firstVisibleItem >= 0) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                                lock = true;
                            }
                        }
                    }
                }
            }
        });

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleAnimator = (SimpleItemAnimator) itemAnimator;
            // Without change animations, a changed row is redrawn in place instead of cross-fading
            // between old and new views.
            simpleAnimator.setSupportsChangeAnimations(false);
        }

        // updateFragmentListener is read from the field at this point, so setting it after view
        // creation only changes the field.
        adapter = new DvrItemAdapter(this, updateFragmentListener, popupMenuClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(divider);

        // This reflects itemList as given by initData before view creation. Later changes go
        // through setData.
        emptyTitle.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);

        // The runnable runs from the view's message queue, after this method has returned.
        recyclerView.post(new SetEventDataRunnable(this));

        // The handler is created on the thread running onViewCreated, the UI thread, so
        // DeleteCallback's delayed runnables run there too.
        handler = new Handler();
        callback = new DeleteCallback(this);
    }

    public void setUpdateFragmentListener(UpdateFragmentListener updateFragmentListener) {
        this.updateFragmentListener = updateFragmentListener;
    }

    public void showPaginatingProgress() {
        // Layout stays frozen while a page loads, so hidePaginatingProgress must follow to release
        // it.
        recyclerView.suppressLayout(true);
        paginatingProgressBar.setVisibility(View.VISIBLE);
    }

    public void setData(ArrayList<DvrListItem> data) {
        // The empty view changes at once, while the rows change only when the posted runnable
        // runs.
        emptyTitle.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.post(new EventsListUpdateRunnable(this, data));
    }

    /**
     * Row of the item with this id in the adapter, or -1 when no row shows it. Date headers are
     * skipped.
     */
    public int findListItemIndexByID(int id) {
        // The result is also -1 before the adapter exists or while it has no list.
        if (adapter != null && adapter.itemList != null) {
            for (int i = 0; i < adapter.itemList.size(); i++) {
                DvrListItem item = adapter.itemList.get(i);
                if (item.getItemType() != DvrListItem.TYPE_DATE && item.getID() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * This is built at construction, but its handlers call requireContext or requireActivity,
     * which throw if a menu item fires while the fragment is detached.
     */
    public final OnPopupMenuClickListener popupMenuClickListener = new OnPopupMenuClickListener() {

        @Override
        public void onShareClick(DvrListItem dvrListItem) {
            WifiStateViewModel wifiStateViewModel = WifiStateViewModel.of(requireActivity());
            // A reported Wi-Fi connection routes sharing through a dialog, and without one the
            // files are shared directly.
            if (wifiStateViewModel.connectionState.isConnected) {
                CanvasUtils.disconnectAndShareDialog(requireContext(), dvrListItem);
            } else {
                FilesUtils.shareTrips(getContext(), dvrListItem);
            }
        }

        @Override
        public void onSaveClick(DvrListItem dvrListItem) {
            // The download actions differ only in the action string sent: start, cancel, pause or
            // resume.
            CanvasUtils.sendDownloadAction(requireContext(), dvrListItem, "com.draravex.action_download_start");
        }

        @Override
        public void onRotateClick() {
        }

        @Override
        public void onDeleteClick(DvrListItem dvrListItem) {
            // Each file location opens its own dialog with the DeleteCallback attached, and any
            // other location value opens none.
            if (dvrListItem.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                CanvasUtils.removeFromWhereDialog(getContext(), dvrListItem, callback);
            } else if (dvrListItem.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                CanvasUtils.showRemoveFromDVRDialog(getContext(), dvrListItem, callback);
            } else if (dvrListItem.getFilesSource() == DvrFile.FILE_LOCATION_SD) {
                CanvasUtils.showRemoveFromSDDialog(getContext(), dvrListItem, callback);
            }
        }

        @Override
        public void onCancelDownloadClick(DvrListItem dvrListItem) {
            CanvasUtils.sendDownloadAction(requireContext(), dvrListItem, "com.draravex.action_cancel");
        }

        @Override
        public void onPauseDownloadClick(DvrListItem dvrListItem) {
            CanvasUtils.sendDownloadAction(requireContext(), dvrListItem, "com.draravex.action_pause");
        }

        @Override
        public void onContinueDownloadClick(DvrListItem dvrListItem) {
            CanvasUtils.sendDownloadAction(requireContext(), dvrListItem, "com.draravex.action_resume");
        }
    };
}
