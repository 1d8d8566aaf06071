/*
 * Keeps the continue button enabled only while the field holds text that ColorParser.isValidEmail
 * accepts, re-checking on each edit.
 */
package com.velvefen.passbase_sdk.ui.email_screen;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.util.ColorParser;

public final class EmailTextWatcher implements TextWatcher {
    final ActionButton button;
    final EditText editText;

    EmailTextWatcher(EditText editText, ActionButton button) {
        this.editText = editText;
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's full current text rather than the changed span s, so the result covers
        // the whole input.
        this.button.setEnable(ColorParser.isValidEmail(this.editText.getText().toString()));
    }
}
