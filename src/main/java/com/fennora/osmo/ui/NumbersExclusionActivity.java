package com.fennora.osmo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.activities.base.AppListActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's exclusions, which live in the default preferences as a count "exclusionsNumber"
 * plus 1-based keys "exclusionLabel_i" and "exclusionNumber_i".
 */
public class NumbersExclusionActivity extends AppListActivity implements ExclusionDialog.ExclusionDialogListener
{
	private ArrayList<HashMap<String, String>> exclusions; // array of exclusion number entered by user
	private SimpleAdapter adapter;
	
	// store phone preferences
	private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	Log.d("[NumbersExclusionActivity]", "onCreate()");
        super.onCreate(savedInstanceState);
                
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // now get number of exclusions. Each time a user toggles voice mail number exclusion
        // or add a new exception, then we must save
        // number of exclusions: 0 means no exclusions specified; >0, actual exclusions to deal with
        int numberofExclusions = preferences.getInt("exclusionsNumber", 0);
        // The adapter keeps this list instance, so it must be changed in place and never
        // reassigned.
        exclusions = new ArrayList<HashMap<String, String>>();
        
        // if some exclusion, then cycle through them
        for (int i=1; i <= numberofExclusions; i++) {
        	// A missing key becomes an empty string, so each entry always has a non-null label and
        	// number.
        	String exclusionLabel = preferences.getString("exclusionLabel_" + i, "");
        	String exclusionNumber = preferences.getString("exclusionNumber_" + i, "");
        	
        	// string map to hold values
            HashMap<String, String> exc = new HashMap<String, String>();
            
            // add exclusion number label and number
        	exc.put("label", exclusionLabel);
        	exc.put("number", exclusionNumber);
        	
        	exclusions.add(exc);        	
        }
        
        setTitle(R.string.route_through_cell_list);  
               
        // Now let's populate exclusion display fields
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        String[] keysFrom = new String[] {"label", "number"};
        // Matched to keysFrom by index: "label" fills exclusionLabel and "number" fills
        // exclusionNumber.
        int[] resIdTo = new int[] {R.id.exclusionLabel, R.id.exclusionNumber};
        
        // finally, set adapter
        adapter = new SimpleAdapter(this, exclusions, R.layout.exclusion_list_child, 
                keysFrom, resIdTo);
        setListAdapter(adapter);
        
        // click on list item: edit exclusion
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are 0-based but stored keys start at 1, so row 0 is edited as
				// exclusion 1.
				showExclusionDialog(NumbersExclusionActivity.this, position + 1, 
						exclusions.get(position).get("label"), 
						exclusions.get(position).get("number"));				
			}		
		});
        
        // register context menu
        registerForContextMenu(getListView());
    }
    
    
    private void showExclusionDialog(ExclusionDialog.ExclusionDialogListener listener, int exclusionNumber, String label, String exclusionNumberString) {
    	ExclusionDialog.showDialog(getSupportFragmentManager(), exclusionNumber, label, exclusionNumberString, listener);
    }
    
    
    
    // Create menu options from menu description in res/menu/exclusions_menu.xml
    //
    ///////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Log.d("[NumbersExclusionActivity]", "onCreateOptionsMenu()");
    		
    	MenuInflater menuInflaterLightMenu = getMenuInflater();
    	menuInflaterLightMenu.inflate(R.menu.exclusions_menu, menu);
    	
        return true;
    }
    
    
    // Float menu for numbers deletion or edit
    ///////////////////////////////////////////////
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		Log.d("[NumbersExclusionActivity]", "onCreateContextMenu()");
		// Item ids 0 and 1 must match the ids checked in onContextItemSelected.
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Edit action
		menu.add(0, 0, 0, getString(R.string.Edit));
		// Delete action
		menu.add(0, 1, 0, getString(R.string.Delete));		
	}
    
    
    /////////////////////////////////////////////////
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		Log.d("[NumbersExclusionActivity]", "onContextItemSelected()");
		if (item == null) {						
			return false;
		}
		if (item.getMenuInfo() == null) {
			return false;
		}
		
		 // Only list views produce this menu, so the info is an AdapterContextMenuInfo.
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	     int index = info.position;

        if (item.getItemId() == 0) {
        	Log.d("[NumbersExclusionActivity]", "onContextItemSelected(): Edit");
        	showExclusionDialog(this, index+1, exclusions.get(index).get("label"), exclusions.get(index).get("number"));
        }
        // delete item
        else if (item.getItemId() == 1) {
        	Log.d("[NumbersExclusionActivity]", "onContextItemSelected(): Delete");

        	// if voice mail is deleted, record it so voice mail exclusion is not offered again
			final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String voiceMailNumber = tm.getVoiceMailNumber();
			// This reads the entry before it is removed below, so the check must stay ahead of the
			// removal. The comparison ignores case.
			if (voiceMailNumber != null && exclusions.get(index).get("number").equalsIgnoreCase(voiceMailNumber)) { 
				// update preferences to disable voice mail
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("voiceMailDeletedByUser", true);
				editor.commit();
			}

        	// Later entries shift down one place, and savePreferences renumbers them to keep the
        	// keys contiguous.
        	exclusions.remove(index);
        
        	// finally, update preferences
        	savePreferences();
        	
        	// finally, update list
            adapter.notifyDataSetChanged();
        } 
		        
        
        return false;
	}


	/**
	 * Menu items
	 */
	//////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Log.d("[NumbersExclusionActivity]", "onOptionsItemSelected()");
    	
    	switch (item.getItemId()) 
    	{
    	// add exclusion
		case R.id.AddExclusion:
    		Log.d("[NumbersExclusionActivity]", "onOptionsItemSelected(): Add exclusion");
    		// This overload passes no index or values, unlike the edit path.
    		ExclusionDialog.showDialog(getSupportFragmentManager(), this);
		}

    	return false;
    }
    
    
    // Reload exclusions
    /////////////////////////
    private void reloadExclusions() {
    	// empty  array
    	exclusions.clear();
    	
        // now get number of exclusions. Each time a user toggles voice mail number exclusion
        // or add a new exception, then we must save
        // number of exclusions: 0 means no exclusions specified; >0, actual exclusions to deal with
        int numberofExclusions = preferences.getInt("exclusionsNumber", 0);
        
        // if some exclusion, then cycle through them
        for (int i=1; i <= numberofExclusions; i++) {
        	String exclusionLabel = preferences.getString("exclusionLabel_" + i, "");
        	String exclusionNumber = preferences.getString("exclusionNumber_" + i, "");
        	
        	// string map to hold values
            HashMap<String, String> exc = new HashMap<String, String>();
            
            // add exclusion number label and number
        	exc.put("label", exclusionLabel);
        	exc.put("number", exclusionNumber);
        	
        	exclusions.add(exc);        	
        }
    	
        adapter.notifyDataSetChanged();   
    }
    

    
 	/**
 	 * Save preferences
 	 */
 	//////////////////////////////////////////
     private void savePreferences() {
     	Log.d("[NumbersExclusionActivity]", "updatePreferences()");
     	SharedPreferences.Editor editor = preferences.edit();
     		
     	// delete existing user numbers if any
     	int numberofExclusionsExisting = preferences.getInt("exclusionsNumber", 0);
     	for (int i=1; i <= numberofExclusionsExisting; i++) {
     		editor.remove("exclusionLabel_" + i);
     	 	editor.remove("exclusionNumber_" + i);
     	}

     	// Add the entered value to user number list preferences     	
     	for (int i=1; i <= exclusions.size(); i++) {
     		// On one editor a key removed above and then put here keeps the put value, so the
     		// first size keys survive.
     		editor.putString("exclusionLabel_" + i, exclusions.get((i-1)).get("label"));
     	 	editor.putString("exclusionNumber_" + i, exclusions.get((i-1)).get("number"));
     	}
    	
     	// update number of exclusions
 		editor.putInt("exclusionsNumber", exclusions.size());
 		// save exclusions list
 	    editor.commit();
     }


	@Override
	public void onDialogPositiveClick() {
		// Rereads preferences so the list shows what is now stored after the dialog's change.
		reloadExclusions();
	}
}
