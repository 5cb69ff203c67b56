package com.draravex.dvr.r1000.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.CanvasUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

public class AboutFragment extends BKFragment {

    private static final String VERSION = "2.1.34.024a51ca";

    /**
     * Static, so it is shared by every instance, and each newInstance call replaces it for all of
     * them.
     */
    public static OpenUrlListener openUrlListener;

    @BindView(R.id.version)
    public TextView version;

    public AboutFragment() {
        super(R.layout.fragment_about);
    }

    public static AboutFragment newInstance(OpenUrlListener openUrlListener) {
        AboutFragment.openUrlListener = openUrlListener;
        return new AboutFragment();
    }

    @OnClick(R.id.copyright_button)
    public void onCopyrightButton() {
        CanvasUtils.push(this, new CopyrightsFragment());
    }

    @OnClick(R.id.to_website)
    public void onLink() {
        // While connected to the DVR's Wi-Fi the listener asks to disconnect before opening the site
        if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
            openUrlListener.openUrl();
        } else {
            requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://dvr-vendor.example/")));
        }
    }

    @OnClick(R.id.menu)
    public void onMenuButton() {
        CanvasUtils.back(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Show only the first three version components, dropping the build suffix
        String modifiedVersion = VERSION;
        final String[] versionSplit = VERSION.split("\\.");
        if (versionSplit.length > 2) {
            modifiedVersion = versionSplit[0] + '.' + versionSplit[1] + '.' + versionSplit[2];
        }
        version.setText(modifiedVersion);
    }
}
