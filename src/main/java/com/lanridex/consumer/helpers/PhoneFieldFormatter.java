package com.lanridex.consumer.helpers;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lanridex.consumer.R;

/**
 * Formats a phone field as the user types, keeping the cursor at the end. With a button, the
 * button is enabled (blue) only while the field holds a valid cell phone number.
 */
public class PhoneFieldFormatter implements TextWatcher {

    private final EditText phoneField;
    private final Button continueButton;

    public PhoneFieldFormatter(EditText phoneField) {
        this(phoneField, null);
    }

    public PhoneFieldFormatter(EditText phoneField, Button continueButton) {
        this.phoneField = phoneField;
        this.continueButton = continueButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String number = PhoneNumberUtils.formatNumber(s.toString());
        if (number != null && !phoneField.getText().toString().equals(number)) {
            // Setting the text calls this watcher again, with the formatted text.
            phoneField.setText(number);
            phoneField.setSelection(number.length());
            return;
        }
        if (continueButton != null) {
            boolean valid = PhoneHelper.validCellPhone(PhoneNumberUtils.stripSeparators(s.toString()));
            continueButton.setEnabled(valid);
            continueButton.setBackgroundColor(continueButton.getResources().getColor(
                    valid ? R.color.nowait_button_blue : R.color.nowait_button_blue_disabled));
            continueButton.setTextColor(continueButton.getResources().getColor(
                    valid ? R.color.white : R.color.nowait_button_blue_disabled_text));
        }
    }
}
