/*
 * Shows one call-journal record in a dialog and lets the user call back, video-call, delete the
 * record or add the remote party as a contact. showDialog reuses any fragment already registered
 * under the tag "journal_entry_dialog" and fills its display fields from the record: the formatted
 * date and time, the duration, the number and the icon. Only after that does it show the fragment.
 * onCreateDialog later reads those same fields to fill the inflated layout and to decide which
 * buttons are enabled. The four click listeners act on the same record and fields, and each one
 * closes the dialog when it finishes.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.journal.JournalRecord;

import java.util.Date;

public class JournalEntryDialog extends AppRetainDialogFragment
{

	/**
	 * Display values are filled in only through the setters, by showDialog, and are read when the
	 * dialog view is built.
	 */
	private String contactName;
	private String contactNumber;
	private String dateTime;
	private String duration;
	private Drawable directionIcon;
	/**
	 * A null record makes onCreate close the fragment; the listeners that call and delete act on
	 * this object.
	 */
	private JournalRecord record;

	public JournalRecord getRecord()
	{
		return record;
	}


	public void setRecord(JournalRecord record)
	{
		this.record = record;
	}


	public static JournalEntryDialog newInstance()
	{
		return new JournalEntryDialog();
	}


	/**
	 * A null record does nothing at all. Because a tagged fragment is reused, a second call
	 * overwrites the fields of an existing dialog instead of creating another one.
	 */
	public static void showDialog(Context context, FragmentManager fragmentManager, JournalRecord record, String contactName, Drawable directionIcon)
	{
		if (record != null)
		{
			//Try finding the fragment in case there is one.
			Fragment fragment = fragmentManager.findFragmentByTag("journal_entry_dialog");
			JournalEntryDialog dialog;
			if (fragment != null)
			{
				dialog = (JournalEntryDialog) fragment;
			}
			else
			{
				dialog = newInstance();
			}

			dialog.setRecord(record);
			dialog.setContactName(contactName);
			dialog.setContactNumber(record.getRemoteAddress());
			Date date = new Date(record.getCreatedTimeStamp());
			// Joins the locale's medium date format and its time format with a single space, both
			// taken from the creation timestamp read as milliseconds since the epoch.
			dialog.setDateTime(DateFormat.getMediumDateFormat(context).format(date) + ' ' + DateFormat.getTimeFormat(context).format(date));

			// The duration property is read as a count of seconds; for example "3725" is shown as
			// "1:02:05" and "65" as "01:05".
			String str = record.getStringPropertyByName("duration");
			try
			{
				dialog.setDuration(DateUtils.formatElapsedTime(Long.parseLong(str)));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Long.parseLong throws on a null or non-numeric property, so the duration falls
				// back to zero.
				dialog.setDuration("00:00:00");
			}

			dialog.setDirectionID(directionIcon);

			// The fragment is shown only when it is not already added, so reusing an open dialog
			// never adds it twice.
			if (!dialog.isAdded())
				dialog.show(fragmentManager, "journal_entry_dialog");

		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restored by the system after the process was killed, the dialog has no record to show,
		// so it closes without being built.
		if (record == null)
		{
			setShowsDialog(false);
			closeDialog();
		}
	}


	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Adding Title
		builder.setTitle(R.string.JournalRecord);
		// setting up Layout Inflater
		getActivity().getLayoutInflater();
		// The layout is inflated without a parent; builder.setView attaches it to the dialog.
		View journalDialogLayout = View.inflate(getActivity(),
				R.layout.journal_entry_layout, null);

		TextView nameView = (TextView) journalDialogLayout.findViewById(R.id.contactNameText);
		nameView.setText(contactName);
		// Single line with a trailing ellipsis, so a long name or number is cut off instead of
		// wrapping.
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.END);

		TextView numberView = (TextView) journalDialogLayout.findViewById(R.id.contactNumberText);
		numberView.setText(contactNumber);
		numberView.setSingleLine();
		numberView.setEllipsize(TextUtils.TruncateAt.END);

		TextView dateTimeTextView = (TextView) journalDialogLayout.findViewById(R.id.dateTimeText);
		dateTimeTextView.setText(dateTime);

		TextView durationTextView = (TextView) journalDialogLayout.findViewById(R.id.durationText);
		durationTextView.setText(duration);

		ImageView imageView = (ImageView) journalDialogLayout.findViewById(R.id.DirectionIcon);
		imageView.setImageDrawable(directionIcon);

		Button callView = (Button) journalDialogLayout.findViewById(R.id.CallButton);
		Button videoCallView = (Button) journalDialogLayout.findViewById(R.id.VideoCallButton);
		Button delete = (Button) journalDialogLayout.findViewById(R.id.DeleteEntryButton);
		Button move = (Button) journalDialogLayout.findViewById(R.id.JournalMoveButton);
		delete.setOnClickListener(new DeleteListener());
		callView.setOnClickListener(new CallListener());
		videoCallView.setOnClickListener(new VideoCallClickListener());


		// Made visible only when the engine reports that video is possible; otherwise the button
		// keeps the visibility set in the layout.
		if (OsmoEngine.isVideoCallPossible(getContext()))
		{
			videoCallView.setVisibility(View.VISIBLE);
		}

		// Moving the entry into contacts is offered for every record type except 9 and 10.
		if (record.getRecordType() != 10 && record.getRecordType() != 9)
		{
			move.setOnClickListener(new MoveListener());
		}
		else
		{
			move.setEnabled(false);
		}

		// This runs after the type check, so it can also disable a Move button that was just
		// wired. A name matching the UnknownAddress string (case ignored), or no call being
		// possible, disables Move, Call and Video together.
		if (getResources().getString(
				R.string.UnknownAddress).equalsIgnoreCase(contactName)
				||
				!OsmoEngine.isCallPossible())
		{
			move.setEnabled(false);
			callView.setEnabled(false);
			videoCallView.setEnabled(false);
		}
		// Video stays disabled while the SIP client's transferCall flag is set, even when the
		// earlier checks allowed it.
		if (OsmoService.sip.transferCall)
		{
			videoCallView.setEnabled(false);
		}

		builder.setView(journalDialogLayout);
		return builder.create();
	}


	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}


	/**
	 * @param contactNumber the contactNumber to set
	 */
	public void setContactNumber(String contactNumber)
	{
		this.contactNumber = contactNumber;
	}


	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}


	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration)
	{
		this.duration = duration;
	}


	/**
	 * @param directionIcon the directionIcon to set
	 */
	public void setDirectionID(Drawable directionIcon)
	{
		this.directionIcon = directionIcon;
	}

	/**
	 * Builds a contact whose last name is the shown name and whose office phone is the shown
	 * number, then adds it to the logged-in user. A null name adds nothing but still closes the
	 * dialog. An exception skips closeDialog, so the dialog stays open.
	 */
	private class MoveListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				if (contactName != null)
				{
					BasicContact64 contact = new BasicContact64();
					contact.setLastName(contactName);
					contact.setOfficePhoneAddress(contactNumber);
					LocalUser.getLoggedInUser().addContact(contact);
				}
				closeDialog();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalEntryDialog - MoveListener", e.getMessage());
			}

		}
	}


	/**
	 * The record is removed before the list is refreshed, so the refreshed journal no longer holds
	 * it.
	 */
	private class DeleteListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{

			LocalUser.getLoggedInUser().removeJournalRecord(record);
			LocalUser.getLoggedInUser().refreshJournalRecordList();
			closeDialog();
		}
	}


	/**
	 * Dials the record's remote address through the SIP client, passing 1 as the second argument.
	 * Failures are logged under the CallListener tag and leave the dialog open.
	 */
	private class VideoCallClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			try
			{
				if (record != null)
				{
					OsmoService.sip.call(record.getRemoteAddress(), 1);
				}
				closeDialog();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalEntryDialog - CallListener", e.getMessage());
			}
		}
	}

	/**
	 * Hands the remote address to the logged-in user's callNumber with this fragment's context; an
	 * exception leaves the dialog open.
	 */
	private class CallListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				if (record != null)
				{
					LocalUser.getLoggedInUser().callNumber(getContext(), record.getRemoteAddress());
				}
				closeDialog();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "JournalEntryDialog - CallListener", e.getMessage());
			}
		}
	}
}
