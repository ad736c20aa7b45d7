/*
 * Lets the user edit either the logged-in user's location or their free-form note in one text
 * prompt. showDialog first runs pending fragment transactions so that a dialog shown a moment
 * earlier can be found by its tag and reused. It then sets the mode, the starting text and the
 * listener on that dialog. onCreateDialog picks the title, the prompt and the length limit from
 * the mode. On OK, submitInput stores the text on LocalUser and then passes the same text to the
 * listener.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;

public class PresenceDialog extends AppRetainDialogFragment
{
	/**
	 * Every mode value other than LOCATION_UPDATE gets the note title and prompt and is saved as a
	 * note. Only exactly NOTE_UPDATE gets the 255-character limit.
	 */
	public static final int PRESENCE_DIALOG_LOCATION_UPDATE = 0;
	public static final int PRESENCE_DIALOG_NOTE_UPDATE = 1;

	private int dialogMode = PRESENCE_DIALOG_LOCATION_UPDATE;
	private String text = "";
	/**
	 * The field is kept so that submitInput can read the typed text after the builder has created
	 * the dialog.
	 */
	private EditText editText;

	public interface PresenceDialogListener
	{
		void onDialogPositiveClick(int dialogMode, String input);
	}

	/**
	 * The listener may be null; submitInput checks it before calling it.
	 */
	PresenceDialogListener listener;

	private static PresenceDialog createInstance()
	{
		PresenceDialog dialog = new PresenceDialog();
		return dialog;
	}


	public static void showDialog(FragmentManager fragmentManager, int dialogMode, String text, PresenceDialogListener listener)
	{
		// Without this step, a show() that was committed but not yet executed would leave
		// findFragmentByTag returning null, and a second dialog would be added.
		fragmentManager.executePendingTransactions();
		//Try finding the fragment in case there is one.
		Fragment fragment = fragmentManager.findFragmentByTag("presence_dialog");

		PresenceDialog dialog;
		if (fragment != null)
		{
			dialog = (PresenceDialog) fragment;
		}
		else
		{
			dialog = createInstance();
		}
		dialog.setDialogMode(dialogMode);
		dialog.setText(text);
		dialog.setPresenceDialogListener(listener);

		// The dialog is shown only if it is not already added, so a reused dialog only gets its
		// fields updated.
		if (!dialog.isAdded())
			dialog.show(fragmentManager, "presence_dialog");
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// setting up the builder and the dialog layout
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View layout = View.inflate(getActivity(), R.layout.presence_location_note_dialog, null);
		editText = layout.findViewById(R.id.editTextView);


		// Adding Title
		if (dialogMode == PRESENCE_DIALOG_LOCATION_UPDATE)
		{
			builder.setTitle(R.string.update_location);
		}
		else
		{
			builder.setTitle(R.string.update_note);
		}

		TextView promptText = layout.findViewById(R.id.promptTextView);
		if (dialogMode == PRESENCE_DIALOG_LOCATION_UPDATE)
		{
			promptText.setText(R.string.new_location);
		}
		else
		{
			promptText.setText(R.string.new_note);
		}

		DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				submitInput();
			}
		};
		builder.setPositiveButton(R.string.OK, positiveOnClickListener);

		builder.setNegativeButton(R.string.Cancel, new DismissDialogListener());

		if (dialogMode == PRESENCE_DIALOG_LOCATION_UPDATE)
		{
			// Locations are capped at 80 characters and notes at 255. The filter is set before
			// setText, so a longer starting text is cut to the limit.
			InputFilter[] filter = {new InputFilter.LengthFilter(80)};
			editText.setFilters(filter);
		}
		else if (dialogMode == PRESENCE_DIALOG_NOTE_UPDATE)
		{
			InputFilter[] filter = {new InputFilter.LengthFilter(255)};
			editText.setFilters(filter);
		}
		editText.setText(text);
		// The whole current value is selected on focus, so typing replaces it instead of appending
		// to it.
		editText.setSelectAllOnFocus(true);
		editText.requestFocus();
		builder.setView(layout);

		return builder.create();

	}

	/**
	 * Reads the field as it is, even when empty. The mode decides whether the text becomes the
	 * location or the note, and the listener receives exactly the stored string.
	 */
	private void submitInput()
	{
		String inputStr = editText.getText().toString();

		if (dialogMode == PRESENCE_DIALOG_LOCATION_UPDATE)
		{
			LocalUser.getLoggedInUser().setLocation(inputStr);
		}
		else
		{
			LocalUser.getLoggedInUser().setFreeFormNote(inputStr);
		}

		if (listener != null)
		{
			listener.onDialogPositiveClick(dialogMode, inputStr);
		}
	}


	/**
	 * Dialog Mode defines whether the location or the note is updated
	 *
	 * @param dialogMode
	 */
	public void setDialogMode(int dialogMode)
	{
		this.dialogMode = dialogMode;
	}

	/**
	 * Text initially shown in the input field
	 *
	 * @param text
	 */
	public void setText(String text)
	{
		this.text = text;
	}


	/**
	 * Listener defines what to do when the positive button is clicked
	 *
	 * @param listener
	 */
	public void setPresenceDialogListener(PresenceDialogListener listener)
	{
		this.listener = listener;
	}

}
