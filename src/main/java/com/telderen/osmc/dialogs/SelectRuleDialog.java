/*
 * Shows the logged-in user's rule sets as a radio-button list and lets the user choose which one
 * is active. onResume builds two parallel lists: a name row for each rule set plus a final row for
 * the empty rule set, and a flag per row saying whether that row is active. The adapter draws the
 * row text from the first list and the radio button state from the second. Tapping a row asks
 * LocalUser to activate that rule set with this activity as listener, and onUserDataChanged then
 * rebuilds both lists on the UI thread and notifies the adapter.
 */
package com.telderen.osmc.dialogs;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.base.AppListActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.MessageBox;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRuleDialog extends AppListActivity implements LocalUser.Listener
{		
	
    /**
     * Consecutive menu ids starting at Menu.FIRST; onCreateOptionsMenu returns false, so no
     * options menu is built to carry them.
     */
    public final static int EDIT = Menu.FIRST;
    public final static int DELETE = EDIT + 1;
    public final static int PREFER = DELETE + 1; 
	private LocalUser localUser;
	private RespondingArrayList ruleList = null;
	
    /**
     * Row data for the adapter, keyed TYPE and RULENAME; rule-set rows come first in ruleList
     * order and the empty rule set row is always last.
     */
    private ArrayList<HashMap<String, String>> ruleItems;

	private RuleSetAdapter ruleAdapter;
	/**
	 * Parallel to ruleItems: flag i tells whether row i is active, so 3 rule sets give 4 flags,
	 * the last one for the empty rule set.
	 */
	private ArrayList<Boolean> activeFlags;
	
	/**
	 * Observers registered through RuleSetAdapter are kept here rather than in the adapter, so
	 * every add, remove and notify locks this list.
	 */
	private final ArrayList<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();
    
	/**
	 * Posted with runOnUiThread so observers are told of changes on the UI thread.
	 */
	private final Runnable dataChangedRunnable = new Runnable() {
		@Override
		public void run() {
			dispatchDataChanged();
		}
	};
	
	private void dispatchDataChanged() {
		notifyObservers();
	}

	private void notifyObservers() {
		// Holding the lock while iterating stops a register or unregister from changing the list
		// mid-loop.
		synchronized (dataSetObservers) {
			for (DataSetObserver observer : dataSetObservers) {
				observer.onChanged();
			}
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.RuleDialogTitle);
        localUser = LocalUser.getLoggedInUser();
    }
   
    @Override
    public void onResume()
    {
    	super.onResume();
    	LogToFile.write(Log.INFO,"SelectRuleActivity", "resume started");
		try
		{
			if(localUser == null)
    		{
    			//local user disappeared
    			LogToFile.write(Log.WARN, "SelectRuleActivity", "reference of local user lost");   			
    			this.finish();
    		}
	    	if(LocalUser.getLoggedInUser().isPID_Rules())
	    	{
	    		// With auto refresh on, this activity becomes the listener before the refresh
	    		// starts, so onUserDataChanged rebuilds the rows when new data arrives; until then
	    		// the rows below show the cached rule list.
	    		if(localUser.autoRefresh())
	    		{
	    			localUser.setListener(this);
	    			localUser.refreshUserData();
	    			MessageBox.instance().showToast(this, getString(R.string.RefreshingRules), Toast.LENGTH_SHORT);
	    		}	    			
				ruleItems = new ArrayList<HashMap<String, String>>();
				
				ruleList = localUser.getRuleList();
				activeFlags=  new ArrayList<Boolean>();
				for(int i=0; i < ruleList.getCount(); i++)
				{
					// Entries that are null or not RuleSetRef get neither a row nor a flag, which
					// keeps ruleItems and activeFlags the same length.
					if(ruleList.elementAtIndex(i) instanceof RuleSetRef)
					{
						RuleSetRef ruleEntry = (RuleSetRef) ruleList.elementAtIndex(i);
						if(ruleEntry != null)
						{
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("TYPE", "2131231189");
							String ruleName = ruleEntry.getDisplayName(); 
							// The default rule set's internal name, matched case-insensitively, is
							// replaced by a localized label.
							if(ruleName.equalsIgnoreCase("_$_DefaultRuleSet"))
								ruleName =  getResources().getString(R.string.DefaultRule);
							item.put("RULENAME", ruleName);
						    if(ruleEntry.isActive())
						    {
						    	activeFlags.add(Boolean.valueOf(true));
						    }
						    else
						    {
						    	activeFlags.add(Boolean.valueOf(false));
						    }
							ruleItems.add(item);	
						}
					}
				}
				{//add the Empty Ruleset
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("TYPE", "2131230982");
					item.put("RULENAME", getResources().getString(R.string.EmptyRuleSet));
					// The empty rule set row is the active one when the user has no active rule
					// set.
					if(localUser.getActiveRuleSet() == null)
					{
						activeFlags.add(Boolean.valueOf(true));
					}
					else
					{
						activeFlags.add(Boolean.valueOf(false));
					}
					ruleItems.add(item);
				}
				// SimpleAdapter binds TYPE to ImageView01 and RULENAME to the RULE text view; the
				// radio button is set separately in getView.
				ruleAdapter= new RuleSetAdapter(this, ruleItems, R.layout.rules_element_layout, new String[] { "TYPE", "RULENAME" }, new int[] { R.id.ImageView01, R.id.RULE});
				setListAdapter(ruleAdapter);	
	    	}
		}
		catch(Exception e)
		{
	    	// Any failure is only logged, so the activity stays open with whatever list it had.
	    	e.printStackTrace();
	    	LogToFile.write(Log.ERROR, "SelectRuleDialog-onCreate", e.getMessage());				
		}
    }
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) 
    {
    	synchronized (view) 
    	{
    		try
    		{
    			// The position is used directly as an index into ruleList, and the position just
    			// past the last index is the empty rule set: with 3 rule sets, positions 0 to 2
    			// pick them and position 3 picks the empty set.
    			if(0 <= position &&  position < ruleList.getCount())
    			{
    				if(ruleList.elementAtIndex(position) instanceof RuleSetRef)
    				{
    					// Tapping the rule set that is already active requests nothing.
    					if(((RuleSetRef)ruleList.elementAtIndex(position)).isActive() == false)
    					{
		    				localUser.setListener(this);
		    				localUser.setActiveRuleSet((RuleSetRef)ruleList.elementAtIndex(position));
			    			MessageBox.instance().showToast(SelectRuleDialog.this, getString(R.string.RefreshingRules), Toast.LENGTH_SHORT);
    					}
    				}
    			}
    			else if(position == ruleList.getCount())
				{//Empty Rule set selected
    				localUser.setListener(this);
    				// null selects the empty rule set, matching the getActiveRuleSet() == null
    				// check that flags that row.
    				localUser.setActiveRuleSet(null);
    				MessageBox.instance().showToast(SelectRuleDialog.this, getString(R.string.RefreshingRules), Toast.LENGTH_SHORT);
				}
    		}
    		catch(Exception e)
    		{
    	    	e.printStackTrace();
    	    	LogToFile.write(Log.ERROR, "SelectRuleDialog-onListItemClick", e.getMessage());				
    		}
    	}
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning false means no options menu is shown.
		return false;

	}

	/**
	 * Extends SimpleAdapter with a per-row radio button state taken from activeFlags. It has
	 * exception guards that fall back to a disabled row or the recycled view. It also stores
	 * observers in the activity's list.
	 */
	private class RuleSetAdapter extends SimpleAdapter
	{
	    public RuleSetAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}
	    
	    @Override
		public Object getItem(int position) 
	      {
	            // getItem and getItemId both return the row position itself, not the row map.
	            return position;
	      }
	      
	    @Override
	      public long getItemId(int position) 
	      {
	            return position;
	      }
	    
		@Override
		public boolean isEnabled(int position) 
		{
			// A failure inside SimpleAdapter makes the row count as disabled instead of
			// propagating.
			boolean returnValue = false;
			try
			{
			   returnValue = super.isEnabled(position);
			}
			catch(Exception e)
			{
				returnValue = false;
				e.printStackTrace();
			}

			return returnValue;
		}
		@Override
		public boolean areAllItemsEnabled()
		{
			boolean returnValue = false;
			try
			{
				returnValue = super.areAllItemsEnabled();
			}
			catch(Exception e)
			{
				returnValue = false;
				e.printStackTrace();
			}
			return returnValue;
		}
		@Override
	      public View getView(int position, View convertView, ViewGroup parent)
		  {
        	View theView = null;
        	try
        	{
        		theView = super.getView(position, convertView, parent);
        	}
        	catch(Exception e)
        	{
        		// If SimpleAdapter fails, the recycled view, which may be null, is returned
        		// without touching the radio button.
        		theView = convertView;
        		e.printStackTrace();
        		LogToFile.write(Log.ERROR, "SelectRuleDialog-getView", e.getMessage());
        		return theView;
        	}
        	try
        	{
        		// A row beyond activeFlags leaves the radio button in whatever state the view
        		// already had.
        		if(position < activeFlags.size())
        		{
        			if(theView != null)
        			{
		        		// Set in both directions because a recycled view keeps the previous row's
		        		// check state.
		        		if(activeFlags.get(position))
		        			((RadioButton)theView.findViewById(R.id.Favorite)).setChecked(true);
		        		else
		        			((RadioButton)theView.findViewById(R.id.Favorite)).setChecked(false);
        			}
        		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		LogToFile.write(Log.ERROR, "SelectRuleDialog-getView", e.getMessage());
        	}	    		
      		return theView;
	      }
	    
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Neither override calls super, so observers reach only dataSetObservers and are
			// called from notifyObservers.
			synchronized (dataSetObservers) {
				dataSetObservers.add(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			synchronized (dataSetObservers) {
				dataSetObservers.remove(observer);
			}
		}



	}

   /**
    * Rebuilds rows and flags from the current rule list the same way onResume does, then posts
    * dataChangedRunnable to notify the stored observers.
    */
   private void updateRuleList()
   {
  		try
  		{				
  			HashMap<String, String> item = new HashMap<String, String>();
			// The adapter holds this list, so it is refilled in place.
			ruleItems.clear();
			
			ruleList = localUser.getRuleList();
			// A new flag list is assigned; getView reads the field on every call, so it sees the
			// new flags.
			activeFlags=  new ArrayList<Boolean>();
			for(int i=0; i < ruleList.getCount(); i++)
			{
				if(ruleList.elementAtIndex(i) instanceof RuleSetRef)
				{
					RuleSetRef ruleEntry = (RuleSetRef) ruleList.elementAtIndex(i);
					if(ruleEntry != null)
					{
						item = new HashMap<String, String>();
						item.put("TYPE", "2131231189");
						String ruleName = ruleEntry.getDisplayName(); 
						if(ruleName.equalsIgnoreCase("_$_DefaultRuleSet"))
							ruleName =  getResources().getString(R.string.DefaultRule);
						item.put("RULENAME", ruleName);	                                
					    if(ruleEntry.isActive())
					    {
					    	activeFlags.add(Boolean.valueOf(true));
					    }
					    else
					    {
					    	activeFlags.add(Boolean.valueOf(false));
					    }
						ruleItems.add(item);	
					}
				}
			}
			{//add the Empty Ruleset
				item = new HashMap<String, String>();
				item.put("TYPE", "2131230982");
				item.put("RULENAME", getResources().getString(R.string.EmptyRuleSet));
				if(localUser.getActiveRuleSet() == null)
				{
					activeFlags.add(Boolean.valueOf(true));
				}
				else
				{
					activeFlags.add(Boolean.valueOf(false));
				}
				ruleItems.add(item);
			}
	  		this.runOnUiThread(dataChangedRunnable);			
  		}    		
		catch(Exception e)
		{
	    	e.printStackTrace();
	    	LogToFile.write(Log.ERROR, "SelectRuleDialog-updateDisplay", e.getMessage());				
		}
   }

	@Override
	public void onUserDataChanged() {
		LogToFile.write(Log.INFO,"SelectRuleDialog", "onUserDataChanged");
		// The rebuild and adapter notification touch adapter data, so they run on the UI thread
		// whichever thread delivers the callback.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateRuleList();
				// Runs after updateRuleList, which has already queued the observer dispatch.
				SelectRuleDialog.this.ruleAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared only if it is still this activity, so a listener set by another
		// screen is left alone.
		if(localUser != null && localUser.getListener() == this)
			localUser.setListener(null);
		super.onDestroy();
	}

}
