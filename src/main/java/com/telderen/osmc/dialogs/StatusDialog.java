/*
 * Shows a dialog in which the logged-in user picks a presence status from the list that
 * PresenceStatus64_Android supplies for the user's deployment mode. onCreate loads that list into
 * the states field. When the list holds at least five entries, setListItems fills five or six
 * table rows with an icon and a label, checks the row matching the current status and attaches one
 * shared click listener. A click on a row stores the matching entry of states as the user's new
 * status and then closes the dialog.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

public class StatusDialog extends Dialog
{
	/**
	 * Status codes in row order, where index i belongs to the i-th table row. It is null until
	 * onCreate runs and stays null when no user is logged in.
	 */
	private int[]	states	= null;

	public StatusDialog(Context context)
	{
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.SelectContactState);
		setContentView(R.layout.statusdialog_layout);

		// The dialog keeps its bare layout when this result is null or has fewer than five
		// entries, because setListItems reads states[0] to states[4] without checking the length.
		states = LocalUser.getLoggedInUser() != null ? PresenceStatus64_Android.getPresenceStates(LocalUser.getLoggedInUser().getDeploymentMode()) : null;
		if(states != null && states.length > 4)
		{
			if(LocalUser.getLoggedInUser() != null)
			{
				setListItems();
			}
		}
	}

	/**
	 * Returns the row index 0 to 5 by comparing the status with each entry in turn, so the caller
	 * must ensure states has at least five entries. A status missing from a five-entry list still
	 * maps to row 4. With six entries and no match, the result is -1.
	 */
	private int getPosition(int state)
	{
		if (state == states[0])
		{
			return 0;
		}
		else if (state == states[1])
		{
			return 1;
		}
		else if (state == states[2])
		{
			return 2;
		}
		else if (state == states[3])
		{
			return 3;
		}
		else if (state == states[4])
		{
			return 4;
		}
		else if (states.length > 5 && state == states[5])
		{
			return 5;
		}
		else if (states.length == 5) // Critical Error
		{
			return 4;
		}
		else
			return -1;

	}

	/**
	 * Row six is filled only when a sixth state exists and is hidden otherwise. Integer.parseInt
	 * throws if an icon string is not numeric. Any exception is logged and ends the method early,
	 * which can leave later rows unlabeled and no listeners attached.
	 */
	private void setListItems()
	{
		try
		{

			int state = LocalUser.getLoggedInUser().getPresenceStatus();
			state = PresenceStatus64_Android.getMapping(state, LocalUser.getLoggedInUser().getDeploymentMode()); // if
																													// server
																													// OSMC
																													// does
																													// not
																													// report
																													// the
																													// correct
																													// state
																													// the
																													// phone
																													// has
																													// to
																													// override
																													// these
																													// stats

			int index = getPosition(state);

			// Each row's label is a string resource id and its icon a drawable id, both looked up
			// from the same status code and deployment mode.
			int textres = PresenceStatus64_Android.getPresenceStatusString(states[0], LocalUser.getLoggedInUser().getDeploymentMode());
			String icon = PresenceStatus64_Android.getIcon(states[0], LocalUser.getLoggedInUser().getDeploymentMode());
			((ImageView) findViewById(R.id.ImageView01)).setImageResource(Integer.parseInt(icon));

			((TextView) findViewById(R.id.TextView01)).setText(textres);
			textres = PresenceStatus64_Android.getPresenceStatusString(states[1], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[1], LocalUser.getLoggedInUser().getDeploymentMode());
			((ImageView) findViewById(R.id.ImageView03)).setImageResource(Integer.parseInt(icon));

			((TextView) findViewById(R.id.TextView02)).setText(textres);
			textres = PresenceStatus64_Android.getPresenceStatusString(states[2], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[2], LocalUser.getLoggedInUser().getDeploymentMode());
			((ImageView) findViewById(R.id.ImageView05)).setImageResource(Integer.parseInt(icon));

			((TextView) findViewById(R.id.TextView03)).setText(textres);
			textres = PresenceStatus64_Android.getPresenceStatusString(states[3], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[3], LocalUser.getLoggedInUser().getDeploymentMode());
			((ImageView) findViewById(R.id.ImageView07)).setImageResource(Integer.parseInt(icon));
			
			((TextView) findViewById(R.id.TextView04)).setText(textres);
			textres = PresenceStatus64_Android.getPresenceStatusString(states[4], LocalUser.getLoggedInUser().getDeploymentMode());
			icon = PresenceStatus64_Android.getIcon(states[4], LocalUser.getLoggedInUser().getDeploymentMode());
			((ImageView) findViewById(R.id.ImageView09)).setImageResource(Integer.parseInt(icon));
			
			((TextView) findViewById(R.id.TextView05)).setText(textres);
			if(states.length > 5)
			{
				textres = PresenceStatus64_Android.getPresenceStatusString(states[5], LocalUser.getLoggedInUser().getDeploymentMode());
				icon = PresenceStatus64_Android.getIcon(states[5], LocalUser.getLoggedInUser().getDeploymentMode());
				((ImageView) findViewById(R.id.ImageView11)).setImageResource(Integer.parseInt(icon));
				((TextView) findViewById(R.id.TextView06)).setText(textres);
			}
			else
			{
				(((TableRow) findViewById(R.id.TableRow06))).setVisibility(View.GONE);
			}
			
			// An index of -1 reaches the default case, which checks the first row.
			switch (index)
			{
				case 0:
				{
					((RadioButton) findViewById(R.id.RadioButton01)).setChecked(true);
					break;
				}
				case 1:
				{
					((RadioButton) findViewById(R.id.RadioButton02)).setChecked(true);
					break;
				}
				case 2:
				{
					((RadioButton) findViewById(R.id.RadioButton03)).setChecked(true);
					break;
				}
				case 3:
				{
					((RadioButton) findViewById(R.id.RadioButton04)).setChecked(true);
					break;
				}
				case 4:
				{
					((RadioButton) findViewById(R.id.RadioButton05)).setChecked(true);
					break;
				}
				case 5:
				{
					((RadioButton) findViewById(R.id.RadioButton06)).setChecked(true);
					break;
				}
				default:
				{
					((RadioButton) findViewById(R.id.RadioButton01)).setChecked(true);
					break;
				}
			}

			// One listener instance serves every row and tells the rows apart by view id. Row six
			// gets the listener only when a sixth state exists, so onClick never reads states[5]
			// on a five-entry list.
			OnClickListener ol = new OnClickListener();
			(findViewById(R.id.TableRow01)).setOnClickListener(ol);
			(findViewById(R.id.TableRow02)).setOnClickListener(ol);
			(findViewById(R.id.TableRow03)).setOnClickListener(ol);
			(findViewById(R.id.TableRow04)).setOnClickListener(ol);
			(findViewById(R.id.TableRow05)).setOnClickListener(ol);
			if(states.length > 5)
			{
				(findViewById(R.id.TableRow06)).setOnClickListener(ol);
			}
		}
		catch (Exception e)
		{
			LogToFile.write(Log.ERROR, "StatusDialog.SetListItems", e.getMessage());
		}
	}

	private class OnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The length check guards states[0] to states[4]. Clicks on any other view fall to the
			// default case and store nothing.
			if (states != null && states.length >= 5) // TODO: Custom States
														// fixen
			{
				switch (v.getId())
				{
					case R.id.TableRow01:
					{
						((RadioButton) findViewById(R.id.RadioButton01)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[0]);
						break;
					}
					case R.id.TableRow02:
					{
						((RadioButton) findViewById(R.id.RadioButton02)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[1]);
						break;
					}
					case R.id.TableRow03:
					{
						((RadioButton) findViewById(R.id.RadioButton03)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[2]);
						break;
					}
					case R.id.TableRow04:
					{
						((RadioButton) findViewById(R.id.RadioButton04)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[3]);
						break;
					}
					case R.id.TableRow05:
					{
						((RadioButton) findViewById(R.id.RadioButton05)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[4]);
						break;
					}
					case R.id.TableRow06:
					{
						((RadioButton) findViewById(R.id.RadioButton06)).setChecked(true);
						LocalUser.getLoggedInUser().setPresenceStatus(states[5]);
						break;
					}
					default:
					{
						break;
					}
				}
			}
			// The dialog is cancelled after every click, whether or not a status was stored.
			cancel();
		}
	}
}
