/*
 * Asks for a name for a new group chat and hands the result to a registered listener. OK passes
 * the typed text, Skip passes the app's default group chat string, and either button closes the
 * dialog. showDialog runs pending transactions and checks its tag first. If a dialog is already
 * added, it only swaps in the new listener; otherwise it reuses or creates the fragment, applies
 * the full-screen style and shows it.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;

public class ChatNameDialog extends AppRetainDialogFragment {

    /**
     * May be null, in which case a button press only closes the dialog.
     */
    ChatNameDialogListener listener;

    private Button okButton = null;
    private Button skipButton = null;
    private EditText nameEditText = null;

    /**
     * Holds the last value handed to the listener. The read in onCreateDialog is always
     * overwritten by submitName before it is used.
     */
    private String chatName = "";

    public static boolean isShowing(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag("chat_name_dialog") != null;
    }

    private static ChatNameDialog createInstance() {
        return new ChatNameDialog();
    }

    public static void showDialog(FragmentManager fragmentManager, ChatNameDialogListener listener) {
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag("chat_name_dialog");
        ChatNameDialog chatNameDialog = null;
        if (fragment != null) {
            chatNameDialog = (ChatNameDialog) fragment;
            // An added dialog keeps its view and whatever text was typed. Only the listener is
            // replaced, so the result goes to the newest caller.
            if (chatNameDialog.isAdded()) {
                chatNameDialog.setChatNameDialogListener(listener);
                return;
            }
        } else {
            chatNameDialog = createInstance();
        }
        // The style is set before show because DialogFragment reads it when the dialog is created.
        chatNameDialog.setStyle(0, R.style.Theme_AppOsmo_NoActionBar_FullScreen);
        chatNameDialog.setChatNameDialogListener(listener);
        chatNameDialog.show(fragmentManager, "chat_name_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getContext().getString(R.string.new_group_chat));
        View alertDialogView = View.inflate(getActivity(), R.layout.chatname_dialog_layout, null);

        nameEditText = (EditText) alertDialogView.findViewById(R.id.EditText01);
        chatName = nameEditText.getText().toString();

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                submitName(false);
            }
        });
        builder.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                submitName(true);
            }
        });

        builder.setView(alertDialogView);

        return builder.create();
    }

    private void submitName(boolean skip) {
        if (skip) {
            // Skip ignores the edit field and passes the localized default group chat name
            // instead.
            chatName = getContext().getString(R.string.groupChat);
        } else {
            // The text is read at click time and passed on unchanged, even when the field is
            // empty.
            chatName = nameEditText.getText().toString();
        }
        if (listener != null) {
            listener.onDialogButtonClick(chatName);
        }
        closeDialog();
    }

    /**
     * Registers for button click callbacks
     *
     * @param listener the listener to receive button-click events.
     */
    public void setChatNameDialogListener(ChatNameDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Register a callback listener interface for the dialog button click callbacks.
     */
    public interface ChatNameDialogListener {
        void onDialogButtonClick(String chatName);
    }
}
