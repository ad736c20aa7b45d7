/*
 * Fetches the current active calls from the web service and exposes them as rows for display, each
 * a one-entry map holding a call's display name. The constructor starts the query with this object
 * as listener. onServiceCallFinished then fills the rows and hands control back through the
 * caller's runnables on the UI thread. On a service error the message is kept for getError; an
 * empty result finishes the activity instead.
 */
package com.telderen.osmc.Lists;

import android.app.Activity;
import android.content.Intent;

import com.telderen.osmc.WebService;
import com.telderen.osmc.WebServiceError;
import com.telderen.osmc.webservice.BComService;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ActiveCallsList extends ArrayList<HashMap<String, String>> implements WebService.Listener{
	/**
	 * Stays null until a QueryActiveCalls result arrives, so getActiveCalls returns null before
	 * then.
	 */
	private Vector<ActiveCall> activeCalls = null;
	private static final String ACTIVECALL ="ACTIVECALL";	
	private static final long serialVersionUID = 1L;
	
	private String error;
	private Activity baseActivity = null;
	private Runnable mUpdateDisplayRunnable = null;
	private Runnable mCreateError = null;
	
	@SuppressWarnings("deprecation")
	public ActiveCallsList(Activity parentActivity, Runnable runnable, Runnable error){
		baseActivity = parentActivity;
		this.mUpdateDisplayRunnable = runnable;
		this.mCreateError = error;
		BComService.queryActiveCalls(this);
	}
	
	public String getError() {
		return error;
	}

	public Vector<ActiveCall> getActiveCalls(){
		return activeCalls;
	}
	
	public void onServiceCallFinished(int eventID, Object result, Object context) {
		if (result instanceof WebServiceError) {
			WebServiceError serviceerror = (WebServiceError) result;
			error = serviceerror.getMessage();
			
			baseActivity.runOnUiThread(mCreateError);
		} else {
		
			switch(eventID) {
			
				case WebService.ServiceCallbackID.QueryActiveCalls:
					activeCalls = new Vector<ActiveCall>();
					
					if (result instanceof Vector<?>) {
						Vector<?> resultVector = (Vector<?>) result;
						int resultCount = resultVector.size();
						
						for (int curResultIndex=0; curResultIndex<resultCount; curResultIndex++) {
							Object o = resultVector.elementAt(curResultIndex);
							
							// Entries may arrive in binary form and are turned into ActiveCall
							// objects; anything that is not an ActiveCall is skipped.
							if (o instanceof ActiveCall.Binary) {
								o = ((ActiveCall.Binary)o).createObject();
							}
							
							if (o instanceof ActiveCall) {
								ActiveCall curActiveCall = (ActiveCall) o;
								activeCalls.addElement(curActiveCall);
							}
						}
					}
					if(activeCalls.size() > 0){
						Iterator iter = activeCalls.iterator();
						while (iter.hasNext()) {
							ActiveCall tmpObj = (ActiveCall) iter.next();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(ACTIVECALL, tmpObj.getDisplayName());							
							// Rows are appended to this list without clearing earlier ones.
							add(map);
						}
						if(baseActivity!=null){
						baseActivity.runOnUiThread(mUpdateDisplayRunnable);
						}
					}else{
						// no active calls: close the activity and report it to the caller
						Intent i = new Intent();
						i.putExtra("noCall", true);
						// Result code 2 with the noCall extra tells the calling activity there was
						// no call to show.
						baseActivity.setResult(2,i);
						baseActivity.finish();
					}
					break;
			}
		}		
	}
}
