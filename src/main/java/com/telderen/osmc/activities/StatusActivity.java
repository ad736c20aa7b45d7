/*
 * Lets the logged-in user pick a presence state from a table of five or six rows, then hands off
 * to RefreshActivity. onCreate loads the state codes for the user's deployment mode into states.
 * Only when there are at least five codes does setListItems fill each row's icon and label, check
 * the radio button for the current status and attach one shared click handler. That handler reads
 * the same states array to store the chosen code on the user, starts RefreshActivity and closes
 * this screen. When presence is off for the user, the screen closes at once and shows a toast.
 */
package com.telderen.osmc.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

public class StatusActivity extends Activity 
{ 
	// Constants
	private final static String LOG_TAG = "[StatusActivity]";
	
	// Status Data
	private int[] states = null;
	
	// Activity Management Data
	private Context thisCtx		= null;
	private LocalUser localUser	= null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		//check if presence is activated
		if(LocalUser.getLoggedInUser() == null || LocalUser.getLoggedInUser().isPID_Presence())
		{
			// Prepare UI
			setTitle(R.string.SelectContactState);
			setContentView(R.layout.statusdialog_layout);			
			thisCtx = this;
			localUser = LocalUser.getLoggedInUser();
			
			// A null user gets past the presence check above, so the layout is set here but the
			// screen finishes without filling any rows.
			if(localUser != null)
			{
				// Get status data
				states = PresenceStatus64_Android.getPresenceStates(LocalUser.getLoggedInUser().getDeploymentMode());
				// With fewer than five codes the fixed rows would lack data, so the table is left
				// exactly as inflated.
				if(states != null && states.length > 4)
				{
					// everything looks fine, check whether logged in user is available
					if(LocalUser.getLoggedInUser() != null)
					{
						// Customize Listitems
						setListItems();
					}			
				}
			}
			else
				finish();
		}
		else
		{
			//if presence is deactivated, leave the view and show message
			finish();
			// finish() only schedules closing, so the toast below is still created and shown.
			Toast statusupdatetoast = Toast.makeText(getApplicationContext(), R.string.presence_deactivated, Toast.LENGTH_LONG);
			statusupdatetoast.show();
		}
	}

	
	@Override
    protected void onStop()
    {
    	super.onStop();
		Log.v(LOG_TAG, "onStop()");

		// Finishing on stop means this screen is never resumed from the back stack: leaving it
		// closes it.
		finish();
    }
 
	
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
		Log.v(LOG_TAG, "onDestroy()");
    }
	
	
	/**
	 * Returns the list position of the given mapped state, or -1 if it is not listed.
	 * With only five states, unknown states map to the last entry.
	 */
	private int getPosition(int mapping)
	{
		if(mapping == states[0])	return 0;
		else if(mapping == states[1])	return 1;
		else if(mapping == states[2])	return 2;
		else if(mapping == states[3])	return 3;
		else if(mapping == states[4])	return 4;
		else if(states.length > 5 && mapping == states[5]) return 5;
		else if(states.length == 5) return 4;
		
		// For example, with six codes and a mapping equal to none of them, every check fails and
		// -1 is returned, which setListItems shows as the first row.
		return -1;
	}
	
	
	/**
	 * Must run after setContentView, and only once states holds at least five entries. Any
	 * exception, such as a non-numeric icon string or a missing view, is written to the log file
	 * and skips all later steps, including the click handlers.
	 */
	private void setListItems() 
	{
		try
		{
			// get current mapping and position
			int mapping = LocalUser.getLoggedInUser().getPresenceStatus();
			// The stored status is converted by getMapping for the deployment mode, so that it can
			// be compared with the codes in states.
			mapping = PresenceStatus64_Android.getMapping(mapping, LocalUser.getLoggedInUser().getDeploymentMode());							
			int index = getPosition(mapping);
		
			// Prepare server data
			int textres = PresenceStatus64_Android.getPresenceStatusString(states[0], LocalUser.getLoggedInUser().getDeploymentMode());				
			// getIcon yields a drawable resource id as a string, hence each parseInt before
			// setImageResource.
			String icon = PresenceStatus64_Android.getIcon(states[0], LocalUser.getLoggedInUser().getDeploymentMode());
			
			// First Entry
			((ImageView)findViewById(R.id.ImageView01)).setImageResource(Integer.parseInt(icon));
			((TextView)findViewById(R.id.TextView01)).setText(textres);
						
			// Second Entry
			textres = PresenceStatus64_Android.getPresenceStatusString(states[1], LocalUser.getLoggedInUser().getDeploymentMode());					
			// The image ids step by two per row (01, 03, 05, 07, 09, 11), while the text ids step
			// by one.
			icon = PresenceStatus64_Android.getIcon(states[1], LocalUser.getLoggedInUser().getDeploymentMode());				
			((ImageView)findViewById(R.id.ImageView03)).setImageResource(Integer.parseInt(icon));
			((TextView)findViewById(R.id.TextView02)).setText(textres);
			
			// Third Entry
			textres = PresenceStatus64_Android.getPresenceStatusString(states[2], LocalUser.getLoggedInUser().getDeploymentMode());					
			icon = PresenceStatus64_Android.getIcon(states[2], LocalUser.getLoggedInUser().getDeploymentMode());					
			((ImageView)findViewById(R.id.ImageView05)).setImageResource(Integer.parseInt(icon));
			((TextView)findViewById(R.id.TextView03)).setText(textres);
		
			// Fourth Entry
			textres = PresenceStatus64_Android.getPresenceStatusString(states[3], LocalUser.getLoggedInUser().getDeploymentMode());					
			icon = PresenceStatus64_Android.getIcon(states[3], LocalUser.getLoggedInUser().getDeploymentMode());											
			((ImageView)findViewById(R.id.ImageView07)).setImageResource(Integer.parseInt(icon));
			((TextView)findViewById(R.id.TextView04)).setText(textres);
		
			// Fifth Entry
			textres = PresenceStatus64_Android.getPresenceStatusString(states[4], LocalUser.getLoggedInUser().getDeploymentMode());					
			icon = PresenceStatus64_Android.getIcon(states[4], LocalUser.getLoggedInUser().getDeploymentMode());						
		
			((ImageView)findViewById(R.id.ImageView09)).setImageResource(Integer.parseInt(icon));
			((TextView)findViewById(R.id.TextView05)).setText(textres);
		
			// Optional Sixth Entry
			if(states.length > 5)
			{						
				// A sixth row is filled only when six codes come back; otherwise the else branch
				// hides it.
				textres = PresenceStatus64_Android.getPresenceStatusString(states[5], LocalUser.getLoggedInUser().getDeploymentMode());						
				icon = PresenceStatus64_Android.getIcon(states[5], LocalUser.getLoggedInUser().getDeploymentMode());											
				
				((ImageView)findViewById(R.id.ImageView11)).setImageResource(Integer.parseInt(icon));
				((TextView)findViewById(R.id.TextView06)).setText(textres);
			}
			else
			{
				((TableRow)findViewById(R.id.TableRow06)).setVisibility(View.GONE);
			}
		
			// Mark currently selected entry
			switch (index) 
			{
				case 0:	((RadioButton)findViewById(R.id.RadioButton01)).setChecked(true);	break;
				case 1:	((RadioButton)findViewById(R.id.RadioButton02)).setChecked(true);	break;
				case 2:	((RadioButton)findViewById(R.id.RadioButton03)).setChecked(true);	break;
				case 3:	((RadioButton)findViewById(R.id.RadioButton04)).setChecked(true);	break;
				case 4:	((RadioButton)findViewById(R.id.RadioButton05)).setChecked(true);	break;
				case 5:	((RadioButton)findViewById(R.id.RadioButton06)).setChecked(true);	break;
				// Index -1 falls back to the first row. With five codes this cannot happen,
				// because getPosition then maps unknown codes to 4.
				default: ((RadioButton)findViewById(R.id.RadioButton01)).setChecked(true);  break;
			}
		
			// Register UI Action Handler
			OnClickListener ol = new OnClickListener();
			// One listener instance serves every row and tells them apart by view id.
			findViewById(R.id.TableRow01).setOnClickListener(ol);
			findViewById(R.id.TableRow02).setOnClickListener(ol);
			findViewById(R.id.TableRow03).setOnClickListener(ol);
			findViewById(R.id.TableRow04).setOnClickListener(ol);
			findViewById(R.id.TableRow05).setOnClickListener(ol);
		
			if(states.length > 5)
			{
				// The hidden row gets no handler, so the TableRow06 case in onClick is reached
				// only when there are six codes.
				findViewById(R.id.TableRow06).setOnClickListener(ol);
			}
		}
		catch(Exception e)
			{ LogToFile.write(Log.ERROR, LOG_TAG, e.getMessage()); }
	}
	

	/**
	 * Sets the presence status for the tapped row and starts the refresh activity.
	 */
	private class OnClickListener implements android.view.View.OnClickListener
	{	
		@Override
		public void onClick(View v) 
		{			
			// Ignores clicks if states was never loaded or is too short to match the rows.
			if(states == null || states.length < 5)
				return;
			
			switch(v.getId())
			{
				case R.id.TableRow01:
					((RadioButton)findViewById(R.id.RadioButton01)).setChecked(true);
					// The raw code from states is stored, not the row position.
					LocalUser.getLoggedInUser().setPresenceStatus(states[0]);
				break;
				
				case R.id.TableRow02:
					((RadioButton)findViewById(R.id.RadioButton02)).setChecked(true);
					LocalUser.getLoggedInUser().setPresenceStatus(states[1]);
				break;
				
				case R.id.TableRow03:
					((RadioButton)findViewById(R.id.RadioButton03)).setChecked(true);
					LocalUser.getLoggedInUser().setPresenceStatus(states[2]);
				break;
				
				case R.id.TableRow04:
					((RadioButton)findViewById(R.id.RadioButton04)).setChecked(true);
					LocalUser.getLoggedInUser().setPresenceStatus(states[3]);
				break;
				
				case R.id.TableRow05:
					((RadioButton)findViewById(R.id.RadioButton05)).setChecked(true);
					LocalUser.getLoggedInUser().setPresenceStatus(states[4]);
				break;
				
				case R.id.TableRow06:
					((RadioButton)findViewById(R.id.RadioButton06)).setChecked(true);
					LocalUser.getLoggedInUser().setPresenceStatus(states[5]);
				break;
			}
			
			// Once the status is stored, RefreshActivity is started from the saved context and
			// this screen closes.
			Intent rintent = new Intent(thisCtx, RefreshActivity.class);
			thisCtx.startActivity(rintent);	
			LogToFile.write(Log.INFO, LOG_TAG, "Started Refresh Activity");
				
			finish();
		}	
	}
}
