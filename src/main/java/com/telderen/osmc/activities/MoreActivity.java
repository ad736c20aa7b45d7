/*
 * Shows a list of extra features for the logged-in user and opens the matching screen when an
 * entry is tapped. onCreate builds the entries from feature flags, binds them through a
 * SimpleAdapter and registers this activity and mCreateAlert with LocalUser. onResume repeats that
 * registration or, if the user is gone, clears WebService's static state and closes.
 * onListItemClick maps a tapped position back to a fixed entry index, so it depends on the order
 * in which addListItems adds entries. The options menu and a quit confirmation dialog provide
 * About and logout.
 */
package com.telderen.osmc.Activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Dialogs.SelectRuleDialog;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.fennora.osmo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreActivity extends ListActivity
{
    /**
     * Only conferencingEnabled is changed here; rulesEnabled and presenceEnabled stay true, and
     * the index shift in onListItemClick relies on that.
     */
    private ArrayList<HashMap<String, String>> mylist = null;
    private SimpleAdapter mSchedule = null;
    private boolean conferencingEnabled = true;
    private boolean rulesEnabled        = true;
    private boolean presenceEnabled     = true;

    /**
     * Given to LocalUser as the error callback; it forwards the logged-in user's error message to
     * OsmoEngine. With no user the call throws, and any exception is only logged.
     */
    private final Runnable mCreateAlert = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                if (LocalUser.getLoggedInUser().getError() != null)
                {
                    OsmoEngine.errorResponse(LocalUser.getLoggedInUser().getError().getMessage());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogToFile.write(Log.ERROR, "MoreActivity", e.getMessage());
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            LogToFile.write(Log.INFO, "MoreActivity", "Create Activity");
            mylist = new ArrayList<HashMap<String, String>>();

            // Without a logged-in user, the conferencing entry is hidden.
            if (LocalUser.getLoggedInUser() != null)
            {
                // 7: conferencing feature
                conferencingEnabled = LocalUser.getLoggedInUser().isFeatureEnabled(7);
            }
            else
            {
                conferencingEnabled = false;
            }
            

            addListItems();

            // Each map's png value is bound to ImageView01 and its entry text to TextView01 in
            // more_layout.
            mSchedule = new SimpleAdapter(this, mylist, R.layout.more_layout, new String[]
            { "png", "entry" }, new int[]
            { R.id.ImageView01, R.id.TextView01 });

            setListAdapter(mSchedule);
            
            LocalUser.setGroupactivity(this);
            LocalUser.setmCreateError(mCreateAlert);
            
            LogToFile.write(Log.INFO, "MoreActivity", "Activity created successfully");
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR,"MoreActivity-onCreate", e.getMessage());
        }
    }

    /**
     * Appends the entries in a fixed order: conference, rules, subscription, presence. With every
     * flag on they sit at positions 0 to 3; with conferencing off, the other three move to 0 to 2.
     */
    public void addListItems()
    {
        HashMap<String, String> map;

        if (conferencingEnabled)
        {
            map = new HashMap<String, String>();
            map.put("png", "2130837723");
            map.put("entry", getResources().getString(R.string.ConferenceListTab));
            mylist.add(map);
        }

        if (rulesEnabled)
        {
            map = new HashMap<String, String>();
            map.put("png", "2130837804");
            map.put("entry", getResources().getString(R.string.RuleListTab));
            mylist.add(map);
        }
        
        if (presenceEnabled)
        {        	
        	map = new HashMap<String, String>();
        	map.put("png", "2130837811");
        	map.put("entry", getResources().getString(R.string.SubscriptionDialogTitle));
        	mylist.add(map);
        	
            map = new HashMap<String, String>();
            map.put("png", "2130837806");
            map.put("entry", getResources().getString(R.string.presence_tab));
            mylist.add(map);
        }       
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent i;
        
        try
        {
	        LogToFile.write(Log.INFO, "MoreActivity", "Listitem click started");
	        
	        //first item Conference List Window
	        
	        int pos = position;
	        
	        // Example: with conferencing off, tapping position 0 (rules) becomes pos 1 and opens
	        // SelectRuleDialog, just as position 1 does when conferencing is shown.
	        if(!conferencingEnabled)
	        {
	        	pos = pos + 1;
	        }
	        
	        switch(pos)
	        {
	        case 0:
	        	Intent intent = new Intent(this, ConferenceActivity.class);
	        	startActivityForResult(intent, 0);
	        	break;
	        case 1:
	            i = new Intent(this, SelectRuleDialog.class);			
                startActivityForResult(i, 4);
	            break;
	        case 2:
	            //subscription entry has no action here
	            break;
	        case 3://presence entry
	            i = new Intent(getBaseContext(), PresenceActivity.class);			
                startActivityForResult(i, 3);
	            break;
            case 4:
            	OsmoEngine.startAboutDialog(this);
            	break;
            default:
            	break;
	        }
	        
	        LogToFile.write(Log.INFO, "MoreActivity", "Activity created successfully");
        }
        
        catch (Exception e)
        {
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR,"MoreActivity-onListItemClick", e.getMessage());
        }
    }

    @Override
    public void onResume()
    {
    	try
    	{
	        super.onResume();
	        // Registration is repeated on every resume, not only in onCreate.
	        if (LocalUser.getLoggedInUser() != null)
	        {
	            LocalUser.getLoggedInUser();
	            LocalUser.setGroupactivity(this);
	            LocalUser.setmCreateError(mCreateAlert);

	        }
	        else
	        {
	            LogToFile.write(Log.WARN, "MoreActivity", "reference of local user lost");

	            // unrecoverable problem -- reset global settings and close
	            WebService.currentactivity=null;
	            WebService.mHandler = null;
	            WebService.mUpdateDisplayRunnable=null;
	            WebService.StopRequestThread();
	            WebService.setHttpTransport(null);
	            WebService.setLogout(false);
	            this.finish();
	        }
    	}
    	catch (Exception e)
        {
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR,"MoreActivity-onResume", e.getMessage());
        }
        
    }
	
    @Override
    public void onDestroy() {
    	try
    	{
    		super.onDestroy();
    	}		        
        
        catch (Exception e)
        {
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR,"MoreActivity-onDestroy", e.getMessage());
        }
    }
    
    
    /**
     * Asks before quitting; setCancelable(false) means only Yes or No closes the dialog.
     */
    public void showConfirmDialog() {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage(R.string.ReallyQuitApplication)
        .setCancelable(false)
        .setPositiveButton(R.string.Yes,
        new DialogInterface.OnClickListener() {
        
        	@Override
        	public void onClick(DialogInterface dialog, 	int id) 
        	{
        		try
        		{
	        		// Marks the session as logging out and cancels queued and current requests
	        		// before leaving.
	        		WebService.setLogout(true);
	        		WebService.cancelPendingRequests();
	        		WebService.cancelCurrentCall();
	        		// Result code 2 with logout set to true is returned only when a user is logged
	        		// in; otherwise the activity finishes with the default result.
	        		if (LocalUser.getLoggedInUser() != null)
	        		{        		
		        	    dialog.cancel();
		        	    Intent i = new Intent();
		        	    i.putExtra("logout", true);
		        	    MoreActivity.this.setResult(2, i);
	        		}
	        		MoreActivity.this.finish();
        		}
        		        
                catch (Exception e)
                {
                	e.printStackTrace();
                	LogToFile.write(Log.ERROR,"MoreActivity-onClick", e.getMessage());
                }
        	}
        
        })          
        .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
        	        dialog.cancel();
        	}
        });

        AlertDialog alert = builder.create();
        
    	alert.setOwnerActivity(MoreActivity.this);
    	
    	alert.show();

    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated more_menu show.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        return true;
        
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    // Only About is handled; returning false lets the framework continue its normal processing
	    // for every item, About included.
	    switch (item.getItemId()) {
        case R.id.About:
        	OsmoEngine.startAboutDialog(this);
        	break;
	    }
	    return false;
	}


}
