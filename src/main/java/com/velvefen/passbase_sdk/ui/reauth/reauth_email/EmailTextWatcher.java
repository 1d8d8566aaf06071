package com.velvefen.passbase_sdk.ui.reauth.reauth_email;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velvefen.passbase_sdk.ui.ActionButton;
import com.velvefen.passbase_sdk.util.ColorParser;

/**
 * Validates email address and outputs result to button state.
 */
public final class EmailTextWatcher implements TextWatcher {
    /**
     * The watcher reads this field on each change and writes the result to the button.
     */
    final EditText emailEdit;
    final ActionButton button;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Enables the button only while the text of the email field is a valid email address.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Reads the field itself rather than charSequence. While onTextChanged runs, both hold the
        // same new text.
        boolean enabled = ColorParser.isValidEmail(emailEdit.getText().toString());
        button.setEnable(enabled);
    }

    @Override
    public void afterTextChanged(Editable s) { }

    /**
     * The caller supplies the field that is being watched, so emailEdit reads back the edited
     * text.
     */
    EmailTextWatcher(EditText emailEdit, ActionButton button) {
        this.emailEdit = emailEdit;
        this.button = button;
    }
}
