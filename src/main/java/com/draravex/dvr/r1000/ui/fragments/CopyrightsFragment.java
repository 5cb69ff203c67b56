package com.draravex.dvr.r1000.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.CanvasUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.draravex.dvr.r1000.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CopyrightsFragment extends BKFragment {

    public BufferedReader reader;
    public StringBuilder copyrightsText = new StringBuilder();

    @BindView(R.id.copyright_textview)
    public TextView contentText;

    public CopyrightsFragment() {
        super(R.layout.copyrights_fragment);
    }

    @OnClick(R.id.back)
    public void onBackButton() {
        CanvasUtils.back(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String line;
        // The builder is a field that outlives the view, so without clearing it a recreated view
        // would show the text twice.
        copyrightsText.setLength(0);

        try {
            reader = new BufferedReader(new InputStreamReader(requireActivity().getAssets().open("Copyrights.txt")));
            // readLine strips line endings, so each one is added back; a two-line file "a", "b"
            // yields "a\nb\n" with a trailing newline.
            while ((line = reader.readLine()) != null) {
                copyrightsText.append(line);
                copyrightsText.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // After a read failure, whatever was read before the error is still shown, and that may be
        // nothing.
        contentText.setText(copyrightsText);
    }
}
