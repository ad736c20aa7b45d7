/*
 * Shows a contact card dialog that either displays an existing contact, with dial, chat, mail and
 * optional edit actions, or collects a new contact to add, first by user id alone and then, after
 * a mode switch, by full details. The static showDialog overloads reuse any fragment registered as
 * "contact_dialog" or create one. They copy contact values or group data into its fields and show
 * it only if it is not yet added. onCreateDialog reads those fields when it builds the view, so
 * the setters must run before that. Flags such as editable, symphoniaMode and modeChanged are
 * shared between view setup and the click listeners, and the OK listener compares input text with
 * the stored values to decide what to save.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.activities.ChatContainerActivity;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.restservice.RestConstants;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

import java.util.ArrayList;

/**
 * The String fields hold the values the dialog was opened with. They are not updated from the
 * inputs, so OK can compare them with the typed text to find changes.
 */
public class ContactDialog extends AppRetainDialogFragment {

    /**
     * Log tag used for entries written through LogToFile and Log in this class.
     */
    private final String tag = "ContactDialog";

    /**
     * One-based position of the target group in the logged-in user's group list. The OK listener
     * reads element groupPosition - 1, and only when this is above 0 and group is not "default".
     */
    private int groupPosition;
    private String group;
    private BasicContact64 contact;
    private boolean editable;
    /**
     * Set to true only by makeSymphoniaContactDialog; nothing in this class sets it back to false.
     * When true, onCreateDialog builds the new-contact form and not the contact card.
     */
    private boolean symphoniaMode;
    /**
     * Both flags are set together by the first click on the change-mode button. modeChanged moves
     * OK from adding by user id to adding a contact with full details.
     */
    private boolean modeChanged;
    private boolean modeChangeHandled;
    /**
     * The setters turn null into "" for the seven fields from lastName to userId, so
     * equalsIgnoreCase in fillChangedFields always has a non-null argument. timezone, location,
     * notice and imAddress keep null.
     */
    private String lastName;
    private String givenName;
    private String businessPhone;
    private String homePhone;
    private String cellPhone;
    private String email;
    private String userId;
    private String timezone;
    private String location;
    private String notice;
    private String imAddress;
    private boolean editButtonVisible;
    //viewabhängige Daten
    private EditText lastNameInput;
    private EditText givenNameInput;
    private EditText businessPhoneInput;
    private EditText homePhoneInput;
    private EditText mobilePhoneInput;
    private EditText emailInput;
    private EditText userIdInput;
    private EditText timezoneInput;
    private EditText locationInput;
    private EditText noticeInput;
    /**
     * These buttons start as null in the constructor, and bindDialButton and setEditMode check for
     * null before using them.
     */
    private ImageButton dialMobileButton;
    private ImageButton dialHomeButton;
    private ImageButton dialPrivateButton;
    private ImageButton createChatButton;
    private Button changeModeButton;
    private EditText imAddressInput;

    private TextView lastNameLabel;
    private TextView givenNameLabel;
    private TextView businessPhoneLabel;
    private TextView homePhoneLabel;
    private TextView mobilePhoneLabel;
    private TextView emailLabel;
    private TextView timezoneLabel;
    private TextView locationLabel;
    private TextView noticeLabel;
    private TextView chatLabel;

    /**
     * Defaults give a read-only contact card with no group ("default", position 0) and a hidden
     * edit button, until the setters or showDialog change them.
     */
    public ContactDialog() {
        super();
        this.group = "default";
        this.editable = false;
        this.symphoniaMode = false;
        this.modeChanged = false;
        this.modeChangeHandled = false;
        this.dialMobileButton = null;
        this.dialHomeButton = null;
        this.dialPrivateButton = null;
        this.createChatButton = null;
        this.groupPosition = 0;
        this.editButtonVisible = false;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public BasicContact64 getContact() {
        return contact;
    }

    public void setContact(BasicContact64 contact) {
        this.contact = contact;
    }

    /**
     * Switches the instance to new-contact mode. It must be called before onCreateDialog runs,
     * because the mode is only read there.
     */
    public void makeSymphoniaContactDialog() {
        symphoniaMode = true;
    }

    /**
     * Opens the card for an existing contact, which must be non-null because its getters are
     * called at once. Executing pending transactions first lets findFragmentByTag see a dialog
     * whose show is still queued, so a second instance is not created. Any fragment under the tag
     * is cast to ContactDialog.
     */
    public static void showDialog(Context context, FragmentManager fragmentManager, BasicContact64 contact, boolean showEdit, boolean editable) {
        fragmentManager.executePendingTransactions();
        ContactDialog dialog;
        Fragment fragment = fragmentManager.findFragmentByTag("contact_dialog");
        if (fragment != null) {
            dialog = (ContactDialog) fragment;
        } else {
            dialog = createInstance();
        }
        dialog.setContact(contact);
        dialog.setBusinessPhone(contact.getOfficePhoneAddress());
        dialog.setHomePhone(contact.getHomePhoneAddress());
        dialog.setCellPhone(contact.getCellPhoneAddress());
        dialog.setEmail(contact.getEMail());
        dialog.setGivenName(contact.getGivenName());
        dialog.setLastName(contact.getLastName());
        dialog.setNotice(contact.getFreeFormNote());
        dialog.setUserId(contact.getSymphoniaUserId());
        dialog.setTimezone(contact.getTimeZone());
        dialog.setLocation(contact.getLocation());
        dialog.setImAddress(contact.getInstantMessagingUserId());
        dialog.setEditButtonVisible(showEdit);
        dialog.setEditable(editable);
        // A dialog that is already added is not shown again. Only its fields change, and
        // onCreateDialog reads them when it next runs.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, "contact_dialog");
        }
    }

    /**
     * Opens the new-contact form for the given group. It follows the same reuse-or-create and
     * show-once steps as the other overload.
     */
    public static void showDialog(Context context, FragmentManager fragmentManager, int groupPosition, String groupName) {
        fragmentManager.executePendingTransactions();
        ContactDialog dialog;
        Fragment fragment = fragmentManager.findFragmentByTag("contact_dialog");
        if (fragment != null) {
            dialog = (ContactDialog) fragment;
        } else {
            dialog = createInstance();
        }
        dialog.makeSymphoniaContactDialog();
        dialog.setGroupPosition(groupPosition);
        dialog.setGroup(groupName);
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, "contact_dialog");
        }
    }

    private static ContactDialog createInstance() {
        return new ContactDialog();
    }


    /**
     * Inflates the layout, looks up every view, then fills it in one of two ways depending on
     * symphoniaMode. Any exception is printed and logged, and the dialog is still built with the
     * view as far as it was set up.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Contacts Layout and View //
        AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.contact_layout, null);

        try {
            LogToFile.write(Log.INFO, tag, "onCreate");
            changeModeButton = view.findViewById(R.id.Button02);
            dialPrivateButton = view.findViewById(R.id.dialprivatenumber);
            dialHomeButton = view.findViewById(R.id.dialhomenumber);
            dialMobileButton = view.findViewById(R.id.dialmobilenumber);
            createChatButton = view.findViewById(R.id.createChat);
            emailInput = view.findViewById(R.id.InputEmail);
            lastNameInput = view.findViewById(R.id.InputLastname);
            givenNameInput = view.findViewById(R.id.InputGivenname);
            businessPhoneInput = view.findViewById(R.id.InputBusinessphone);
            homePhoneInput = view.findViewById(R.id.InputHomephone);
            mobilePhoneInput = view.findViewById(R.id.InputMobilephone);
            userIdInput = view.findViewById(R.id.InputUserId);
            timezoneInput = view.findViewById(R.id.InputTimezone);
            locationInput = view.findViewById(R.id.InputLocation);
            noticeInput = view.findViewById(R.id.InputNotice);
            imAddressInput = view.findViewById(R.id.InputImAddress);

            lastNameLabel = view.findViewById(R.id.Lastname);
            givenNameLabel = view.findViewById(R.id.Givenname);
            businessPhoneLabel = view.findViewById(R.id.Businessphone);
            homePhoneLabel = view.findViewById(R.id.Homephone);
            mobilePhoneLabel = view.findViewById(R.id.Mobilephone);
            emailLabel = view.findViewById(R.id.Email);
            chatLabel = view.findViewById(R.id.Chat);
            timezoneLabel = view.findViewById(R.id.Timezone);
            locationLabel = view.findViewById(R.id.Location);
            noticeLabel = view.findViewById(R.id.Notice);

            // Contact card: the title is "lastName, givenName", for example "Lee, Ann", and the
            // inputs show the stored values.
            if (!symphoniaMode) {
                myDialogBuilder.setTitle(lastName + ", " + givenName);
                lastNameInput.setText(lastName);
                givenNameInput.setText(givenName);
                businessPhoneInput.setText(businessPhone);
                imAddressInput.setText(imAddress);
                homePhoneInput.setText(homePhone);
                mobilePhoneInput.setText(cellPhone);
                emailInput.setText(email);
                // Email becomes a tap-to-mail link only when there is an address. setEditMode
                // below applies the same rule again for read-only mode.
                if (emailInput.getText().toString().length() > 0) {
                    emailInput.setOnClickListener(new EMailListener());
                }
                userIdInput.setText(userId);
                // Timezone, location and notice rows are shown only when they have a value.
                bindOptionalField(timezone, timezoneInput, timezoneLabel);
                bindOptionalField(location, locationInput, locationLabel);
                bindOptionalField(notice, noticeInput, noticeLabel);

                // create an OnClickListener and set the listener on Button "OK" //
                Button okButton = view.findViewById(R.id.Button01);
                okButton.setOnClickListener(new OKListener());
                // set an OnClickListener on the Button Edit Contact-Data //
                Button editButton = view.findViewById(R.id.Button04);
                editButton.setOnClickListener(new EditListener());

                // The edit button is only ever made visible here. If editButtonVisible is false,
                // the layout's own visibility applies.
                if (editButtonVisible) {
                    editButton.setVisibility(View.VISIBLE);
                }
                // Applies the initial mode. With editable true, the dialog opens for editing and
                // OK saves the changes.
                setEditMode(editable);// false-> dial number, true-> edit contact's data
            } else {
                // New-contact form: only the user id input, the change-mode button and OK are
                // wired. No edit button listener is set in this branch.
                setupSymphoniaMode();
                myDialogBuilder.setTitle(R.string.NewContact);
                // create an OnClickListener and set the listener on Button "OK" //
                Button okButton = view.findViewById(R.id.Button01);
                okButton.setOnClickListener(new OKListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, tag, e.getMessage());
        }
        myDialogBuilder.setView(view);

        return myDialogBuilder.create();
    }

    /**
     * Hides both the label and the input for a null or empty value. Otherwise it shows both and
     * fills the input, so a reused view whose row was hidden becomes visible again.
     */
    private void bindOptionalField(String value, EditText input, TextView label) {
        if (TextUtils.isEmpty(value)) {
            label.setVisibility(View.GONE);
            input.setVisibility(View.GONE);
            return;
        }

        label.setVisibility(View.VISIBLE);
        input.setVisibility(View.VISIBLE);
        input.setText(value);
    }

    /**
     * Starts the new-contact form in user-id-only state: every detail row and all dial and chat
     * buttons are hidden, the user id input is enabled, and the change-mode button is shown.
     * Failures are logged at debug level only.
     */
    private void setupSymphoniaMode() {
        try {
            hideSymphoniaFields();
            userIdInput.setEnabled(true);
            changeModeButton.setVisibility(View.VISIBLE);
            changeModeButton.setOnClickListener(new ChangeModeListener());
            //noinspection ConstantConditions
            dialPrivateButton.setVisibility(View.GONE);
            //noinspection ConstantConditions
            dialMobileButton.setVisibility(View.GONE);
            //noinspection ConstantConditions
            dialHomeButton.setVisibility(View.GONE);
            //noinspection ConstantConditions
            createChatButton.setVisibility(View.GONE);
        } catch (Exception e) {
            LogToFile.write(Log.DEBUG, "ContactDialg/SymphoniaID", e.getMessage());
        }

    }

    /**
     * True whenever a fragment is registered under the dialog's tag, whether or not its window is
     * currently visible.
     */
    public static boolean isShowing(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("contact_dialog");
        return fragment != null;
    }


    /**
     * Hides the name, phone, email and IM rows and the chat label through setFieldsVisibility,
     * plus the timezone, location and notice rows. The user id input stays visible.
     */
    private void hideSymphoniaFields() {
        setFieldsVisibility(View.GONE);
        //noinspection ConstantConditions
        timezoneInput.setVisibility(View.GONE);
        //noinspection ConstantConditions
        locationInput.setVisibility(View.GONE);
        //noinspection ConstantConditions
        noticeInput.setVisibility(View.GONE);
        //noinspection ConstantConditions
        timezoneLabel.setVisibility(View.GONE);
        //noinspection ConstantConditions
        locationLabel.setVisibility(View.GONE);
        //noinspection ConstantConditions
        noticeLabel.setVisibility(View.GONE);
    }

    /**
     * Switches the form to full-detail entry. Clearing the stored values to "" means any text
     * typed later differs from them, so fillChangedFields copies it to the new contact. imAddress
     * is not reset, and a null value there counts as "". The change-mode button is hidden so the
     * switch cannot run twice.
     */
    private void resetFieldsForNewContact() {
        lastName = "";
        givenName = "";
        businessPhone = "";
        homePhone = "";
        cellPhone = "";
        email = "";
        userId = "";
        setFieldsVisibility(View.VISIBLE);
        lastNameInput.setEnabled(true);
        givenNameInput.setEnabled(true);
        businessPhoneInput.setEnabled(true);
        homePhoneInput.setEnabled(true);
        mobilePhoneInput.setEnabled(true);
        emailInput.setEnabled(true);
        imAddressInput.setEnabled(true);
        userIdInput.setEnabled(true);
        //noinspection ConstantConditions
        changeModeButton.setVisibility(View.GONE);
    }

    /**
     * Covers the name, phone, email, IM and chat rows only. It does not touch the user id,
     * timezone, location or notice views.
     */
    private void setFieldsVisibility(int visibility) {
        //noinspection ConstantConditions
        lastNameInput.setVisibility(visibility);
        //noinspection ConstantConditions
        givenNameInput.setVisibility(visibility);
        //noinspection ConstantConditions
        businessPhoneInput.setVisibility(visibility);
        //noinspection ConstantConditions
        homePhoneInput.setVisibility(visibility);
        //noinspection ConstantConditions
        mobilePhoneInput.setVisibility(visibility);
        //noinspection ConstantConditions
        emailInput.setVisibility(visibility);
        //noinspection ConstantConditions
        imAddressInput.setVisibility(visibility);
        //noinspection ConstantConditions
        lastNameLabel.setVisibility(visibility);
        //noinspection ConstantConditions
        givenNameLabel.setVisibility(visibility);
        //noinspection ConstantConditions
        businessPhoneLabel.setVisibility(visibility);
        //noinspection ConstantConditions
        homePhoneLabel.setVisibility(visibility);
        //noinspection ConstantConditions
        mobilePhoneLabel.setVisibility(visibility);
        //noinspection ConstantConditions
        emailLabel.setVisibility(visibility);
        //noinspection ConstantConditions
        chatLabel.setVisibility(visibility);
    }

    /**
     * Asks OsmoEngine whether a call can be placed now, and logs an error when it cannot. The dial
     * listeners skip the call on false but still close the dialog.
     */
    private boolean checkCallPossible() {
        boolean isCallPossible = OsmoEngine.isCallPossible();
        if (!isCallPossible) {
            Log.e(tag, "Call is not possible at this state.");
        }
        return isCallPossible;
    }

    /**
     * With true, the contact inputs become editable and the action buttons are disabled. With
     * false, the inputs are read-only and each action button is wired only when its field has
     * text. Timezone, location and notice are always read-only.
     */
    private void setEditMode(boolean enable) {
        //noinspection ConstantConditions
        setEditableView(lastNameInput, enable);
        //noinspection ConstantConditions
        setEditableView(givenNameInput, enable);
        //noinspection ConstantConditions
        setEditableView(businessPhoneInput, enable);
        //noinspection ConstantConditions
        setEditableView(homePhoneInput, enable);
        //noinspection ConstantConditions
        setEditableView(mobilePhoneInput, enable);
        //noinspection ConstantConditions
        setEditableView(userIdInput, enable);
        //noinspection ConstantConditions
        setEditableView(imAddressInput, enable);
        setViewEnabled(timezoneInput, false);
        setViewEnabled(locationInput, false);
        setViewEnabled(noticeInput, false);
        if (enable) {
            //noinspection ConstantConditions
            setEditableView(businessPhoneInput, true);
            // In edit mode the email field is plain editable text. Removing its listener stops a
            // tap from launching the mail app while the user is editing.
            emailInput.setClickable(false);
            emailInput.setOnClickListener(null);
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            emailInput.setCursorVisible(true);
            if (dialMobileButton != null) {
                setViewEnabled(dialMobileButton, false);
                //noinspection ConstantConditions
                dialMobileButton.setFocusableInTouchMode(false);
            }
            if (dialHomeButton != null) {
                setViewEnabled(dialHomeButton, false);
                //noinspection ConstantConditions
                dialHomeButton.setFocusableInTouchMode(false);
            }
            if (dialPrivateButton != null) {
                setViewEnabled(dialPrivateButton, false);
                //noinspection ConstantConditions
                dialPrivateButton.setFocusableInTouchMode(false);
            }
            // The chat button is disabled only when IM is enabled; otherwise its state is left
            // alone here.
            if (createChatButton != null && RestConstants.isIMEnabled(getContext())) {
                setViewEnabled(createChatButton, false);
                //noinspection ConstantConditions
                createChatButton.setFocusableInTouchMode(false);
            }
            //noinspection ConstantConditions
            lastNameInput.requestFocus();

        } else {
            // Read-only email with text: TYPE_NULL keeps the keyboard from opening and a tap
            // starts a mail. Without text the field cannot take focus at all.
            if (emailInput.getText().toString().length() > 0) {
                emailInput.setOnClickListener(new EMailListener());
                emailInput.setClickable(true);
                emailInput.setInputType(InputType.TYPE_NULL);
                emailInput.setCursorVisible(false);
            } else {
                emailInput.setFocusable(false);
            }

            // Each button is paired with the input that holds its number. dialPrivateButton goes
            // with businessPhoneInput, and its listener dials the office number.
            bindDialButton(dialMobileButton, new DialMobileListener(), mobilePhoneInput);
            bindDialButton(dialPrivateButton, new DialPrivateListener(), businessPhoneInput);
            bindDialButton(dialHomeButton, new DialHomeListener(), homePhoneInput);

            // When IM is disabled the chat button is hidden. Otherwise it is bound like a dial
            // button, using the IM address input.
            if (RestConstants.isIMEnabled(getContext())) {
                bindDialButton(createChatButton, new CreateChatListener(), imAddressInput);
            } else {
                //noinspection ConstantConditions
                createChatButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets enabled and focusable together. focusableInTouchMode is left as it was.
     */
    private void setViewEnabled(View view, boolean enable) {
        //noinspection ConstantConditions
        view.setEnabled(enable);
        //noinspection ConstantConditions
        view.setFocusable(enable);
    }

    /**
     * Only when enabling does this also allow touch focus, so an editable field gets focus from a
     * tap. Disabling relies on setViewEnabled alone.
     */
    private void setEditableView(View view, boolean enable) {
        setViewEnabled(view, enable);
        if (enable) {
            //noinspection ConstantConditions
            view.setFocusableInTouchMode(true);
        }
    }

    /**
     * The listener is attached only when the input has text. An empty input leaves the button
     * disabled and unfocusable, so its listener never runs on an empty number. A null button is
     * skipped.
     */
    private void bindDialButton(ImageButton button, View.OnClickListener listener, EditText input) {
        if (button == null) {
            return;
        }
        //noinspection ConstantConditions
        if (!TextUtils.isEmpty(input.getText())) {
            //noinspection ConstantConditions
            button.setOnClickListener(listener);
        } else {
            //noinspection ConstantConditions
            button.setEnabled(false);
            //noinspection ConstantConditions
            button.setFocusable(false);
            //noinspection ConstantConditions
            button.setFocusableInTouchMode(false);
        }
    }


    /**
     * Read by onCreateDialog for the initial mode and by the OK listener to decide whether to
     * save. EditListener flips it to true.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    /**
     * This setter and the six after it store "" instead of null.
     */
    public void setLastName(String lastName) {
        if (lastName != null) {
            this.lastName = lastName;
        } else {
            this.lastName = "";
        }

    }

    public void setGivenName(String givenName) {
        if (givenName != null) {
            this.givenName = givenName;
        } else {
            this.givenName = "";
        }


    }

    public void setBusinessPhone(String businessPhone) {
        if (businessPhone != null) {
            this.businessPhone = businessPhone;
        } else {
            this.businessPhone = "";
        }

    }

    public void setHomePhone(String homePhone) {
        if (homePhone != null) {
            this.homePhone = homePhone;
        } else {
            this.homePhone = "";
        }

    }

    public void setCellPhone(String cellPhone) {
        if (cellPhone != null) {
            this.cellPhone = cellPhone;
        } else {
            this.cellPhone = "";
        }

    }

    public void setEmail(String email) {
        if (email != null) {
            this.email = email;
        } else {
            this.email = "";
        }

    }

    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = userId;
        } else {
            this.userId = "";
        }

    }

    /**
     * Stored as given. A null or empty value makes bindOptionalField hide the row.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * May stay null. fillChangedFields compares a null value as "".
     */
    public void setImAddress(String imAddress) {
        this.imAddress = imAddress;
    }

    public void setEditButtonVisible(boolean visible) {
        this.editButtonVisible = visible;
    }

    /**
     * Handles OK in one of three ways, then always closes. In edit mode it saves changes to the
     * shown contact. In user-id mode it adds a contact by id. After the mode switch it adds a new
     * contact built from the typed details.
     */
    private class OKListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean contactDataIsUpdated = true;
            // The contact is updated only when at least one field differs from its stored
            // original.
            if (editable) {
                contactDataIsUpdated = fillChangedFields(contact);
                if (contactDataIsUpdated)
                    LocalUser.getLoggedInUser().updateContact(contact);
            } else if (symphoniaMode && !modeChanged) {
                String userId = userIdInput.getText().toString();
                if (userId.length() > 0 && userId.contains("@")) {
                    // Example: groupPosition 2 and group "Team" add the contact to list element 1.
                    // Position 0, or a group named "default" in any letter case, adds it without a
                    // group.
                    if (groupPosition > 0 && !group.equalsIgnoreCase("default")) {
                        ContactGroup64 contactGroup64 = (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupPosition - 1);
                        LocalUser.getLoggedInUser().addSymphoniaContact(userId, contactGroup64);
                    } else {
                        LocalUser.getLoggedInUser().addSymphoniaContact(userId);
                    }
                }
            } else if (symphoniaMode) {
                // The fresh contact receives only the fields whose text differs from the ""
                // originals. It is added only if at least one field was filled.
                BasicContact64 basicContact64 = new BasicContact64();
                contactDataIsUpdated = fillChangedFields(basicContact64);
                if (contactDataIsUpdated) {
                    if (groupPosition > 0 && !group.equalsIgnoreCase("default")) {
                        ContactGroup64 contactGroup64 = (ContactGroup64) LocalUser.getLoggedInUser().getGroupList().elementAtIndex(groupPosition - 1);
                        LocalUser.getLoggedInUser().addContact(basicContact64, contactGroup64);
                    } else {
                        LocalUser.getLoggedInUser().addContact(basicContact64);
                    }
                }
            }
            // Runs for every branch, whether or not anything was saved or added.
            closeDialog();

        }

        /**
         * Compares each input with its stored original, ignoring case, and writes only the
         * differing fields to the given contact. It returns true if any field was written.
         * Example: stored "Smith" and typed "SMITH" count as no change, so a change only in letter
         * case is never saved.
         */
        private boolean fillChangedFields(BasicContact64 contact) {
            boolean contactHasUpdate = false;
            String newEinput = lastNameInput.getText().toString();
            if (!newEinput.equalsIgnoreCase(lastName)) {
                contact.setLastName(newEinput);
                contactHasUpdate = true;
            }
            String newGinput = givenNameInput.getText().toString();
            if (!newGinput.equalsIgnoreCase(givenName)) {
                contact.setGivenName(newGinput);
                contactHasUpdate = true;
            }
            String newBphoneInput = businessPhoneInput.getText().toString();
            if (!newBphoneInput.equalsIgnoreCase(businessPhone)) {
                contact.setOfficePhoneAddress(newBphoneInput);
                contactHasUpdate = true;
            }
            String newHphoneInput = homePhoneInput.getText().toString();
            if (!newHphoneInput.equalsIgnoreCase(homePhone)) {
                contact.setHomePhoneAddress(newHphoneInput);
                contactHasUpdate = true;
            }
            String newMphoneInput = mobilePhoneInput.getText().toString();
            if (!newMphoneInput.equalsIgnoreCase(cellPhone)) {
                contact.setCellPhoneAddress(newMphoneInput);
                contactHasUpdate = true;
            }

            String newEmailInput = emailInput.getText().toString();
            if (!newEmailInput.equalsIgnoreCase(email)) {
                contact.setOfficeEMailAddress(newEmailInput);
                contactHasUpdate = true;
            }
            String newUserId = userIdInput.getText().toString();
            if (!newUserId.equalsIgnoreCase(userId)) {
                contact.setSymphoniaUserId(newUserId);
                contactHasUpdate = true;
            }
            String newImAddress = imAddressInput.getText().toString();
            // A contact without an IM address shows an empty field; that is no change.
            if (!newImAddress.equalsIgnoreCase(imAddress == null ? "" : imAddress)) {
                contact.setInstantMessagingUserId(newImAddress);
                contactHasUpdate = true;
            }

            // Points downward focus from the user id field to OK. This is set only when the
            // comparison runs.
            userIdInput.setNextFocusDownId(R.id.Button01);

            return contactHasUpdate;

        }

    }

    /**
     * Places a call to the contact's mobile number when a contact is set, the number is non-empty
     * and a call is possible now. It closes the dialog in every case.
     */
    private class DialMobileListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // contact is null in new-contact mode, and so is the number.
            if ((contact != null) && !TextUtils.isEmpty(contact.getCellPhoneAddress())) {
                if (checkCallPossible()) {
                    LogToFile.write(Log.INFO, tag, "DialMobileListener - onClick");
                    LocalUser.getLoggedInUser().callNumber(getContext(), contact.getCellPhoneAddress());
                }
            }
            closeDialog();
        }

    }

    /**
     * Dials the office number without its own empty check. bindDialButton attaches this listener
     * only when the business phone field had text.
     */
    private class DialPrivateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (contact != null) {
                if (checkCallPossible()) {
                    LogToFile.write(Log.INFO, tag, "DialPrivateListener - onClick");
                    LocalUser.getLoggedInUser().callNumber(getContext(), contact.getOfficePhoneAddress());
                }
            }
            closeDialog();
        }
    }

    /**
     * Dials the home number when a contact is set and a call is possible. It closes the dialog in
     * every case.
     */
    private class DialHomeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (contact != null) {
                if (checkCallPossible()) {
                    LogToFile.write(Log.INFO, tag, "DialHomeListener - onClick");
                    LocalUser.getLoggedInUser().callNumber(getContext(), contact.getHomePhoneAddress());
                }
            }
            closeDialog();
        }

    }

    /**
     * Opens the chat screen with the contact's IM id as the only participant. The title joins the
     * given name and last name with a space, skipping empty parts. Example: "Ann" and "Lee" give
     * "Ann Lee"; "Ann" with no last name gives "Ann".
     */
    private class CreateChatListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (contact != null) {
                LogToFile.write(Log.INFO, tag, "CreateChatListener - onClick");
                ArrayList<String> participants = new ArrayList<>();
                participants.add(contact.getInstantMessagingUserId());

                Intent intent = new Intent(getContext(), ChatContainerActivity.class);
                ArrayList<String> newParticipants = new ArrayList<String>();
                newParticipants.add(contact.getInstantMessagingUserId());
                intent.putExtra("com.fennora.osmo.extra.CHAT_PARTICIPANTS", newParticipants);
                String chatTitle = "";
                if (!TextUtils.isEmpty(contact.getGivenName())) {
                    chatTitle += contact.getGivenName();
                }
                if (!TextUtils.isEmpty(contact.getLastName())) {
                    if (chatTitle.isEmpty()) {
                        chatTitle += contact.getLastName();
                    } else {
                        chatTitle += " " + contact.getLastName();
                    }
                }
                intent.putExtra("com.fennora.osmo.extra.CHAT_TITLE", chatTitle);

                // Verify that the intent will resolve to an activity
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            closeDialog();
        }

    }

    /**
     * Opens a mail app through a mailto URI with the contact's address. The contact is
     * dereferenced here, and the listener is only attached on the existing-contact card, where
     * contact is set. It closes the dialog afterwards.
     */
    private class EMailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if ((email != null) && !TextUtils.isEmpty(contact.getEMail())) {
                LogToFile.write(Log.INFO, tag, "BusinessMail - onClick");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + contact.getEMail())); // URI mit mailto und Emailadresse
                startActivity(intent); // Starte Intent!
            }
            closeDialog();
        }

    }

    /**
     * Works once: it switches the views to edit mode, sets editable so OK saves, and disables the
     * edit button so it cannot be pressed again.
     */
    private class EditListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!editable) {
                setEditMode(true);
                editable = !editable;
                v.setEnabled(false);
            }
        }

    }

    /**
     * The first click switches the new-contact form to full-detail entry. Later clicks do nothing
     * because modeChangeHandled stays true.
     */
    private class ChangeModeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!modeChangeHandled) {
                resetFieldsForNewContact();
                modeChangeHandled = true;
                modeChanged = true;
            }
        }

    }

}
