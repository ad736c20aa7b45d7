/*
 * Retained dialog fragment for creating a contact group or editing one, with name and description
 * fields. The two showDialog overloads find the fragment by the tag group_dialog, return if it is
 * already added, and reuse it otherwise. The group overload also switches to edit mode with the
 * given ContactGroup64. onCreateDialog sets the title and prefills the fields when editing. On OK
 * it either updates the group or builds a new one and passes it to the logged-in LocalUser.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

public class GroupDialog extends AppRetainDialogFragment {

    /**
     * Chooses the title, the prefill, and whether OK updates the group or adds a new one.
     */
    private boolean editGroup = false;

    /**
     * The contact group to edit.
     */
    private ContactGroup64 group = null;
    private EditText nameInput;
    private EditText descriptionInput;

    /**
     * Sets that we want to edit a group.
     * By default the flag is false.
     * @param editGroup true if we want to edit contact group
     */
    public void setEditGroup(boolean editGroup) {
        this.editGroup = editGroup;
    }

    /**
     * Sets the contact group which we want to edit.
     * @param group the ContactGroup64 to edit
     */
    public void setGroup(ContactGroup64 group) {
        this.group = group;
    }

    private static GroupDialog createInstance(){
        GroupDialog dialogFragment = new GroupDialog();
        return dialogFragment;
    }

    public static boolean isShowing(FragmentManager fragmentManager){
        Fragment f = fragmentManager.findFragmentByTag("group_dialog");
        return (f != null);
    }

    public static void showDialog(FragmentManager fragmentManager){
        Fragment f =  fragmentManager.findFragmentByTag("group_dialog");
        GroupDialog dialog;

        // An already-added dialog is left as it is, so a second call cannot open a duplicate.
        if(f != null && f.isAdded())
            return;

        if(f != null)
            dialog = (GroupDialog) f;

        else
            dialog = GroupDialog.createInstance();

        dialog.show(fragmentManager, "group_dialog");

    }

    public static void showDialog(FragmentManager fragmentManager, ContactGroup64 _contactgroup){

        Fragment f =  fragmentManager.findFragmentByTag("group_dialog");
        GroupDialog dialog;

        if(f != null && f.isAdded()){
            return;
        }

        if(f != null){
            dialog = (GroupDialog) f;
        }
        else {
            dialog = GroupDialog.createInstance();
        }

        // Edit mode and group must be set before show, because onCreateDialog reads them when it
        // builds the view.
        dialog.setEditGroup(true);
        dialog.setGroup(_contactgroup);
        dialog.show(fragmentManager, "group_dialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.editGroup ? R.string.EditContactGroupDialog : R.string.NewGroup);
        View v = View.inflate(getActivity(), R.layout.new_group, null);
        ((TextView)v.findViewById(R.id.TextView01)).setText(getString(R.string.Name) + ":");

        ((TextView)v.findViewById(R.id.TextView02)).setText(getString(R.string.Description) + ":");

        this.nameInput = (EditText)v.findViewById(R.id.EditText01);
        this.descriptionInput = (EditText)v.findViewById(R.id.EditText02);

        // Both checks are needed for prefill; a null group leaves the fields empty.
        if(this.editGroup && this.group != null){
            this.nameInput.setText(this.group.getName());

            this.descriptionInput.setText(this.group.getDescription());
        }

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = nameInput.getText().toString();

                String description = descriptionInput.getText().toString();

                // An empty name saves nothing, but the dialog still closes.
                if(!TextUtils.isEmpty(name)){

                    if(editGroup){

                        group.setPropertyByName("name", name);

                        // An empty description leaves the stored one unchanged on edit, since only
                        // non-empty text is written.
                        if(!TextUtils.isEmpty(description)){
                            group.setPropertyByName("description", description);
                        }

                        LocalUser.getLoggedInUser().updateGroup(group);
                    }
                    else{
                        ContactGroup64 newGroup = new ContactGroup64();
                        newGroup.setPropertyByName("name", name);

                        // The same rule applies on create: with an empty field the new group gets
                        // no description property.
                        if(!TextUtils.isEmpty(description)){
                            newGroup.setPropertyByName("description", description);
                        }

                        // The new group carries only the name and optional description; it is
                        // handed to the logged-in user to add.
                        LocalUser.getLoggedInUser().addGroup(newGroup);
                    }
                }

                closeDialog();
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DismissDialogListener());
        builder.setView(v);
        return builder.create();
    }
}
