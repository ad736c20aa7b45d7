/*
 * Shows the photo, name, number and label of the party on a call, and fills in missing details
 * from the device's contacts. getContactData normalises the call's contact data and updates only
 * the views whose text changed. When the number changes, it starts a ContactDataSearcher on a copy
 * of the data, and the searcher later calls onContactDataChange to replace the call's data and
 * refresh the views. A busy or hang-up photo locks the photo view, so later results cannot
 * overwrite it.
 */
package com.fennora.osmo.phone;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.Call;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;

public class ContactCard extends FrameLayout implements ContactDataListener {
    private final ImageView photoView;
    private final TextView nameView;
    private final TextView numberView;
    private final TextView labelView;

    private Call call;
    private ContactDataSearcher dataSearcher;

    /**
     * Set by showBusyPhoto and showDisconnectPhoto and cleared only in the constructor; while it
     * is true, updatePhoto leaves the current image in place.
     */
    private boolean photoLocked;

    public ContactCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_card, this, true);
        photoView = (ImageView) findViewById(R.id.photo);
        nameView = (TextView) findViewById(R.id.name);
        numberView = (TextView) findViewById(R.id.phoneNumber);
        labelView = (TextView) findViewById(R.id.label);
        photoLocked = false;
    }

    public void getContactData(Call call) {
        Log.d("[ContactCard]",
                "getContactData() - " + call.contactData.phoneNumber + " "
                        + call.contactData.displayName + " " + call.contactData.label);

        // cook up 'conferenced' display for a conference call
        if (call.contactData.phoneNumber.equalsIgnoreCase("In Conference")) {
            call.contactData.displayName = "";
            call.contactData.label = "";
            call.contactData.phoneNumber = getContext().getString(R.string.in_conference);
        }

        this.call = call;
        // strip the URI prefix
        this.call.contactData.phoneNumber = OsmoUriActivity.stripUriPrefix(this.call.contactData.phoneNumber);

        // A disconnected call only switches to the hang-up photo; name, number and label keep
        // their previous text.
        if (this.call.state == SipEngine.CallState.DISCONNECTED) {
            showDisconnectPhoto();
        } else {
            if (this.call.state == SipEngine.CallState.OUTGOING) {
                showDialingPhoto();
            } else {
                updatePhoto();
            }

            if (!nameView.getText().equals(call.contactData.displayName)) {
                nameView.setText(call.contactData.displayName);
            }

            if (!numberView.getText().equals(call.contactData.phoneNumber)) {
                numberView.setText(call.contactData.phoneNumber);
                // Anonymous and conference calls have nothing to look up, so the photo is cleared
                // and the unknown-contact picture is shown unless the photo is locked.
                if (numberView.getText().equals(getContext()
                        .getString(R.string.anonymous))
                        || numberView.getText().equals(
                        getContext().getString(R.string.in_conference))) {
                    this.call.contactData.photo = null;
                    updatePhoto();
                } else {
                    // Cancelling the older task stops a slow lookup for a previous number from
                    // overwriting this one, because a cancelled AsyncTask does not run
                    // onPostExecute.
                    if (dataSearcher != null) {// cancel previous request
                        dataSearcher.cancel(true);
                    }
                    dataSearcher = new ContactDataSearcher(getContext());
                    dataSearcher.setListener(this);
                    // The searcher gets its own ContactData object, so the background thread does
                    // not write into the one the views show.
                    dataSearcher
                            .execute(new ContactData(this.call.contactData));
                }
            }

            if (!labelView.getText().equals(call.contactData.label)) {
                labelView.setText(call.contactData.label);
            }
        }
    }

    private void updatePhoto() {
        if (!photoLocked) {
            if (call != null && call.contactData.photo != null) {
                photoView.setBackgroundDrawable(call.contactData.photo);
            } else {
                photoView.setBackgroundResource(R.drawable.picture_unknown);
            }
        }
    }

    private void showDialingPhoto() {
        photoView.setBackgroundResource(R.drawable.picture_dialing);
    }

    public void showBusyPhoto() {
        photoLocked = true;
        photoView.setBackgroundResource(R.drawable.picture_busy);
    }

    public void showDisconnectPhoto() {
        photoLocked = true;
        photoView.setBackgroundResource(R.drawable.picture_hangup);
    }

    @Override
    public void onContactDataChange(ContactData data) {
        dataSearcher = null;
        // A result with an empty number is dropped, and the call's data stays as it was.
        if (!TextUtils.isEmpty(data.phoneNumber)) {
            call.contactData = data;
            numberView.setText(call.contactData.phoneNumber);
            nameView.setText(call.contactData.displayName);
            labelView.setText(call.contactData.label);
            updatePhoto();
        }
    }

}
