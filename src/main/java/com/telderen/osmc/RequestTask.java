/*
 * Runs a background AsyncTask step that builds a list of strings, then hands that list to the
 * RemoteCallListener given at construction.
 */
package com.telderen.osmc;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestTask extends AsyncTask<String, Void, ArrayList<String>> {

	RemoteCallListener listener = null;

	private String responseText;

	private final HttpClient httpClient = new DefaultHttpClient();

	
	/**
	 * The listener must be non-null, because onPostExecute calls it without a check.
	 */
	public RequestTask(RemoteCallListener listener) {
		this.listener = listener;
	}
	
	
	
	@Override
	protected ArrayList<String> doInBackground(String... params) {
		
		
			// A fresh list is made on each run; the string params are not read, so the listener
			// receives an empty list.
			ArrayList<String> list = new ArrayList<String>();
			
		
		return list;
	}
    
        @Override
        protected void onPostExecute( ArrayList<String> aList) {
                // AsyncTask calls this on the UI thread with doInBackground's result, so the
                // listener may update views.
                listener.onRemoteCallComplete(aList);
        }
    
        //Declare  the interface. The method  onRemoteCallComplete(ArrayList<String>) will be called on RequestComplete event
        public interface RemoteCallListener {
               void onRemoteCallComplete(ArrayList<String> aList);
        }
    }
