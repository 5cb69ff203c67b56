/*
 * Shows four tabbed lists (trips, events, parking files and photos) that are filled page by page
 * from a DVR reached over Wi-Fi or, when offline, read in one pass from folders on the phone's
 * external storage. It also keeps each row's download state in step with the download callbacks.
 * On connecting, dispatchOnConnected hides the network picker and schedules a startup runnable.
 * After that, a full reload runs as a chain in which each step's completion starts the next: front
 * trips, rear trips, events, parking, then photos, with setAllData closing the pass. The
 * fragment's fields hold the shared state (the lists, page offsets, "all loaded" flags and open
 * dialogs), which the page listeners, the download callbacks and the connection handlers all read
 * and write. MainFragmentPagerAdapter creates the four ListPageFragment tabs and stores them in
 * fields that the load methods call directly, so a load can only finish after its page has been
 * created.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.CanvasUtils;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.services.UpdateFirmwareReceiver;
import com.draravex.dvr.r1000.ui.bottom_sheet.BottomSheet;
import com.draravex.dvr.r1000.ui.navigation_drawer.NavigationDrawer;
import com.draravex.dvr.r1000.uinav.ForegroundBehavior;
import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.utils.DownloadsCallback;
import com.draravex.dvr.r1000.utils.DvrModeUtils;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.PlaybackEnterCallback;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.TripSourceFunction;
import com.draravex.dvr.r1000.utils.Utils;
import com.draravex.dvr.r1000.utils.WifiPasswordCallback;
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel;
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;
import com.tonyodev.fetch2.Download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DownloadsCallback so that download events arrive in changeDownloadStatus, and
 * ForegroundBehavior so that onForeground runs when this screen returns to the front.
 * dispatchOnConnected registers this instance as MainApplication.downloadsCallback.
 */
public class MainFragment extends BKFragment implements
        DownloadsCallback,
        ForegroundBehavior {

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeLayout;

    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;

    @BindView(R.id.view_pager)
    public ViewPager viewPager;

    /**
     * Created in onViewCreated with the child fragment manager. It builds the four tab pages and
     * writes each one into its page field below.
     */
    public MainFragmentPagerAdapter adapter = null;

    @BindView(R.id.bottom_sheet)
    public BottomSheet bottomSheetView;

    /**
     * Built in onViewCreated from the root view. loadDataFromSD returns before touching any list
     * while this is still null.
     */
    public NavigationDrawer navigationDrawer;

    @BindView(R.id.menu)
    public ImageView menu;

    @BindView(R.id.filter_btn)
    public ImageView filterButton;

    @BindView(R.id.title)
    public TextView title;

    /**
     * Set in onAttach. Most Settings, Utils and CanvasUtils calls use this field rather than
     * calling requireContext each time.
     */
    public Context context;

    /**
     * Each dialog field holds the last dialog shown of its kind so that later code can close it.
     * dispatchOnConnected, connectionLost, dismissDialogs and the delete handlers dismiss these.
     * passwordDialog and connectingProgressDialog are also set to null at several of their
     * dismissals; the other fields keep their old reference.
     */
    public MaterialDialog passwordDialog;
    public MaterialDialog connectingProgressDialog;
    public MaterialDialog filterDialog;
    public MaterialDialog progressDialog;
    public MaterialDialog getTripDialog;
    public MaterialDialog firmwareProgressDialog;
    public MaterialDialog firmwareUpdateRequestDialog;
    public MaterialDialog manualFirmwareUpdateDialog;
    public MaterialDialog firmwareWarningDialog;
    public MaterialDialog firmwareUpdateErrorDialog;

    /**
     * SSID given to the last dispatchOnConnected call. It becomes the screen title and is passed
     * to the manual firmware update dialogs.
     */
    public String currentDvrSSID;

    /**
     * Filled in onViewCreated in tab order. Its length is the pager's page count and its index is
     * the page position: trips 0, events 1, parking 2, photos 3.
     */
    public String[] tabTitles;

    /**
     * Each Disposable holds the latest subscription for its list type. onPause disposes all four,
     * which stops a reload chain that is still running. disposeTrip is reassigned by both the
     * front and the rear trip loads.
     */
    public Disposable disposePhoto;
    public Disposable disposeParking;
    public Disposable disposeTrip;
    public Disposable disposeEvent;

    /**
     * Set by MainFragmentPagerAdapter.getItem and null until the pager creates that page.
     * setFragmentData checks for null, but the load methods and the delete handlers call into
     * these fields directly.
     */
    public ListPageFragment tripsPageFragment;
    public ListPageFragment eventPageFragment;
    public ListPageFragment parkingPageFragment;
    public ListPageFragment picturePageFragment;

    /**
     * tripList holds the front trips followed by the rear trips, because loadRearTripRange and
     * loadDataFromSD both append rear results to it. tripRearList keeps only the rear ones.
     */
    public ArrayList<Trip> tripList = new ArrayList<>();
    public ArrayList<Trip> tripRearList = new ArrayList<>();
    public ArrayList<Event> eventList = new ArrayList<>();
    public ArrayList<DvrFile> parkingList = new ArrayList<>();
    public ArrayList<DvrFile> photoList = new ArrayList<>();

    /**
     * Last non-empty DVR network list seen by onDvrNetworkListChanged. The drawer selection looks
     * networks up in it by SSID.
     */
    public List<DvrWifiNetwork> tempDvrList = new ArrayList<>();

    /**
     * Maps a page position to the fragment tag, recorded by instantiateItem each time the pager
     * instantiates that page.
     */
    public final HashMap<Integer, String> mFragmentTags = new HashMap<>();

    /**
     * Set to true by updateAllFragments. It goes back to false when the chain ends in
     * loadPhotoRange or when setTripFragment fails.
     */
    public boolean isUpdateAll = false;

    /**
     * changeDownloadStatus ignores every download callback until all four flags are true. In this
     * class they are only ever set to true: at the end of a connected reload and after a local
     * load.
     */
    public boolean tripListReady = false;
    public boolean eventListReady = false;
    public boolean parkingListReady = false;
    public boolean photoListReady = false;

    /**
     * A flag turns true once its list has no more pages, meaning a page came back with fewer than
     * 30 items, or after any local load. Paging requests for that list are then ignored.
     * updateAllFragments resets all five; the connect and disconnect handlers reset only the two
     * trip flags.
     */
    public boolean allTripListShowing = false;
    public boolean allRearTripListShowing = false;
    public boolean allEventListShowing = false;
    public boolean allParkingListShowing = false;
    public boolean allPictureListShowing = false;

    /**
     * While true, reloads fetch from the DVR page by page. When false, setTripFragment reads local
     * data instead, a delete-from-SD callback removes the item whatever its source, and a finished
     * group download triggers a full reload. The connect and disconnect handlers here set it back
     * to true.
     */
    public boolean isAllFilesMode = true;

    /**
     * Offsets for the next page request, each equal to the number of items loaded so far. For
     * example, after pages of 30 and 12 trips, currentTripPosition is 42. A first-page load sets
     * the offset to the page size and each paging load adds to it.
     */
    public int currentTripPosition = 0;
    public int currentRearTripPosition = 0;
    public int currentEventPosition = 0;
    public int currentParkingPosition = 0;
    public int currentPicturePosition = 0;

    /**
     * Callbacks for the trips page. The two delete handlers branch on listCategory rather than on
     * which page called, so any of the four listeners updates whichever list the category names.
     * The four listeners differ only in onPaginatingRequest.
     */
    public final UpdateFragmentListener tripUpdateListener = new UpdateFragmentListener() {
        @Override
        public void onPaginatingRequest() {
            // Trips page through the front trips and then the rear trips, so paging ends only when
            // both are complete. setPaginatingIgnore tells MainApplication that this request
            // starts no load.
            if (allTripListShowing && allRearTripListShowing) {
                MainApplication.instance.setPaginatingIgnore();
                return;
            }

            // Paging runs only in all-files mode, with no full reload in progress, and while
            // connected. Both offsets go to loadTripRange so that it can move on to the rear trips
            // once the front ones are all loaded.
            if (isAllFilesMode && !MainApplication.isRefreshTripList && WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                loadTripRange(currentTripPosition, currentRearTripPosition, true);
            } else {
                MainApplication.instance.setPaginatingIgnore();
            }
        }

        @Override
        public void onStartDeleteTrip(final int listCategory) {
            // The progress text follows the category. Any value other than photo, parking or
            // normal gets the event text.
            final String message;
            if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                message = getString(R.string.delete_photo_process);
            } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                message = getString(R.string.delete_parking_process);
            } else if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                message = getString(R.string.delete_trip_process);
            } else {
                message = getString(R.string.delete_event_process);
            }

            // Stored in progressDialog so the deleted handlers can dismiss it. delayedCloseDialog
            // closes it after 5000 ms in case no callback arrives.
            progressDialog = CanvasUtils.showProgressDialog(requireContext(), message);
            CanvasUtils.delayedCloseDialog(progressDialog, 5000);
        }

        @Override
        public void onTripDeletedFromDVR(final int groupID, final int listCategory) {
            // When connected, the matching item is changed in the in-memory list. When not
            // connected, all local data is reloaded from the stored folder instead, and
            // progressDialog is left to its timed close.
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    // Every branch ends with break right after changing the list. Removing from an
                    // ArrayList and then continuing the for-each over it would throw
                    // ConcurrentModificationException.
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupID) {
                            // A trip held only on the DVR is removed, and the page gets a fresh
                            // copy of the list. A trip stored in several places stays, with the
                            // source of the trip and of each of its files set to 0, and only its
                            // row is redrawn. Any other source leaves the list unchanged.
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFilesSource(0);
                                }

                                trip.setTripFileSource(0);
                                final ListPageFragment fragment = tripsPageFragment;
                                // Posting to the RecyclerView runs the redraw on the UI thread.
                                // The row index is looked up by ID only when the runnable runs, so
                                // it reflects the list at that moment.
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    // An event wraps a single DvrFile, so when the event stays, only that file's
                    // source changes.
                    for (final Event event : eventList) {
                        if (event.getID() == groupID) {
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    // Parking and photo items are DvrFiles themselves, so they are matched and
                    // changed directly.
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                // Dismissed on the connected path only; the dialog reference stays set afterwards.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                // loadDataFromSD rebuilds all four lists from the folder stored as current, so the
                // deleted item drops out with no per-item work.
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }

        @Override
        public void onTripDeletedFromSD(final int groupId, final int listCategory) {
            // The matched item's download progress and status are reset to 0 first. Items found
            // only on the phone, or any item when isAllFilesMode is false, are removed. Items
            // stored in several places stay and point back to the DVR copy.
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupId) {
                            trip.setDownloadingProgress(0);
                            trip.setDownloadStatus(0);

                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    // getAltPath holds the DVR address plus the file path, written
                                    // by changeDownloadStatus when the group finished downloading.
                                    // After the local copy is deleted, each file therefore gets
                                    // that address back as its full path, with source 1.
                                    dvrFile.setFullPath(dvrFile.getAltPath());
                                    dvrFile.setFilesSource(1);
                                    dvrFile.setDownloadProgress(0);
                                    dvrFile.setDownloadStatus(0);
                                }

                                trip.setTripFileSource(1);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupId) {
                            event.setDownloadProgress(0);
                            event.setDownloadStatus(0);

                            // Same rule as for trips: items that are only local, or any item
                            // outside all-files mode, leave the list.
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                // The event's file gets its DVR path back, and its own progress
                                // and status are cleared as well.
                                event.getDvrFile().setFilesSource(1);
                                event.getDvrFile().setFullPath(event.getDvrFile().getAltPath());
                                event.getDvrFile().setDownloadProgress(0);
                                event.getDvrFile().setDownloadStatus(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            // For parking and photo files the download fields were already reset
                            // above, so only the source and path change here.
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                // Closes the dialog that onStartDeleteTrip opened, if there was one.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }
    };

    /**
     * Callbacks for the events page. The delete handlers match tripUpdateListener's; only paging
     * differs.
     */
    public final UpdateFragmentListener eventUpdateListener = new UpdateFragmentListener() {
        @Override
        public void onPaginatingRequest() {
            // Events page through a single list, so the one flag allEventListShowing ends paging.
            // The other conditions match the trips page.
            if (!allEventListShowing && isAllFilesMode && !MainApplication.isRefreshTripList && WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                loadEventRange(currentEventPosition, true);
            } else {
                MainApplication.instance.setPaginatingIgnore();
            }
        }

        @Override
        public void onStartDeleteTrip(final int listCategory) {
            final String message;
            if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                message = getString(R.string.delete_photo_process);
            } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                message = getString(R.string.delete_parking_process);
            } else if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                message = getString(R.string.delete_trip_process);
            } else {
                message = getString(R.string.delete_event_process);
            }

            progressDialog = CanvasUtils.showProgressDialog(requireContext(), message);
            CanvasUtils.delayedCloseDialog(progressDialog, 5000);
        }

        @Override
        public void onTripDeletedFromDVR(final int groupID, final int listCategory) {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupID) {
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFilesSource(0);
                                }

                                trip.setTripFileSource(0);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupID) {
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }

        @Override
        public void onTripDeletedFromSD(final int groupId, final int listCategory) {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupId) {
                            trip.setDownloadingProgress(0);
                            trip.setDownloadStatus(0);

                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFullPath(dvrFile.getAltPath());
                                    dvrFile.setFilesSource(1);
                                    dvrFile.setDownloadProgress(0);
                                    dvrFile.setDownloadStatus(0);
                                }

                                trip.setTripFileSource(1);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupId) {
                            event.setDownloadProgress(0);
                            event.setDownloadStatus(0);

                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(1);
                                event.getDvrFile().setFullPath(event.getDvrFile().getAltPath());
                                event.getDvrFile().setDownloadProgress(0);
                                event.getDvrFile().setDownloadStatus(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }
    };

    /**
     * Callbacks for the photo page. Only onPaginatingRequest differs from the other listeners.
     */
    public final UpdateFragmentListener photoUpdateListener = new UpdateFragmentListener() {
        @Override
        public void onPaginatingRequest() {
            // Photos load the next page from currentPicturePosition while allPictureListShowing is
            // false and the shared conditions hold.
            if (!allPictureListShowing && isAllFilesMode && !MainApplication.isRefreshTripList && WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                loadPhotoRange(currentPicturePosition, true);
            } else {
                MainApplication.instance.setPaginatingIgnore();
            }
        }

        @Override
        public void onStartDeleteTrip(final int listCategory) {
            final String message;
            if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                message = getString(R.string.delete_photo_process);
            } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                message = getString(R.string.delete_parking_process);
            } else if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                message = getString(R.string.delete_trip_process);
            } else {
                message = getString(R.string.delete_event_process);
            }

            progressDialog = CanvasUtils.showProgressDialog(requireContext(), message);
            CanvasUtils.delayedCloseDialog(progressDialog, 5000);
        }

        @Override
        public void onTripDeletedFromDVR(final int groupID, final int listCategory) {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupID) {
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFilesSource(0);
                                }

                                trip.setTripFileSource(0);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupID) {
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }

        @Override
        public void onTripDeletedFromSD(final int groupId, final int listCategory) {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupId) {
                            trip.setDownloadingProgress(0);
                            trip.setDownloadStatus(0);

                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFullPath(dvrFile.getAltPath());
                                    dvrFile.setFilesSource(1);
                                    dvrFile.setDownloadProgress(0);
                                    dvrFile.setDownloadStatus(0);
                                }

                                trip.setTripFileSource(1);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupId) {
                            event.setDownloadProgress(0);
                            event.setDownloadStatus(0);

                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(1);
                                event.getDvrFile().setFullPath(event.getDvrFile().getAltPath());
                                event.getDvrFile().setDownloadProgress(0);
                                event.getDvrFile().setDownloadStatus(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }
    };

    /**
     * Callbacks for the parking page, registered on that page by getItem.
     */
    public final UpdateFragmentListener parkingUpdateListener = new UpdateFragmentListener() {
        @Override
        public void onPaginatingRequest() {
            // Loads the next parking page from currentParkingPosition under the same conditions as
            // the other pages.
            if (!allParkingListShowing && isAllFilesMode && !MainApplication.isRefreshTripList && WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                loadParkingRange(currentParkingPosition, true);
            } else {
                MainApplication.instance.setPaginatingIgnore();
            }
        }

        @Override
        public void onStartDeleteTrip(final int listCategory) {
            final String message;
            if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                message = getString(R.string.delete_photo_process);
            } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                message = getString(R.string.delete_parking_process);
            } else if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                message = getString(R.string.delete_trip_process);
            } else {
                message = getString(R.string.delete_event_process);
            }

            progressDialog = CanvasUtils.showProgressDialog(requireContext(), message);
            CanvasUtils.delayedCloseDialog(progressDialog, 5000);
        }

        @Override
        public void onTripDeletedFromDVR(final int groupID, final int listCategory) {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupID) {
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFilesSource(0);
                                }

                                trip.setTripFileSource(0);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupID) {
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupID) {
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_DVR) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(0);
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }

        @Override
        public void onTripDeletedFromSD(final int groupId, final int listCategory) {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                if (listCategory == DvrFile.FILE_TYPE_NORMAL) {
                    for (final Trip trip : tripList) {
                        if (trip.getID() == groupId) {
                            trip.setDownloadingProgress(0);
                            trip.setDownloadStatus(0);

                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                tripList.remove(trip);
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                break;
                            }
                            if (trip.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                for (final DvrFile dvrFile : trip.getFilesList()) {
                                    dvrFile.setFullPath(dvrFile.getAltPath());
                                    dvrFile.setFilesSource(1);
                                    dvrFile.setDownloadProgress(0);
                                    dvrFile.setDownloadStatus(0);
                                }

                                trip.setTripFileSource(1);
                                final ListPageFragment fragment = tripsPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(trip.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_EVENT) {
                    for (final Event event : eventList) {
                        if (event.getID() == groupId) {
                            event.setDownloadProgress(0);
                            event.setDownloadStatus(0);

                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                eventList.remove(event);
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                break;
                            }
                            if (event.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                event.getDvrFile().setFilesSource(1);
                                event.getDvrFile().setFullPath(event.getDvrFile().getAltPath());
                                event.getDvrFile().setDownloadProgress(0);
                                event.getDvrFile().setDownloadStatus(0);
                                final ListPageFragment fragment = eventPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(event.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PARKING) {
                    for (final DvrFile dvrFile : parkingList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                parkingList.remove(dvrFile);
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = parkingPageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                } else if (listCategory == DvrFile.FILE_TYPE_PHOTO) {
                    for (final DvrFile dvrFile : photoList) {
                        if (dvrFile.getID() == groupId) {
                            dvrFile.setDownloadProgress(0);
                            dvrFile.setDownloadStatus(0);
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_SD || !isAllFilesMode) {
                                photoList.remove(dvrFile);
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                                break;
                            }
                            if (dvrFile.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE) {
                                dvrFile.setFilesSource(1);
                                dvrFile.setFullPath(dvrFile.getAltPath());
                                final ListPageFragment fragment = picturePageFragment;
                                fragment.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(dvrFile.getID()));
                                    }
                                });
                                break;
                            }
                        }
                    }
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }
    };

    public MainFragment() {
        super(R.layout.fragment_main);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WifiStateViewModel wifiStateViewModel = WifiStateViewModel.of(requireActivity());
        // These observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again on the next onViewCreated.
        // DvrListObserver: the drawer spinner gets the recorders only while connected (offline it holds
        // the phone's folders, loadDataFromSD); offline the bottom sheet lists them, "none found" included.
        wifiStateViewModel.dvrNetworksList.observe(getViewLifecycleOwner(), new DvrListObserver(this));
        wifiStateViewModel.connectionState.onStateChangedEvent.observe(getViewLifecycleOwner(), new ConnectionStateObserver(this));
        // onWrongPassword reopens the password dialog for the network whose connection failed.
        wifiStateViewModel.connectionState.onWrongPassword.observe(getViewLifecycleOwner(), this::onWrongPassword);
        wifiStateViewModel.connectionState.onConnectToDVR.observe(getViewLifecycleOwner(), new SavePasswordObserver(this));

        // The filter button stays hidden until dispatchOnConnected shows it; connectionLost hides
        // it again.
        filterButton.setOnClickListener(new MainFragmentFilterMenuClickListener(this));

        title.setText(getString(R.string.title_connect_to_dvr));
        // The drawer must exist before the callbacks below are assigned to it, and before
        // loadDataFromSD fills its spinner.
        navigationDrawer = new NavigationDrawer(view);

        // While the DVR is in settings or streaming, the drawer stays shut and an alert explains
        // why.
        menu.setOnClickListener(v -> {
            if (MainApplication.isSetting || MainApplication.isStream) {
                final Context context = requireContext();
                DialogUtils.showAlertDialog(context,
                        context.getString(R.string.cannot_exit),
                        context.getString(R.string.exit_dvr),
                        context.getString(R.string.hide_dialog),
                        null);
                return;
            }

            navigationDrawer.toggle(true);
        });

        // All three drawer actions start disabled. setAllData enables the settings and firmware
        // menu items once connected, and connectionLost disables them again.
        navigationDrawer.disableStreamButton();
        navigationDrawer.disableSettingsButton();
        navigationDrawer.disableUpdateFirmwareButton();

        // Disconnect resets the trip paging flags and all-files mode so that the next connection
        // starts with a full reload. connectionLost then tears down the connected state.
        navigationDrawer.onDisconnectClick = v -> {
            allTripListShowing = false;
            allRearTripListShowing = false;

            if (connectingProgressDialog != null) {
                connectingProgressDialog.dismiss();
                connectingProgressDialog = null;
            }

            isAllFilesMode = true;

            connectionLost();
        };

        // Picking a phone folder is ignored while connected, and a row with empty text is ignored
        // too. Otherwise the folder becomes the stored current one and its data is loaded.
        navigationDrawer.localSelectListener = v -> {
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                return;
            }

            // The row is the spinner's android.R.layout.simple_spinner_item.
            final TextView sdName = v.findViewById(android.R.id.text1);

            if (sdName.getText().toString().isEmpty()) {
                return;
            }

            Settings.setCurrentSDStorage(getContext(), sdName.getText().toString());
            loadDataFromSD(sdName.getText().toString());
        };

        // While the tabs are visible, opening the drawer pins the bottom sheet expanded and not
        // hideable.
        navigationDrawer.onDrawerOpenClick = unused -> {
            if (tabLayout.getVisibility() == View.VISIBLE) {
                bottomSheetView.setHideable(false);
                bottomSheetView.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        };

        navigationDrawer.onExitButtonClick = new ExitClickListener(this);

        navigationDrawer.itemClickListener = new DrawerItemSelectListener(this);

        // Selecting a network closes any connecting dialog and resets the trip flags and mode
        // before connecting.
        navigationDrawer.onDvrNetworkSelect = network -> {
            if (connectingProgressDialog != null) {
                connectingProgressDialog.dismiss();
                connectingProgressDialog = null;
            }

            allTripListShowing = false;
            allRearTripListShowing = false;

            isAllFilesMode = true;

            final String ssid = network.ssid;

            for (final DvrWifiNetwork dvrNetwork : tempDvrList) {
                // Every entry in tempDvrList with this SSID starts a connect attempt.
                if (dvrNetwork.ssid.equals(ssid)) {
                    connectToNetwork(dvrNetwork, false);
                }
            }
        };

        // Refresh runs the full reload when connected, or rereads the phone folder when offline.
        bottomSheetView.setRefreshClickAction(v -> {
            updateAllFragments();
        });

        // Same resets as the drawer selection, but it connects to the given network object
        // directly instead of looking it up in tempDvrList.
        bottomSheetView.setDvrNetworkSelectListener(dvrNetwork -> {
            if (connectingProgressDialog != null) {
                connectingProgressDialog.dismiss();
                connectingProgressDialog = null;
            }

            isAllFilesMode = true;

            allTripListShowing = false;
            allRearTripListShowing = false;

            connectToNetwork(dvrNetwork, false);
        });

        // This order fixes the page positions that getItem and onPageSelected rely on.
        tabTitles = new String[]{getString(R.string.trip_tab),
                getString(R.string.event_tab),
                getString(R.string.parking_tab),
                getString(R.string.photo_tab)};

        tabLayout.setupWithViewPager(viewPager);

        // With four pages, a limit of 4 keeps every page alive once it has been created, so the
        // four page fields stay valid while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hides the paging indicator of the page just selected. A load already running for
                // that page keeps going.
                if (position == 0) {
                    tripsPageFragment.hidePaginatingProgress();
                } else if (position == 1) {
                    eventPageFragment.hidePaginatingProgress();
                } else if (position == 2) {
                    parkingPageFragment.hidePaginatingProgress();
                } else if (position == 3) {
                    picturePageFragment.hidePaginatingProgress();
                }
            }
        });

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        adapter = new MainFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh does the same as the bottom sheet's refresh button.
        swipeLayout.setOnRefreshListener(() -> {
            updateAllFragments();
        });

        final MainApplication instance = MainApplication.instance;
        // The observer is stored on MainApplication.instance and observed with this fragment, not
        // its view, as the owner. Any onDataNeedRefresh value then runs a full reload.
        instance.needDataRefreshObserver = value -> updateAllFragments();
        instance.onDataNeedRefresh.observe(this, instance.needDataRefreshObserver);
    }

    /**
     * Returns a reversed copy and leaves the argument's order as it was. For example, [a, b, c]
     * gives [c, b, a].
     */
    public final Collection<? extends DvrListItem> getReversedList(ArrayList<? extends DvrListItem> tripList) {
        ArrayList<DvrListItem> reversedList = new ArrayList<>(tripList);
        Collections.reverse(reversedList);
        return reversedList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume allows all screen orientations again.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // When connected, dispatchOnConnected runs again and starts a fresh reload, unless the raw
        // application state is 4 or 5 (3 or 4 after subtracting one) or the DVR is in settings or
        // streaming. When offline, the stored folder is loaded; with no folder stored,
        // loadDataFromSD(null) picks the first folder found.
        if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
            final int applicationState = ApplicationStateViewModel.of(requireActivity()).applicationState - 1;
            if (applicationState == 3 || applicationState == 4 || MainApplication.isStream || MainApplication.isSetting) {
                return;
            }

            dispatchOnConnected(WifiStateViewModel.of(requireActivity()).connectionState.SSID, false);
        } else {
            if (Settings.getCurrentSDStorage(requireContext()).isEmpty()) {
                loadDataFromSD(null);
            } else {
                loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            }
        }
    }

    /**
     * Connects straight away when a password is known, otherwise asks for one. Below Android Q, a
     * stored password other than "-1" is enough. From Q on, the phone already being on this SSID
     * is enough too. For example, on Q while connected to SSID A, choosing A with "-1" stored
     * connects without the dialog.
     */
    public final void connectToNetwork(final DvrWifiNetwork network, boolean isSettingsClick) {
        final WifiStateViewModel stateViewModel = WifiStateViewModel.of(requireActivity());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? !network.password.equals("-1")
                : stateViewModel.getConnectedSSID().equals(network.ssid) ? true : !network.password.equals("-1")) {
            Settings.saveNetworkPassword(context, network.ssid, "-1");
            stateViewModel.connectToDvr(network, isSettingsClick);
        } else {
            final Context context = requireContext();
            // Keeps at most one password dialog open at a time.
            if (passwordDialog != null) {
                passwordDialog.dismiss();
                passwordDialog = null;
            }

            // autoDismiss(false) leaves closing to the callbacks, which is why the negative action
            // dismisses the dialog itself.
            final MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(network.ssid)
                    .customView(LayoutInflater.from(context).inflate(R.layout.connect_dialog, null), false)
                    .positiveText(context.getString(R.string.ok))
                    .autoDismiss(false)
                    .negativeText(context.getString(R.string.cancel))
                    // The typed password goes into the network given to connectToDvr; "-1" is stored
                    // until the connection succeeds (SavePasswordObserver stores it then). An empty
                    // field keeps the dialog open.
                    .onPositive(new WifiPasswordCallback(new PasswordDialogResultCallback(this, context, network, isSettingsClick)))
                    .onNegative((connectDialog, which) -> connectDialog.dismiss())
                    .show();

            final View customView = dialog.getCustomView();
            final TextView noConnectionLink = customView.findViewById(R.id.no_connection_link);
            final CheckBox passwordTypeCheckBox = customView.findViewById(R.id.password_type_checkbox);
            final EditText passwordField = customView.findViewById(R.id.password_field);
            // Password input types switch a TextView to a monospace typeface, so the default
            // typeface is set here and again after each toggle.
            passwordField.setTypeface(Typeface.DEFAULT);
            // A password saved earlier is filled in; the "-1" marker is not shown.
            if (!network.password.equals("-1")) {
                passwordField.setText(network.password);
            }

            // Opens the system Wi-Fi settings so the user can connect by hand.
            noConnectionLink.setOnClickListener(v -> context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)));
            // Toggles between hidden and visible password input
            passwordTypeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                passwordField.setInputType(isChecked
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordField.setTypeface(Typeface.DEFAULT);
                // Keeps the cursor at the end of the text after the input type changes.
                passwordField.setSelection(passwordField.length());
            });
            // Stored so that dispatchOnConnected and onWrongPassword can close it later.
            passwordDialog = dialog;
        }
    }

    /**
     * Null or empty lists are dropped, so the drawer, the bottom sheet and tempDvrList keep the
     * last networks seen. tempDvrList then refers to the same list object that was passed in.
     */
    private void onDvrNetworkListChanged(final List<DvrWifiNetwork> dvrWifiNetworks) {
        if (dvrWifiNetworks == null || dvrWifiNetworks.isEmpty()) {
            return;
        }

        navigationDrawer.setDvrList(dvrWifiNetworks);
        bottomSheetView.setDvrList(dvrWifiNetworks);
        tempDvrList = dvrWifiNetworks;
    }

    /**
     * Connected starts the connected setup. Disconnected while the network picker is visible shows
     * the connecting dialog and clears the reload flag so that paging is not blocked.
     */
    private void onWifiStateChanged(final boolean connected) {
        final Context context = requireContext();
        if (connected) {
            dispatchOnConnected(WifiStateViewModel.of(requireActivity()).connectionState.SSID, false);
        } else if (bottomSheetView.getVisibility() == View.VISIBLE) {
            connectingProgressDialog = CanvasUtils.showProgressDialog(context, context.getString(R.string.message_connecting));
            MainApplication.isRefreshTripList = false;
        }
    }

    /**
     * When connected, clears every all-loaded flag so paging can resume, marks a full reload and
     * starts the chain with setTripFragment. When offline, rereads the stored phone folder.
     */
    public final void updateAllFragments() {
        if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
            isUpdateAll = true;
            allTripListShowing = false;
            allRearTripListShowing = false;
            allPictureListShowing = false;
            allParkingListShowing = false;
            allEventListShowing = false;

            MainApplication.isRefreshTripList = true;
            setTripFragment();
        } else {
            loadDataFromSD(Settings.getCurrentSDStorage(context));
        }
    }

    public final void connectionLost() {
        // Raw application states 4 and 5 leave the connected state untouched.
        final int applicationState = ApplicationStateViewModel.of(requireActivity()).applicationState - 1;
        if (applicationState == 3 || applicationState == 4) {
            return;
        }

        final FirmwareUpdateViewModel updateViewModel = FirmwareUpdateViewModel.of(requireActivity());
        if (!updateViewModel.isFirmwareCheckInProgress) {
            // Unless a firmware check is running, CanvasUtils.backHome is called once for each
            // fragment in the activity's manager that is not a MainFragment.
            for (final Fragment fragment : requireActivity().getSupportFragmentManager().getFragments()) {
                if (!(fragment instanceof MainFragment)) {
                    CanvasUtils.backHome(this);
                }
            }
        }

        // During a firmware update, posting completion runs the observer set in
        // dispatchOnConnected. That observer resets the drawer and views but does not call
        // disconnect or load local data.
        if (updateViewModel.isFirmwareUpdate) {
            updateViewModel.firmwareUpdateCompleted.postValue(Boolean.TRUE);
            return;
        }

        // disconnect is called with false, then the lists switch to the stored phone folder.
        WifiStateViewModel.of(requireActivity()).disconnect(false);
        loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
        navigationDrawer.setConnectionText(false);
        navigationDrawer.disableStreamButton();
        navigationDrawer.disableSettingsButton();
        navigationDrawer.disableUpdateFirmwareButton();

        if (getTripDialog != null) {
            getTripDialog.dismiss();
        }

        // dispatchOnConnected hid the pager; it is shown again with the local lists.
        viewPager.setVisibility(View.VISIBLE);

        MainApplication.isRefreshTripList = false;

        // Expands the network picker again so a DVR can be chosen.
        bottomSheetView.setState(BottomSheetBehavior.STATE_EXPANDED);

        title.setText(getString(R.string.title_connect_to_dvr));

        filterButton.setVisibility(View.GONE);

        if (connectingProgressDialog != null) {
            connectingProgressDialog.dismiss();
            connectingProgressDialog = null;
        }

        // Each firmware dialog is closed but keeps its reference.
        if (firmwareProgressDialog != null) {
            firmwareProgressDialog.dismiss();
        }


        if (firmwareUpdateRequestDialog != null) {
            firmwareUpdateRequestDialog.dismiss();
        }


        if (manualFirmwareUpdateDialog != null) {
            manualFirmwareUpdateDialog.dismiss();
        }


        if (firmwareWarningDialog != null) {
            firmwareWarningDialog.dismiss();
        }


        if (firmwareUpdateErrorDialog != null) {
            firmwareUpdateErrorDialog.dismiss();
        }
    }

    /**
     * Sets up the connected screen and schedules the startup work; isSettingsClick only lengthens
     * the delay. Any leftover connecting or password dialog is closed first. getTripDialog stays
     * on screen until setAllData ends the reload.
     */
    public final void dispatchOnConnected(String ssid, boolean isSettingsClick) {
        allTripListShowing = false;
        allRearTripListShowing = false;

        if (connectingProgressDialog != null) {
            connectingProgressDialog.dismiss();
            connectingProgressDialog = null;
        }

        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }

        if (getTripDialog != null) {
            getTripDialog.dismiss();
        }

        getTripDialog = CanvasUtils.showProgressDialog(requireContext(), getString(R.string.get_file_list_dialog));
        // Observed with this fragment as the owner. A completed firmware update puts the screen
        // back into the disconnected layout, with the same view resets as connectionLost.
        FirmwareUpdateViewModel.of(requireActivity()).firmwareUpdateCompleted.observe(this, success -> {
            if (Boolean.TRUE.equals(success)) {
                navigationDrawer.setConnectionText(false);
                navigationDrawer.disableStreamButton();
                navigationDrawer.disableSettingsButton();
                navigationDrawer.disableUpdateFirmwareButton();

                if (getTripDialog != null) {
                    getTripDialog.dismiss();
                }

                viewPager.setVisibility(View.VISIBLE);

                MainApplication.isRefreshTripList = false;

                bottomSheetView.setState(BottomSheetBehavior.STATE_EXPANDED);

                title.setText(getString(R.string.title_connect_to_dvr));

                filterButton.setVisibility(View.GONE);
            }
        });

        // The SSID is kept in memory, in Settings and in shared preferences, and made the current
        // phone folder name, so later offline loads put the folder with this name first.
        currentDvrSSID = ssid;
        Utils.getDirStruct(context, currentDvrSSID);
        Settings.dvrCurrentDvrSSID = currentDvrSSID;
        Settings.getPref(context).edit().putString("R1000_CURRENT_DVR_SSID", Settings.dvrCurrentDvrSSID).apply();
        Settings.setCurrentSDStorage(context, currentDvrSSID);

        title.setText(currentDvrSSID);
        filterButton.setVisibility(View.VISIBLE);
        bottomSheetView.setHideable(true);
        // The picker hides here, and the pager stays hidden until setAllData shows it.
        bottomSheetView.setState(BottomSheetBehavior.STATE_HIDDEN);
        viewPager.setVisibility(View.GONE);

        // Set before the delay so that paging requests are ignored while the lists reload.
        MainApplication.isRefreshTripList = true;
        // The startup runnable waits 1000 ms, or 5000 ms when isSettingsClick is true.
        int updateFileListDelay = 1000;
        if (isSettingsClick) {
            updateFileListDelay = 5000;
        }
        // new Handler() binds to the Looper of the calling thread. The startup check runs first (on the
        // first connection, the stored firmware update for this recorder); then the recorder enters
        // playback mode (DvrModeUtils.enterPlaybackMode starts the heartbeat) and the lists load.
        new Handler().postDelayed(new StartupCheckRunnable(this), updateFileListDelay);

        // From here on, download events from MainApplication reach this fragment's
        // DownloadsCallback methods.
        MainApplication.downloadsCallback = this;

        navigationDrawer.setConnectionText(true);
        bottomSheetView.setHideable(true);
        bottomSheetView.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void onWrongPassword(final DvrWifiNetwork network) {
        // A null network gives nothing to retry.
        if (network == null) {
            return;
        }

        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }

        // connectToNetwork shows the password dialog again unless a stored password, or the
        // current connection, lets it connect directly.
        connectToNetwork(network, false);
    }

    /**
     * Ignores null and the text "null". If the phone is already on that SSID, the connected setup
     * runs. Otherwise each tempDvrList entry with that SSID starts a connect, with isSettingsClick
     * set to true below Android Q.
     */
    private void onConnectToDVR(final String networkSSID) {
        if (networkSSID != null && !networkSSID.equals("null")) {
            final WifiStateViewModel stateViewModel = WifiStateViewModel.of(requireActivity());
            final String connectedDvrSSID = stateViewModel.getConnectedSSID();
            if (networkSSID.equals(connectedDvrSSID)) {
                dispatchOnConnected(networkSSID, false);
            } else {
                for (final DvrWifiNetwork dvrNetwork : tempDvrList) {
                    if (dvrNetwork.ssid.equals(networkSSID)) {
                        boolean isSettingsClick = false;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            isSettingsClick = true;
                        }
                        connectToNetwork(dvrNetwork, isSettingsClick);
                    }
                }
            }
        }
    }

    public final void setAllData() {
        if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
            // The menu items are enabled only while connected; offline they keep whatever state
            // they had.
            navigationDrawer.drawerMenu.findItem(R.id.settings_menu_item).setEnabled(true);
            navigationDrawer.drawerMenu.findItem(R.id.firmware_update_menu_item).setEnabled(true);
        }

        if (getTripDialog != null) {
            getTripDialog.dismiss();
        }

        // The pager reappears whether or not a reload actually ran.
        viewPager.setVisibility(View.VISIBLE);
        // Once the trips page exists, download statuses are applied again and the four lists are
        // pushed to the tabs; the pull-to-refresh spinner stops.
        if (tripsPageFragment != null) {
            // If the trips page is still null, nothing is pushed here. getItem seeds each page
            // from the current lists when it creates that page.
            MainApplication.instance.getCurrentDownloadsList(new DownloadRefreshCallback(this));
        }
    }

    public final void setTripFragment() {
        Log.d("Connection_LOG", "set trip fragment");
        // Outside all-files mode, a reload is just a local read.
        if (!isAllFilesMode) {
            loadDataFromSD(Settings.getCurrentSDStorage(getContext()));
            return;
        }

        // Starts the full reload chain. The steps run in this order: the first trip page, rear
        // trips, events, parking, photos. Each step is started from the previous step's
        // doOnComplete, and setAllData runs only at the end of the photo step, or when the first
        // trip page fails.
        disposeTrip = CanvasUtils.getTripList(context, 30, 0)
                .doOnComplete(() -> {
                    // onNext has already replaced tripList by the time completion runs, so the
                    // rear load appends to the new list. Passing isPaginating false makes its
                    // completion go on to events.
                    tripRearList.clear();
                    currentRearTripPosition = 0;
                    loadRearTripRange(0, false);
                })
                .subscribe(trips -> {
                            // The first page replaces tripList, and the offset and end flag come
                            // from its size. For example, 30 trips leave allTripListShowing false
                            // with the offset at 30, while 12 trips set it to true.
                            tripList = new ArrayList<>(trips);
                            currentTripPosition = trips.size();
                            allTripListShowing = trips.size() < 30;
                        },
                        throwable -> {
                            // The chain stops here, so the pass ends as after the photo step: the
                            // dialog closes, the tabs get the lists they hold and paging is allowed.
                            throwable.printStackTrace();
                            isUpdateAll = false;
                            MainApplication.isRefreshTripList = false;
                            setAllData();
                        });
    }

    public final void setEventFragment() {
        // First event page. Its completion pushes the events to their tab and starts the parking
        // step from offset 0.
        disposeEvent = CanvasUtils.getEventList(context, 30, 0)
                .doOnComplete(() -> {
                    setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                    parkingList.clear();
                    currentParkingPosition = 0;
                    loadParkingRange(0, false);
                })
                .subscribe(events -> {
                            // Replaces eventList with a copy of the first page. Fewer than 30
                            // events marks the list complete.
                            eventList = new ArrayList<>(events);
                            currentEventPosition = events.size();
                            allEventListShowing = events.size() < 30;
                        },
                        Throwable::printStackTrace);
    }

    /**
     * Fetches the current download list asynchronously, applies its statuses to all four lists,
     * then hands the list to the page. Callers pass a fresh copy so the page never holds the
     * fragment's own ArrayList. A null page is skipped.
     */
    public final void setFragmentData(final ListPageFragment listPageFragment, final ArrayList<DvrListItem> list) {
        if (listPageFragment != null) {
            MainApplication.instance.getCurrentDownloadsList(downloadsList -> {
                setDownloadStatus(downloadsList);
                listPageFragment.setData(list);
            });
        }
    }

    /**
     * Front trips load first; once allTripListShowing is true, the call goes straight to the rear
     * trips. For example, offset 30 requests the next 30 and 12 arrive, so the offset becomes 42,
     * the flag turns true, and the next request goes to the rear trips.
     */
    void loadTripRange(final int tripPosition, final int rearTripPosition, final boolean isPaginating) {
        if (allTripListShowing) {
            loadRearTripRange(rearTripPosition, isPaginating);
        } else {
            tripsPageFragment.showPaginatingProgress();
            if (isPaginating) {
                MainApplication.instance.setPaginatingStart();
            }

            // Each front page is appended. Its completion always continues with the rear trips at
            // the given offset.
            disposeTrip = CanvasUtils.getTripList(context, 30, tripPosition)
                    .doOnComplete(() -> loadRearTripRange(rearTripPosition, isPaginating))
                    .subscribe(trips -> {
                                tripList.addAll(trips);
                                currentTripPosition += trips.size();
                                allTripListShowing = trips.size() < 30;
                            },
                            Throwable::printStackTrace);
        }
    }

    public final void loadRearTripRange(final int rearTripPosition, final boolean isPaginating) {
        // With the rear trips complete there is nothing to fetch. The page gets the merged list,
        // paging is closed and the trip info is computed.
        if (allRearTripListShowing) {
            tripsPageFragment.hidePaginatingProgress();
            setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
            if (isPaginating) {
                MainApplication.instance.setPaginatingEnd();
                // Listeners of onTripDataRefresh each get their own copy of the list.
                MainApplication.instance.onTripDataRefresh.setValue(new ArrayList<>(tripList));
            }
            calculateTripInfo();
            return;
        }

        tripsPageFragment.showPaginatingProgress();
        if (isPaginating) {
            MainApplication.instance.setPaginatingStart();
        }

        Log.d("PAGINATING", "trip_rear_from position: " + currentTripPosition);
        // Rear pages are appended to both tripRearList and tripList, after the front trips.
        disposeTrip = CanvasUtils.getTripListFromRear(context, 30, rearTripPosition)
                .doOnComplete(() -> {
                    tripsPageFragment.hidePaginatingProgress();
                    setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                    if (isPaginating) {
                        MainApplication.instance.setPaginatingEnd();
                        MainApplication.instance.onTripDataRefresh.setValue(new ArrayList<>(tripList));
                    } else {
                        // A reload (isPaginating false) moves on to events; a paging request stops
                        // here.
                        setEventFragment();
                    }
                    // Trip details are recomputed for the whole list after every trip load.
                    calculateTripInfo();
                })
                .subscribe(trips -> {
                            tripRearList.addAll(trips);
                            tripList.addAll(trips);
                            currentRearTripPosition += trips.size();
                            allRearTripListShowing = trips.size() < 30;
                        },
                        throwable -> {
                            // A failed rear page only hides the indicator; the completion branch
                            // does not run.
                            throwable.printStackTrace();
                            tripsPageFragment.hidePaginatingProgress();
                        },
                        () -> {
                        });
    }

    /**
     * Loads the next event page at eventPosition. In this class it serves paging only, since
     * setEventFragment loads the first page.
     */
    void loadEventRange(final int eventPosition, final boolean isPaginating) {
        eventPageFragment.showPaginatingProgress();
        if (isPaginating) {
            MainApplication.instance.setPaginatingStart();
        }

        disposeEvent = CanvasUtils.getEventList(context, 30, eventPosition)
                .doOnComplete(() -> {
                    eventPageFragment.hidePaginatingProgress();
                    setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                    if (isPaginating) {
                        MainApplication.instance.setPaginatingEnd();
                        // Event pages are published on onTripDataRefresh, the same LiveData used
                        // for trips and parking.
                        MainApplication.instance.onTripDataRefresh.setValue(new ArrayList<>(eventList));
                    }
                })
                .subscribe(events -> {
                            eventList.addAll(events);
                            currentEventPosition += events.size();
                            allEventListShowing = events.size() < 30;
                        },
                        Throwable::printStackTrace);
    }

    /**
     * Loads the next photo page. With isPaginating false, its completion is the last step of the
     * reload chain.
     */
    void loadPhotoRange(final int photoPosition, final boolean isPaginating) {
        picturePageFragment.showPaginatingProgress();
        if (isPaginating) {
            MainApplication.instance.setPaginatingStart();
        }

        disposePhoto = CanvasUtils.getPhotoList(context, 30, photoPosition)
                .doOnComplete(() -> {
                    picturePageFragment.hidePaginatingProgress();
                    setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                    if (isPaginating) {
                        MainApplication.instance.setPaginatingEnd();
                        MainApplication.instance.onPhotoDataRefresh.setValue(new ArrayList<>(photoList));
                    } else {
                        // End of a full reload: the flags are cleared, all lists are marked ready,
                        // and setAllData shows the pager.
                        isUpdateAll = false;
                        MainApplication.isRefreshTripList = false;
                        tripListReady = true;
                        eventListReady = true;
                        parkingListReady = true;
                        photoListReady = true;
                        setAllData();
                        // As MainFragmentStartupAction ends the reload: the recorder's data is ready,
                        // which the firmware screen waits for after reconnecting to update.
                        MainApplication.instance.onDvrDataReady.postValue(true);
                    }
                })
                .subscribe(photos -> {
                            // Each photo gets an ID and the photo item type before it joins the
                            // list. A page shorter than 30 ends paging.
                            for (final DvrFile dvrFile : photos) {
                                dvrFile.setId();
                                dvrFile.setItemType(DvrListItem.TYPE_PHOTO);
                            }
                            photoList.addAll(photos);
                            currentPicturePosition += photos.size();
                            allPictureListShowing = photos.size() < 30;
                        },
                        Throwable::printStackTrace);
    }

    /**
     * Loads the next parking page. With isPaginating false, its completion clears the photos and
     * starts the photo step.
     */
    void loadParkingRange(final int parkingPosition, final boolean isPaginating) {
        parkingPageFragment.showPaginatingProgress();
        if (isPaginating) {
            MainApplication.instance.setPaginatingStart();
        }

        disposeParking = CanvasUtils.getParkingList(context, 30, parkingPosition)
                .doOnComplete(() -> {
                    parkingPageFragment.hidePaginatingProgress();
                    setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                    if (isPaginating) {
                        MainApplication.instance.setPaginatingEnd();
                        MainApplication.instance.onTripDataRefresh.setValue(new ArrayList<>(parkingList));
                    } else {
                        photoList.clear();
                        currentPicturePosition = 0;
                        loadPhotoRange(0, false);
                    }
                })
                .subscribe(parking -> {
                            for (final DvrFile dvrFile : parking) {
                                // Parking files get the TYPE_EVENT item type and an ID, as in
                                // loadDataFromSD.
                                dvrFile.setItemType(DvrListItem.TYPE_EVENT);
                                dvrFile.setId();
                            }
                            parkingList.addAll(parking);
                            currentParkingPosition += parking.size();
                            allParkingListShowing = parking.size() < 30;
                        },
                        Throwable::printStackTrace);
    }

    /**
     * Fills the drawer spinner with phone folders, picks one, rereads all four lists from local
     * storage and marks them complete. A null dvrSSID means the first folder found. Outside
     * all-files mode, the items are also checked in the background before the tabs get them.
     * setAllData runs at the end unless the drawer is null.
     */
    public final void loadDataFromSD(String dvrSSID) {
        final ArrayList<String> dvrFolderList = new ArrayList<>();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final Context context = requireContext();
            // Android Q and later use the app's own external files directory; older versions use a
            // fixed folder under Android/data.
            File sdRoot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? context.getExternalFilesDir(null)
                    : new File(Environment.getExternalStorageDirectory(), "/Android/data/com.draravex.dvr.center");
            if (sdRoot.exists()) {
                final File[] fileList = sdRoot.listFiles();
                // Only folders whose name contains the fixed marker string are offered. listFiles
                // can return null, which leaves the folder list empty.
                if (fileList != null && fileList.length > 0) {
                    for (File folder : fileList) {
                        String folderName = folder.getName();
                        if (folderName.contains("DRARAVEX")) {
                            dvrFolderList.add(folder.getName());
                        }
                    }
                }
            }
        } else {
            // Without mounted storage, a toast is shown and the code carries on with no folders.
            Toast.makeText(context, getString(R.string.no_read_sd_permission), Toast.LENGTH_SHORT).show();
        }

        // A null drawer stops the method before any list is touched.
        if (navigationDrawer == null) {
            return;
        }

        // The drawer's adapter field is cleared before the spinner gets the local adapter.
        navigationDrawer.adapter = null;

        // Moves the chosen folder to the front so the spinner's first row is the current one. For
        // example, [A, B, C] with B gives [B, A, C].
        if (dvrFolderList.contains(dvrSSID)) {
            dvrFolderList.remove(dvrSSID);
            dvrFolderList.add(0, dvrSSID);
        }

        if (navigationDrawer.localAdapter == null) {
            // The first setAdapter fires an onItemSelected call, and onLocalInitSelection makes
            // the listener swallow it. Later calls refill the same adapter instead of creating
            // one.
            navigationDrawer.onLocalInitSelection = true;
            navigationDrawer.localAdapter = new ArrayAdapter<>(navigationDrawer.context, android.R.layout.simple_spinner_item, dvrFolderList);
            navigationDrawer.localAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            navigationDrawer.dvrListSpinner.setAdapter(navigationDrawer.localAdapter);
            navigationDrawer.dvrListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first selection comes from attaching the adapter, not from the user
                    if (navigationDrawer.onLocalInitSelection) {
                        navigationDrawer.onLocalInitSelection = false;
                        return;
                    }

                    if (navigationDrawer.localSelectListener != null && view != null) {
                        navigationDrawer.localSelectListener.onClick(view);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            navigationDrawer.localAdapter.clear();
            navigationDrawer.localAdapter.addAll(dvrFolderList);
            navigationDrawer.localAdapter.notifyDataSetChanged();
        }

        // A null name picks the first folder and stores it. A known name is stored again. An
        // unknown name, or having no folder at all, leaves an empty name and skips getDirStruct.
        if (dvrSSID == null) {
            if (!dvrFolderList.isEmpty()) {
                dvrSSID = dvrFolderList.get(0);
                Settings.setCurrentSDStorage(getContext(), dvrSSID);

            } else {
                dvrSSID = "";
            }
        } else if (dvrFolderList.contains(dvrSSID)) {
            Settings.setCurrentSDStorage(getContext(), dvrSSID);
        } else {
            dvrSSID = "";
        }

        if (!dvrSSID.isEmpty()) {
            Utils.getDirStruct(context, dvrSSID);
        }

        // Clearing and then reassigning replaces every list with the one Utils returns.
        tripList.clear();
        tripRearList.clear();
        eventList.clear();
        parkingList.clear();
        photoList.clear();

        tripList = Utils.getTripList(context, new ArrayList<>(), 1, false, true);
        tripRearList = Utils.getTripList(context, new ArrayList<>(), 2, false, true);
        // Rear trips go after the front trips, the same layout as in connected mode.
        tripList.addAll(tripRearList);

        // Events are linked to trips by time, so tripList must be filled before this line.
        eventList = linkEventListWithTrip(Utils.getAllFileList(context, new ArrayList<>(), 4, 0, true));

        parkingList = new ArrayList<>(Utils.getAllFileList(context, new ArrayList<>(), 5, 0, true));
        for (final DvrFile dvrFile : parkingList) {
            dvrFile.setItemType(DvrListItem.TYPE_EVENT);
            dvrFile.setId();
        }

        photoList = new ArrayList<>(Utils.getAllFileList(context, new ArrayList<>(), 6, 0, true));
        for (final DvrFile dvrFile : photoList) {
            dvrFile.setId();
            dvrFile.setItemType(DvrListItem.TYPE_PHOTO);
        }

        // The ready flags let download callbacks through. The all-showing flags make every paging
        // request for local data be ignored.
        tripListReady = true;
        eventListReady = true;
        parkingListReady = true;
        photoListReady = true;

        allTripListShowing = true;
        allRearTripListShowing = true;
        allEventListShowing = true;
        allParkingListShowing = true;
        allPictureListShowing = true;

        if (!isAllFilesMode) {
            // The four lists are combined, each reversed, in the order trips, events, parking,
            // photos.
            final ArrayList<DvrListItem> dvrListItems = new ArrayList<>();
            dvrListItems.addAll(getReversedList(tripList));
            dvrListItems.addAll(getReversedList(eventList));
            dvrListItems.addAll(getReversedList(parkingList));
            dvrListItems.addAll(getReversedList(photoList));
            final ArrayList<DvrListItem> listItems = new ArrayList<>(dvrListItems);
            final String dvrIp = Settings.getDvrIp(requireContext());

            // A check still running from an earlier call is disposed so that only one runs at a
            // time.
            if (Utils.checkDisposable != null && !Utils.checkDisposable.isDisposed()) {
                Utils.checkDisposable.dispose();
            }

            final ArrayList<DvrListItem> checkList = new ArrayList<>(listItems);
            // Utils.dvrIP is set before the check starts. TripSourceFunction then runs for each
            // item on an io thread.
            Utils.dvrIP = dvrIp;
            // Checks every listed item against the DVR in the background
            Utils.checkDisposable = Observable.<DvrListItem>create(emitter -> {
                        for (final DvrListItem item : checkList) {
                            emitter.onNext(item);
                        }
                        emitter.onComplete();
                    })
                    .subscribeOn(Schedulers.io())
                    .map(item -> (DvrListItem) TripSourceFunction.INSTANCE.apply(item))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(checkedItem -> {
                            },
                            Throwable::printStackTrace,
                            () -> {
                                // onNext ignores the mapped values; the tabs get the lists only
                                // after every item has passed.
                                setFragmentData(tripsPageFragment, new ArrayList<>(tripList));
                                setFragmentData(eventPageFragment, new ArrayList<>(eventList));
                                setFragmentData(parkingPageFragment, new ArrayList<>(parkingList));
                                setFragmentData(picturePageFragment, new ArrayList<>(photoList));
                            });
        }

        // setAllData runs right away, before any background check has finished.
        setAllData();
    }

    /**
     * Copies each download's state onto every item whose ID equals the download's group; an empty
     * list changes nothing. For example, a download with group 7 and status ordinal 3 sets status
     * 1 on each item with ID 7 in any of the four lists.
     */
    public final void setDownloadStatus(final List<Download> downloadsList) {
        if (downloadsList.isEmpty()) {
            return;
        }

        int downloadStatus = 0;

        for (final Download download : downloadsList) {
            // Downloads whose file name contains NMEA do not change any item's status.
            if (download.getFile().contains("NMEA")) {
                continue;
            }

            // The mapping depends on the declaration order of the download library's status enum.
            // Ordinals without a case (any above 9) keep the value set for the previous download
            // in this loop, or 0 for the first one.
            switch (download.getStatus().ordinal()) {
                case 0:
                case 5:
                case 6:
                case 7:
                case 8: {
                    downloadStatus = 0;
                    break;
                }

                case 1:
                case 9: {
                    downloadStatus = 3;
                    break;
                }

                case 2: {
                    downloadStatus = 2;
                    break;
                }

                case 3: {
                    downloadStatus = 1;
                    break;
                }

                case 4: {
                    downloadStatus = 4;
                    break;
                }
            }

            // Matching runs across all four lists, so the same ID in two lists gets the status in
            // both.
            for (final Trip item : tripList) {
                if (download.getGroup() == item.getID()) {
                    item.setDownloadStatus(downloadStatus);
                }
            }

            for (final Event item : eventList) {
                if (download.getGroup() == item.getID()) {
                    item.setDownloadStatus(downloadStatus);
                }
            }

            for (final DvrFile item : parkingList) {
                if (download.getGroup() == item.getID()) {
                    item.setDownloadStatus(downloadStatus);
                }
            }

            for (final DvrFile item : photoList) {
                if (download.getGroup() == item.getID()) {
                    item.setDownloadStatus(downloadStatus);
                }
            }
        }

    }

    /**
     * Computes trip details over tripList through Utils. Each computed trip redraws its row, and
     * reaching the end of the list disposes the calculation.
     */
    public final void calculateTripInfo() {
        Utils.calculateTripInfo(tripList, new Utils.OnListReadyCallback() {
            @Override
            public void onListReady() {
                Log.d("Parse_NMEA", "ОК");
                Utils.disposeCalculateTrip();
            }

            @Override
            public void onTripCalculated(final DvrListItem item) {
                Log.d("Parse_NMEA", "trip: " + item.getStartTimeString());
                // As with the other row updates, the redraw is posted to the RecyclerView and
                // finds the row by ID at that point.
                final ListPageFragment fragment = tripsPageFragment;
                fragment.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(item.getID()));
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                Log.d("Parse_NMEA", throwable.getMessage(), throwable);
            }
        });
    }

    /**
     * Wraps each file in an Event with its unix timestamp and links it to a trip whose time range
     * contains it, bounds included. If ranges overlap, the last matching trip in tripList wins.
     * For example, a timestamp of 100 with trips [50, 150] and [90, 200] links to the second. An
     * empty tripList leaves every event unlinked.
     */
    public final ArrayList<Event> linkEventListWithTrip(final List<DvrFile> eventDraravexList) {
        // The result holds one event per file, in input order.
        final ArrayList<Event> eventsList = new ArrayList<>(eventDraravexList.size());
        for (final DvrFile dvrFile : eventDraravexList) {
            dvrFile.setUnixTimeStamp();
            final Event event = new Event(dvrFile);
            event.setTimeStamp(dvrFile.getUnixTimeStamp());
            event.setEventId();

            if (tripList.isEmpty()) {
                eventsList.add(event);
                continue;
            }

            for (final Trip trip : tripList) {
                if (event.getTimeStamp() >= trip.getStartTime() && event.getTimeStamp() <= trip.getEndTime()) {
                    event.setTrip(trip);
                }
            }

            eventsList.add(event);
        }

        return eventsList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireContext returns the context just attached; it is kept for the many calls that use
        // the field.
        this.context = requireContext();
    }

    /**
     * Always returns false; nothing is handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Open dialogs close and all four loads are disposed. A reload cut short here starts again
        // on resume, since onResume calls dispatchOnConnected while connected.
        dismissDialogs();

        if (disposePhoto != null) disposePhoto.dispose();
        if (disposeParking != null) disposeParking.dispose();
        if (disposeTrip != null) disposeTrip.dispose();
        if (disposeEvent != null) disposeEvent.dispose();
    }

    /**
     * Closes every dialog field that is set; the references are not cleared.
     */
    public final void dismissDialogs() {
        if (connectingProgressDialog != null) {
            connectingProgressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (getTripDialog != null) {
            getTripDialog.dismiss();
        }

        if (filterDialog != null) {
            filterDialog.dismiss();
        }

        if (firmwareProgressDialog != null) {
            firmwareProgressDialog.dismiss();
        }


        if (firmwareUpdateRequestDialog != null) {
            firmwareUpdateRequestDialog.dismiss();
        }


        if (manualFirmwareUpdateDialog != null) {
            manualFirmwareUpdateDialog.dismiss();
        }


        if (firmwareWarningDialog != null) {
            firmwareWarningDialog.dismiss();
        }


        if (firmwareUpdateErrorDialog != null) {
            firmwareUpdateErrorDialog.dismiss();
        }
    }

    @Override
    public void onAddDownloads(int groupId) {
        // Downloads added: status 3 with progress 0.
        changeDownloadStatus(groupId, 3, null, 0, false);
    }

    @Override
    public void onForeground() {
        // Like onResume, this allows every orientation.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // On return from settings or streaming, the DVR is asked to leave settings, then to enter
        // playback again (PlaybackEnterCallback: playback mode stored, heartbeat running). Flags
        // are cleared and lists reloaded only when a response arrives; on failure both flags stay set.
        if (MainApplication.isSetting || MainApplication.isStream) {
            final Context context = this.context;
            // Runs only when the DVR answers, through PlaybackEnterCallback.
            final Runnable onPlaybackMode = () -> {
                MainApplication.isSetting = false;
                MainApplication.isStream = false;
                updateAllFragments();
            };
            final MaterialDialog dialog = CanvasUtils.showProgressDialog(context, context.getString(R.string.please_wait_dialog));
            // The wait dialog closes itself after 10000 ms, whatever the response.
            CanvasUtils.delayedCloseDialog(dialog, 10000);
            Log.d("Switch_to_mode: ", "switchFromSettingsToPlaybackMode_Settings exit");
            RestFactory.getService(Settings.getDvrIp(context)).sendDvrProperty("Setting", "exit")
                    .enqueue(new PlaybackEnterCallback(context, onPlaybackMode, dialog));
        }
    }

    @Override
    public void onGroupDownload(int groupId) {
        // Group finished: status 4 on the isGroupDone path, which moves each item's paths to the
        // local copies.
        changeDownloadStatus(groupId, 4, null, 0, true);
    }

    @Override
    public void onPausedDownloads(int groupId) {
        // Paused: status 1, with progress reset to 0.
        changeDownloadStatus(groupId, 1, null, 0, false);
    }

    @Override
    public void onProgressChanged(final int groupId, final List<Download> downloadList, final int progress) {
        Log.d("download_progress", "download_id: " + groupId + " progress: " + progress);
        // Progress: status 2 with the percentage, plus the group's downloads for the second-ID
        // link.
        changeDownloadStatus(groupId, 2, downloadList, progress, false);
    }

    @Override
    public void onCancelDownloads(int groupId) {
        // Cancelled: status 0 with progress 0.
        changeDownloadStatus(groupId, 0, null, 0, false);
    }

    /**
     * Applies one download event to the first item with that ID in each list and redraws its row.
     * Nothing happens until all four lists are ready. In local mode, a finished group reloads
     * everything on the UI thread instead. Items already at status 4 keep their state.
     */
    public final void changeDownloadStatus(final int groupId, final int downloadStatus, final List<Download> downloadList, final int progress, boolean isGroupDone) {
        final boolean isAllDataReady = tripListReady && eventListReady && parkingListReady && photoListReady;
        if (!isAllDataReady) {
            return;
        }

        if (isGroupDone && !isAllFilesMode) {
            requireActivity().runOnUiThread(this::updateAllFragments);
            return;
        }

        for (final Trip item : tripList) {
            // Trips match either their own ID or the second ID that is linked further down.
            if (item.getID() == groupId || item.getSecondId() == groupId) {
                if (item.getDownloadingStatus() != 4) {
                    item.setDownloadingProgress(progress);
                    item.setDownloadStatus(downloadStatus);
                    if (isGroupDone) {
                        // For a finished trip, the trip and each of its files get source 2. Each
                        // file's alt path is set to the DVR address plus its path, and its full
                        // path moves into the local normal folder under the same file name. For
                        // example, a full path ending in clip.mp4 becomes the normal folder plus
                        // clip.mp4.
                        item.setTripFileSource(2);
                        for (final DvrFile dvrFile : item.getFilesList()) {
                            dvrFile.setFilesSource(2);
                            dvrFile.setAltPath(Settings.getDvrIp(context) + dvrFile.path);
                            String fileName = (new File(dvrFile.getFullPath())).getName();
                            dvrFile.setFullPath((new File(Settings.getNormalDirPath(context), fileName)).getAbsolutePath());
                        }
                    }

                    final ListPageFragment fragment = tripsPageFragment;
                    fragment.recyclerView.post(() -> fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(item.getID())));
                }

                // Breaks after the first match, whether or not that item was updated.
                break;
            }
        }

        for (final Event item : eventList) {
            if (item.getID() == groupId) {
                if (item.getDownloadingStatus() != 4) {
                    if (isGroupDone) {
                        // Events, parking files and photos move to the event, parking and photo
                        // folders in the same way.
                        item.getDvrFile().setFilesSource(2);
                        item.getDvrFile().setAltPath(Settings.getDvrIp(context) + item.getDvrFile().path);
                        String fileName = (new File(item.getDvrFile().getFullPath())).getName();
                        String fullPath = (new File(Settings.getEventDirPath(context), fileName)).getAbsolutePath();
                        item.getDvrFile().setFullPath(fullPath);
                    }
                    item.setDownloadStatus(downloadStatus);
                    item.setDownloadProgress(progress);
                    final ListPageFragment fragment = eventPageFragment;
                    fragment.recyclerView.post(() -> fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(item.getID())));
                }

                break;
            }
        }

        for (final DvrFile item : parkingList) {
            if (item.getID() == groupId) {
                if (item.getDownloadingStatus() != 4) {
                    if (isGroupDone) {
                        item.setFilesSource(2);
                        item.setAltPath(Settings.getDvrIp(context) + item.path);
                        String fileName = (new File(item.getFullPath())).getName();
                        item.setFullPath((new File(Settings.getParkingDirPath(context), fileName)).getAbsolutePath());
                    }
                    item.setDownloadProgress(progress);
                    item.setDownloadStatus(downloadStatus);
                    final ListPageFragment fragment = parkingPageFragment;
                    fragment.recyclerView.post(() -> fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(item.getID())));
                }

                break;
            }
        }

        for (final DvrFile item : photoList) {
            if (item.getID() == groupId) {
                if (item.getDownloadingStatus() != 4) {
                    item.setDownloadProgress(progress);
                    item.setDownloadStatus(downloadStatus);
                    if (isGroupDone) {
                        item.setFilesSource(2);
                        String fileName = (new File(item.getFullPath())).getName();
                        String fullPath = (new File(Settings.getPhotoDirPath(context), fileName)).getAbsolutePath();
                        item.setAltPath(Settings.getDvrIp(context) + item.path);
                        item.setFullPath(fullPath);
                    }
                    final ListPageFragment fragment = picturePageFragment;
                    fragment.recyclerView.post(() -> fragment.adapter.notifyItemChanged(fragment.findListItemIndexByID(item.getID())));
                }

                break;
            }
        }

        // With a download list, the first download's group becomes the second ID of the first trip
        // that owns one of those file names, and the method returns there. A non-null list must
        // have at least one element, since get(0) is read.
        if (downloadList != null) {
            final int secondId = downloadList.get(0).getGroup();
            final ArrayList<String> files = new ArrayList<>();
            for (final Download download : downloadList) {
                files.add((new File(download.getFile())).getName());
            }

            // Links the trip owning one of the downloaded files to the download group
            for (final Trip trip : tripList) {
                for (final DvrFile dvrFile : trip.getFilesList()) {
                    if (files.contains(new File(dvrFile.path).getName())) {
                        trip.setSecondId(secondId);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Replaces any pending reminder with one due a day from now. The same intent and request code
     * 0 let cancel hit the earlier alarm, and FLAG_CANCEL_CURRENT replaces the old PendingIntent.
     * RTC_WAKEUP wakes the device, and the alarm fires once.
     */
    void scheduleFirmwareUpdateReminder() {
        final AlarmManager alarmManager = (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            final Intent intent = new Intent(requireActivity(), UpdateFirmwareReceiver.class);
            final PendingIntent broadcast = PendingIntent.getBroadcast(requireActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(broadcast);
            final long currentTimeMillis = System.currentTimeMillis();
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimeMillis + AlarmManager.INTERVAL_DAY, broadcast);
        }
    }

    /**
     * Skip on the startup update prompt: reminded again in a day, and the recorder goes on as when no
     * update exists, into playback mode and then the file lists.
     */
    private void skipFirmwareUpdate() {
        scheduleFirmwareUpdateReminder();
        new EnterPlaybackRunnable(this).run();
    }

    /**
     * Handles two kinds of file. A name containing SD_CarDV.bin brings up the update prompt. Any
     * other file is read for a firmware link, shown in a manual update dialog, then deleted and
     * removed from the downloaded-firmware record; the binary file is not deleted here.
     */
    void showFirmwareUpdateDialog(final File file, final String firmwareDataPath) {
        if (file.getName().contains("SD_CarDV.bin")) {
            final Context context = this.context;
            final String dvrSSID = Settings.getCurrentDvrSSID(requireContext());
            final String content = String.format(context.getString(R.string.dialog_content_update_available), dvrSSID);
            // The prompt cannot be dismissed by back or an outside touch. Update opens
            // FirmwareUpdateFragment, and skip goes to skipFirmwareUpdate.
            firmwareUpdateRequestDialog = new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.dialog_title_update_available))
                    .cancelable(false)
                    .content(content)
                    .positiveText(context.getString(R.string.dialog_update_button))
                    .negativeText(context.getString(R.string.dialog_skip_update_button))
                    .cancelable(false)
                    .onPositive((dialog, which) -> CanvasUtils.push(MainFragment.this, new FirmwareUpdateFragment()))
                    .onNegative((dialog, which) -> skipFirmwareUpdate())
                    .show();
        } else {
            final String firmwareLink = FilesUtils.readNewFirmwareLink(file);
            // When connected, the dialog has the same update and skip actions as the prompt. When
            // offline, the positive button only closes the dialog and the negative one only
            // schedules the reminder, so the playback step is not started.
            if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
                manualFirmwareUpdateDialog = CanvasUtils.showManualUpdateDialogCallback(requireContext(),
                        firmwareLink, currentDvrSSID, new DialogUtils.DialogAction() {
                            @Override
                            public void OnPositive() {
                                CanvasUtils.push(MainFragment.this, new FirmwareUpdateFragment());
                            }

                            @Override
                            public void OnNegative() {
                                skipFirmwareUpdate();
                            }
                        });
            } else {
                manualFirmwareUpdateDialog = CanvasUtils.showManualUpdateCallbackDialogOffline(requireContext(),
                        firmwareLink, currentDvrSSID, new DialogUtils.DialogAction() {
                            @Override
                            public void OnPositive() {
                                if (manualFirmwareUpdateDialog != null) {
                                    manualFirmwareUpdateDialog.dismiss();
                                }
                            }

                            @Override
                            public void OnNegative() {
                                scheduleFirmwareUpdateReminder();
                            }
                        });
            }
            // The link file is removed right after its dialog is shown, so each link is offered
            // once.
            file.delete();
            FilesUtils.removeFromDownloadedFirmwareDataFile(firmwareDataPath, "/downloaded_firmware.dat");
        }
    }

    /**
     * Creates the four tab pages and records each one in its field on MainFragment.
     */
    public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

        public final MainFragment fragment = MainFragment.this;

        public MainFragmentPagerAdapter(final FragmentManager fragmentManager) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the
            // others stay STARTED.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * FragmentPagerAdapter calls getItem only when its fragment manager holds no page for that
         * position, so a page restored by the manager does not pass through here and its field is
         * not set. Each new page replaces its field, is seeded with a copy of the current list,
         * and sends load-more requests to its listener's paging.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                tripsPageFragment = new ListPageFragment();
                tripsPageFragment.setUpdateFragmentListener(tripUpdateListener);
                tripsPageFragment.initData(new ArrayList<>(tripList));
                tripsPageFragment.loadMoreListener = () -> tripUpdateListener.onPaginatingRequest();
                return tripsPageFragment;
            } else if (position == 1) {
                eventPageFragment = new ListPageFragment();
                eventPageFragment.setUpdateFragmentListener(eventUpdateListener);
                eventPageFragment.initData(new ArrayList<>(eventList));
                eventPageFragment.loadMoreListener = () -> eventUpdateListener.onPaginatingRequest();
                return eventPageFragment;
            } else if (position == 2) {
                parkingPageFragment = new ListPageFragment();
                parkingPageFragment.setUpdateFragmentListener(parkingUpdateListener);
                parkingPageFragment.initData(new ArrayList<>(parkingList));
                parkingPageFragment.loadMoreListener = () -> parkingUpdateListener.onPaginatingRequest();
                return parkingPageFragment;
            } else {
                picturePageFragment = new ListPageFragment();
                picturePageFragment.setUpdateFragmentListener(photoUpdateListener);
                picturePageFragment.initData(new ArrayList<>(photoList));
                picturePageFragment.loadMoreListener = () -> photoUpdateListener.onPaginatingRequest();
                return picturePageFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the tag under which the fragment manager holds the page.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);

            mFragmentTags.put(position, fragment.getTag());

            return fragment;
        }
    }
}
