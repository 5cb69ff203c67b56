/*
 * Checkbox listener that switches a text field between shown and masked input.
 */
package com.draravex.dvr.r1000.utils;

import android.graphics.Typeface;
import android.widget.CompoundButton;
import android.widget.EditText;

public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final EditText editText;

    public PasswordVisibilityListener(EditText editText) {
        this.editText = editText;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 1 shows plain text, 129 masks it as a password
        editText.setInputType(isChecked ? 1 : 129);
        // A password input type can change the field's font, so the default typeface is set again
        // to keep both modes looking the same.
        editText.setTypeface(Typeface.DEFAULT);
        // Puts the cursor after the last character, for example at 8 for an 8-character password.
        editText.setSelection(editText.getText().length());
    }
}
