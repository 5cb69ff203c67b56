package androidx.transition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Pair;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DateListItem;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Files;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.rest.RestService;
import com.draravex.dvr.r1000.services.DownloadService;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;
import com.draravex.dvr.r1000.ui.fragments.OnPopupMenuClickListener;
import com.draravex.dvr.r1000.utils.DeleteAndShareCallback;
import com.draravex.dvr.r1000.utils.DeleteFileDialogCallback;
import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.utils.DisconnectDelayedCallback;
import com.draravex.dvr.r1000.utils.DisconnectShareCallback;
import com.draravex.dvr.r1000.utils.DismissOnTimerConsumer;
import com.draravex.dvr.r1000.utils.DismissOnlyCallback;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.IgnoreErrorConsumer;
import com.draravex.dvr.r1000.utils.NegativeDismissCallback;
import com.draravex.dvr.r1000.utils.NullableRunnableDialogCallback;
import com.draravex.dvr.r1000.utils.OpenUrlDialogCallback;
import com.draravex.dvr.r1000.utils.PopupMenuItemClickListener;
import com.draravex.dvr.r1000.utils.PositiveDialogCallback;
import com.draravex.dvr.r1000.utils.PositiveDismissCallback;
import com.draravex.dvr.r1000.utils.ProgressPositiveCallback;
import com.draravex.dvr.r1000.utils.RemoveFromDvrDialogCallback;
import com.draravex.dvr.r1000.utils.RemoveFromSdDialogCallback;
import com.draravex.dvr.r1000.utils.RunnableDialogCallback;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.Utils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's shared helpers: screen navigation, dialogs, the item popup menu, the recorder list
 * loaders, download intents, the stored firmware lookup and the video player factory. It keeps
 * the name and the enableZ helper of the androidx.transition class it replaces, which the
 * library's own classes (GhostViewPort) still call.
 */
public final class CanvasUtils {

    /**
     * Disk cache of played videos, created by VideoPageFragment on first use.
     */
    public static SimpleCache downloadCache;

    private static Method sReorderBarrierMethod;
    private static Method sInorderBarrierMethod;
    private static boolean sOrderMethodsFetched;

    private CanvasUtils() {
    }

    // ---- androidx.transition ----

    /**
     * Turns Z reordering of the canvas on or off, as the transition library needs it for ghost
     * views. Android 9 has no way to do it.
     */
    static void enableZ(Canvas canvas, boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (enable) {
                canvas.enableZ();
            } else {
                canvas.disableZ();
            }
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            throw new IllegalStateException("This method doesn't work on Pie!");
        }
        if (!sOrderMethodsFetched) {
            try {
                sReorderBarrierMethod = Canvas.class.getDeclaredMethod("insertReorderBarrier");
                sReorderBarrierMethod.setAccessible(true);
                sInorderBarrierMethod = Canvas.class.getDeclaredMethod("insertInorderBarrier");
                sInorderBarrierMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
            }
            sOrderMethodsFetched = true;
        }
        try {
            if (enable && sReorderBarrierMethod != null) {
                sReorderBarrierMethod.invoke(canvas);
            }
            if (!enable && sInorderBarrierMethod != null) {
                sInorderBarrierMethod.invoke(canvas);
            }
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    // ---- navigation ----

    /**
     * Back stack name and fragment tag of a pushed screen, unique per instance.
     */
    public static String composeTag(Fragment fragment) {
        return fragment.getClass().getName() + "@" + System.identityHashCode(fragment);
    }

    /**
     * The screen on top of android.R.id.content: the last one pushed, else MainFragment.
     */
    public static Fragment findTopmostFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(android.R.id.content);
    }

    /**
     * Adds the screen over the current ones in android.R.id.content. The screens below keep
     * running; back returns to them and ScreensBackStackListener tells the one on top.
     */
    public static void push(Fragment from, Fragment to) {
        String tag = composeTag(to);
        from.requireActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, to, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Closes the screen on top. Nothing happens once the activity state is saved.
     */
    public static void back(Fragment fragment) {
        FragmentManager fragmentManager = fragment.requireActivity().getSupportFragmentManager();
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Closes every pushed screen, back to MainFragment.
     */
    public static void backHome(Fragment fragment) {
        FragmentManager fragmentManager = fragment.requireActivity().getSupportFragmentManager();
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // ---- dialogs ----

    /**
     * An indeterminate progress dialog with the text, shown and not cancelable.
     */
    public static MaterialDialog showProgressDialog(Context context, String text) {
        return new MaterialDialog.Builder(context)
                .content(text)
                .progress(true, 0)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Dismisses the dialog on the main thread after the delay, if it is still showing then.
     */
    @SuppressWarnings("unchecked")
    public static void delayedCloseDialog(MaterialDialog dialog, long millis) {
        if (dialog == null) {
            return;
        }
        Observable.timer(millis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new DismissOnTimerConsumer(dialog), IgnoreErrorConsumer.INSTANCE);
    }

    /**
     * Yes/cancel question. Yes reports onPositive; cancel reports onNegative.
     */
    public static MaterialDialog showStandardActionCallbackDialog(Context context, String title, String content,
                                                                  DialogUtils.DialogCallback callback) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(context.getString(R.string.ok))
                .negativeText(context.getString(R.string.cancel))
                .cancelable(false)
                .onPositive(new PositiveDialogCallback(callback))
                .onNegative(new NegativeDismissCallback(callback))
                .show();
    }

    /**
     * Asks to leave the recorder's network. The positive button shows progressText for a while
     * and reports onPositive, which does the disconnecting; cancel reports onNegative.
     */
    public static MaterialDialog disconnectAndActionCallbackDialog(Context context, String content, String progressText,
                                                                   String positive, DialogUtils.DialogCallback callback) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positive)
                .negativeText(context.getString(R.string.cancel))
                .cancelable(false)
                .onPositive(new ProgressPositiveCallback(context, progressText, callback))
                .onNegative(new NegativeDismissCallback(callback))
                .show();
    }

    /**
     * Asks to leave the recorder's network. Yes cancels the downloads, disconnects, shows
     * progressText and runs action 5 s later; no runs onNo, if given.
     */
    public static MaterialDialog disconnectAndActionDialog(Context context, String content, String progressText,
                                                           Runnable action, Runnable onNo) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new DisconnectDelayedCallback(context, progressText, action))
                .onNegative(new NullableRunnableDialogCallback(onNo))
                .show();
    }

    /**
     * Sharing needs the phone off the recorder's network: yes disconnects and then shares the
     * item.
     */
    public static MaterialDialog disconnectAndShareDialog(Context context, DvrListItem item) {
        return new MaterialDialog.Builder(context)
                .content(context.getString(R.string.disconnect_and_share_dialog))
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new DisconnectShareCallback(context, item))
                .onNegative(DismissOnlyCallback.INSTANCE)
                .show();
    }

    /**
     * While on the recorder's network the internet is out of reach: offers the Wi-Fi settings.
     */
    public static MaterialDialog showNetworkPlugDialog(final Activity activity, Context context) {
        return new MaterialDialog.Builder(context)
                .content(context.getString(R.string.need_disconnect_from_dvr_network_message))
                .positiveText(context.getString(R.string.go_to_settings_button))
                .negativeText(context.getString(R.string.cancel))
                .onPositive(new RunnableDialogCallback(
                        () -> activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))))
                .onNegative(DismissOnlyCallback.INSTANCE)
                .show();
    }

    /**
     * A firmware update for the recorder that must be installed by hand from the link, offered
     * while connected to the recorder: update reports onPositive, skip onNegative.
     */
    public static MaterialDialog showManualUpdateDialogCallback(Context context, String link, String ssid,
                                                                DialogUtils.DialogCallback callback) {
        return new MaterialDialog.Builder(context)
                .title(context.getString(R.string.dialog_title_update_available))
                .content(manualUpdateContent(context, link, ssid))
                .positiveText(context.getString(R.string.dialog_update_button))
                .negativeText(context.getString(R.string.dialog_skip_update_button))
                .cancelable(false)
                .onPositive(new PositiveDismissCallback(callback))
                .onNegative(new NegativeDismissCallback(callback))
                .show();
    }

    /**
     * The same offer away from the recorder's network: update opens the link (the vendor site
     * when there is none) and reports onPositive, skip reports onNegative.
     */
    public static MaterialDialog showManualUpdateCallbackDialogOffline(Context context, String link, String ssid,
                                                                       final DialogUtils.DialogCallback callback) {
        final OpenUrlDialogCallback openLink =
                new OpenUrlDialogCallback(context, link == null || link.trim().isEmpty() ? null : link.trim());
        return new MaterialDialog.Builder(context)
                .title(context.getString(R.string.dialog_title_update_available))
                .content(manualUpdateContent(context, link, ssid))
                .positiveText(context.getString(R.string.dialog_update_button))
                .negativeText(context.getString(R.string.dialog_skip_update_button))
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    openLink.onClick(dialog, which);
                    callback.onPositive();
                })
                .onNegative(new NegativeDismissCallback(callback))
                .show();
    }

    private static String manualUpdateContent(Context context, String link, String ssid) {
        String content = String.format(context.getString(R.string.dialog_content_update_available), ssid);
        return link == null || link.trim().isEmpty() ? content : content + "\n" + link.trim();
    }

    /**
     * The item is on both the phone and the recorder: asks which copy to delete and goes on to
     * the matching confirmation.
     */
    public static MaterialDialog removeFromWhereDialog(Context context, DvrListItem item, FileChangeCallback callback) {
        return new MaterialDialog.Builder(context)
                .content(context.getString(R.string.delete_from_where_dialog))
                .positiveText(context.getString(R.string.dvr))
                .negativeText(context.getString(R.string.sd_card))
                .onPositive(new RemoveFromDvrDialogCallback(context, item, callback))
                .onNegative(new RemoveFromSdDialogCallback(context, item, callback))
                .show();
    }

    /**
     * Confirms deleting the item's files from the recorder.
     */
    public static MaterialDialog showRemoveFromDVRDialog(Context context, DvrListItem item, FileChangeCallback callback) {
        return new MaterialDialog.Builder(context)
                .content(context.getString(R.string.delete_from_dvr_dialog))
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new DeleteAndShareCallback(context, item, callback))
                .onNegative(DismissOnlyCallback.INSTANCE)
                .show();
    }

    /**
     * Confirms deleting the item's files from the phone.
     */
    public static MaterialDialog showRemoveFromSDDialog(Context context, DvrListItem item, FileChangeCallback callback) {
        return new MaterialDialog.Builder(context)
                .content(context.getString(R.string.delete_from_sd_dialog))
                .positiveText(context.getString(R.string.yes))
                .negativeText(context.getString(R.string.no))
                .onPositive(new DeleteFileDialogCallback(item, callback))
                .onNegative(DismissOnlyCallback.INSTANCE)
                .show();
    }

    // ---- item menu ----

    /**
     * The item's popup menu with the actions its state allows: save while only on the recorder,
     * pause and cancel while queued or downloading, resume and cancel while paused, share once
     * on the phone, delete always, rotate on request. Shown, and returned so it can be closed.
     */
    public static PopupMenu showMenu(View anchor, DvrListItem item, OnPopupMenuClickListener listener, boolean showRotate) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(R.menu.popup_menu);
        Menu menu = popupMenu.getMenu();
        int status = item.getDownloadingStatus();
        boolean downloading = status == 2 || status == 3;
        boolean paused = status == 1;
        boolean onPhone = item.getFilesSource() == DvrFile.FILE_LOCATION_SD || item.getFilesSource() == DvrFile.FILE_LOCATION_MULTIPLE;
        menu.findItem(R.id.menu_save).setVisible(!onPhone && !downloading && !paused);
        menu.findItem(R.id.menu_pause).setVisible(downloading);
        menu.findItem(R.id.menu_resume).setVisible(paused);
        menu.findItem(R.id.menu_cancel).setVisible(downloading || paused);
        menu.findItem(R.id.menu_share).setVisible(onPhone);
        menu.findItem(R.id.menu_delete).setVisible(true);
        menu.findItem(R.id.menu_rotate).setVisible(showRotate);
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(listener, item));
        popupMenu.show();
        return popupMenu;
    }

    // ---- recorder lists ----

    /**
     * A page of front camera trips from the recorder, merged with the phone's copies.
     */
    public static Observable<List<Trip>> getTripList(final Context context, final int count, int from) {
        return load(recorder(context).getTripVideo(count, from),
                files -> Utils.getTripList(context, filesOf(files), 1, false, isLastPage(files, count)));
    }

    /**
     * A page of rear camera trips from the recorder, merged with the phone's copies.
     */
    public static Observable<List<Trip>> getTripListFromRear(final Context context, final int count, int from) {
        return load(recorder(context).getTripVideoRear(count, from),
                files -> Utils.getTripList(context, filesOf(files), 2, false, isLastPage(files, count)));
    }

    /**
     * A page of events from the recorder, merged with the phone's copies.
     */
    public static Observable<List<Event>> getEventList(final Context context, final int count, int from) {
        return load(recorder(context).getEventVideo(count, from), files -> {
            List<Event> events = new ArrayList<>();
            for (DvrFile dvrFile : Utils.getAllFileList(context, filesOf(files), DvrFile.FILE_TYPE_EVENT, 0, isLastPage(files, count))) {
                dvrFile.setId();
                Event event = new Event(dvrFile);
                event.setTimeStamp(dvrFile.getUnixTimeStamp());
                event.setEventId();
                events.add(event);
            }
            return events;
        });
    }

    /**
     * A page of parking recordings from the recorder, merged with the phone's copies.
     */
    public static Observable<List<DvrFile>> getParkingList(final Context context, final int count, int from) {
        return load(recorder(context).getParkingVideo(count, from),
                files -> Utils.getAllFileList(context, filesOf(files), DvrFile.FILE_TYPE_PARKING, 0, isLastPage(files, count)));
    }

    /**
     * A page of photos from the recorder, merged with the phone's copies.
     */
    public static Observable<List<DvrFile>> getPhotoList(final Context context, final int count, int from) {
        return load(recorder(context).getPictures(count, from),
                files -> Utils.getAllFileList(context, filesOf(files), DvrFile.FILE_TYPE_PHOTO, 0, isLastPage(files, count)));
    }

    private static RestService recorder(Context context) {
        return RestFactory.getService(Settings.getDvrIp(context));
    }

    /**
     * The request runs, and its page is mapped, on the io scheduler; results arrive on the main
     * thread.
     */
    private static <T> Observable<T> load(Observable<Files> request, Function<Files, T> toItems) {
        return request.subscribeOn(Schedulers.io())
                .map(toItems)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<DvrFile> filesOf(Files files) {
        return files.list == null ? new ArrayList<>() : files.list;
    }

    /**
     * A page shorter than asked for is the last one, so all the phone's files may show.
     */
    private static boolean isLastPage(Files files, int count) {
        return files.list == null || files.list.size() < count;
    }

    /**
     * Rows for DvrItemAdapter: per day a DateListItem header with the day's items after it, in the
     * map's order.
     */
    public static ArrayList<DvrListItem> getListFromMapNew(Map<String, List<DvrListItem>> map) {
        ArrayList<DvrListItem> rows = new ArrayList<>();
        for (Map.Entry<String, List<DvrListItem>> day : map.entrySet()) {
            rows.add(new DateListItem(day.getKey()));
            rows.addAll(day.getValue());
        }
        return rows;
    }

    // ---- downloads ----

    /**
     * Hands the item to DownloadService: the item itself for a start, its id (the download
     * group) for pause, resume and cancel.
     */
    public static void sendDownloadAction(Context context, DvrListItem item, String action) {
        Intent intent = new Intent(context, DownloadService.class)
                .setAction(action)
                .putExtra("FILE_DATA", item)
                .putExtra("com.draravex.extra_group_id", item.getID());
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Fetch's folder for partly downloaded files.
     */
    public static String getFileTempDir(Context context) {
        return context.getFilesDir().getAbsoluteFile() + "/_fetchData/temp";
    }

    // ---- firmware ----

    /**
     * The downloaded firmware stored for the device id, as (file path, version), or null when
     * none is stored or its file is gone.
     */
    public static Pair<String, String> checkFirmwareUpdateById(String id) {
        File dataFile = new File(Settings.getFirmwareDirPath(null), "/downloaded_firmware.dat");
        if (id == null || !dataFile.exists()) {
            return null;
        }
        Pair<String, String> firmware = FilesUtils.getDownloadedFirmwareDataFromFile(dataFile).get(id);
        return firmware != null && firmware.first != null && new File(firmware.first).exists() ? firmware : null;
    }

    // ---- player ----

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
