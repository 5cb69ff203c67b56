/*
 * Entry activity that first makes sure every permission from PermissionUtils is granted, either at
 * once in onCreate or after the system request returns, and only then runs doAfterPermissionCheck.
 * That method prompts to turn on GPS, moves leftover files into the app's external files
 * directory, and attaches the main fragment plus a back-stack listener. onResume and onPause keep
 * MainApplication.appIsActive in step with whether the activity is in the foreground.
 */
package com.draravex.dvr.r1000;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.CanvasUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.ui.fragments.MainFragment;
import com.draravex.dvr.r1000.uinav.ScreensBackStackListener;
import com.draravex.dvr.r1000.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so that views created from here on use it.
        this.setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        boolean permissionsReady = true;
        // Stops at the first permission not granted; one missing permission is enough to ask for
        // the full set.
        for (String permission : PermissionUtils.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsReady = false;
                break;
            }
        }

        if (permissionsReady) {
            doAfterPermissionCheck();
        } else {
            ActivityCompat.requestPermissions(this, PermissionUtils.getRequiredPermissions(), 11);
        }

    }

    public final void doAfterPermissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false;

            // Any exception from the provider query leaves gpsEnabled false, so the
            // enable-location dialog is shown in that case too.
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
            }

            if (!gpsEnabled) {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.enable_location_dialog))
                        .positiveText(getString(R.string.yes))
                        .negativeText(getString(R.string.no))
                        .onPositive((dialog, which) ->
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .show();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dataDir = getExternalFilesDir(null);
            File oldDataDir;

            // move files left in the old app's external data directory
            dataDirCheck:
            if (dataDir != null) {

                // The source is a fixed folder under Android/data on shared storage; migration
                // runs only if it exists, is readable and writable, lists at least one entry, and
                // the target directory is writable.
                oldDataDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.draravex.dvr.center");

                if (!oldDataDir.exists() || !oldDataDir.canRead() || !oldDataDir.canWrite())
                    break dataDirCheck;

                File[] filesToMove = oldDataDir.listFiles();

                if (filesToMove == null || filesToMove.length == 0)
                    break dataDirCheck;

                if (!dataDir.canWrite())
                    break dataDirCheck;

                MaterialDialog progressDialog = CanvasUtils.showProgressDialog(this, getString(R.string.migrating_data));

                for (File file : filesToMove) {
                    File toFile = new File(dataDir, file.getName());
                    Log.e("migrate", "moving " + file.getAbsolutePath() + " to " + toFile.getAbsolutePath());
                    try {
                        // java.nio.file.Files.move without options throws when the target name
                        // already exists; that IOException is only logged, so such a file stays in
                        // the old directory and the loop goes on with the next one.
                        Files.move(file.toPath(), toFile.toPath());
                    } catch (IOException e) {
                        Log.e("migrate", e.toString());
                    }
                }

                // Moves run one after another on this thread, so the progress dialog is dismissed
                // only once every file has been tried.
                progressDialog.dismiss();

            }
        }

        FragmentManager fm = getSupportFragmentManager();

        // After recreation the fragment manager restores the tagged fragment, so this check keeps
        // a second MainFragment from being added.
        if (fm.findFragmentByTag("MainMap") == null) {
            findViewById(android.R.id.content).setKeepScreenOn(true);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(android.R.id.content, new MainFragment(), "MainMap");
            // commitNow attaches the fragment synchronously rather than on a later pass of the
            // main loop.
            ft.commitNow();
        }

        fm.addOnBackStackChangedListener(new ScreensBackStackListener(fm));
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication.appIsActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.appIsActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // The request code is not checked; the result counts as granted only when one result came
        // back per required permission and each is PERMISSION_GRANTED, so an empty array from a
        // cancelled request fails.
        boolean permissionGranted = grantResults != null && grantResults.length == PermissionUtils.getRequiredPermissions().length;
        if (permissionGranted) {
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
        }
        if (permissionGranted) {
            doAfterPermissionCheck();
        } else {
            // Without every permission the user can only acknowledge, and the activity then
            // finishes.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.please_enable_permission_for_resume))
                    .positiveText(getString(R.string.ok))
                    .onPositive((dialog, which) -> finish())
                    .show();
        }
    }
}
