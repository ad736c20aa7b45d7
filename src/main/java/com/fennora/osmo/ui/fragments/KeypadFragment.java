/*
 * Fragment for a dial keypad, with this fragment as the one click listener for every button. It
 * tells the buttons apart by view id. A key button appends its label to the digits field, delete
 * removes the last character, and call broadcasts the typed number to OutgoingCallReceiver.
 */
package com.fennora.osmo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fennora.osmo.R;
import com.fennora.osmo.phone.OutgoingCallReceiver;

/**
 * The Keypad tab: digits, and a call button that hands the number to OutgoingCallReceiver as a
 * keypad call.
 */
public class KeypadFragment extends Fragment implements View.OnClickListener {

    /**
     * Ids of the buttons that type their label text. onClick treats any id other than call or
     * delete as one of these.
     */
    private static final int[] KEYS = { R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
            R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9, R.id.keypad_star,
            R.id.keypad_pound };

    private EditText digits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.keypad_fragment, container, false);
        digits = (EditText) view.findViewById(R.id.keypad_digits);
        for (int key : KEYS) {
            view.findViewById(key).setOnClickListener(this);
        }
        view.findViewById(R.id.keypad_delete).setOnClickListener(this);
        view.findViewById(R.id.keypad_call).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.keypad_call) {
            // Surrounding spaces are trimmed, and a number that is empty or only spaces sends
            // nothing.
            String number = digits.getText().toString().trim();
            if (!TextUtils.isEmpty(number)) {
                // An explicit broadcast to the receiver class, carrying the action, the number
                // under extra Address and a flag that marks it as a keypad call.
                Intent intent = new Intent(getActivity(), OutgoingCallReceiver.class);
                intent.setAction("com.fennora.osmo.action.NEW_CALL");
                intent.putExtra("Address", number);
                intent.putExtra("com.fennora.osmo.extra.KEYPAD_CALL", true);
                getActivity().sendBroadcast(intent);
            }
        } else if (view.getId() == R.id.keypad_delete) {
            int length = digits.length();
            if (length > 0) {
                // Removes only the last character, so 1234 becomes 123.
                digits.getText().delete(length - 1, length);
            }
        } else {
            // The cast relies on every other clicked view being a Button.
            digits.append(((Button) view).getText());
        }
    }
}
