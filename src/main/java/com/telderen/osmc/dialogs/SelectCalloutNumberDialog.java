/*
 * Lets the user choose which phone communication of the current ad-hoc conference contact, or a
 * dial-in entry, is stored in AdhocConferenceActivity's dial-in list at its long-click position.
 * onCreate fills a spinner with the values of the communications followed by "DialIn". OKListener
 * maps the chosen spinner position back onto the communications vector, or onto a dial-in
 * placeholder, writes the result into that list and returns result code 2.
 */
package com.telderen.osmc.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.AdhocConferenceActivity;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.jalnoren.osmc.webservice.contact.Communication64;
import com.jalnoren.osmc.webservice.contact.Phone64;

import java.util.ArrayList;
import java.util.Vector;

public class SelectCalloutNumberDialog extends AppActivity
{
	private Spinner spinner 									= null;
	private Vector<Communication64> communications			= null;
	private CallInDummy dialInDummy = null;
	/**
	 * A placeholder stored in the dial-in list when the last spinner item is chosen; its name
	 * matches that spinner label.
	 */
	public static class CallInDummy extends Phone64.CallInDummy
	{	
		@Override
		public String getName() 
		{	
			return "DialIn";
		}		
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Any failure while building the screen is logged, and the activity stays open with
		// whatever had been set up by then.
		try
		{
		setContentView(R.layout.dialin_dialog);
		setTitle(R.string.SetDialInOut);
		
		spinner  = (Spinner)findViewById(R.id.Spinner01);

		ArrayList<String> list = new ArrayList<String>();
		
		communications = AdhocConferenceActivity.getContact().getPhoneCommunications();
		
		if(communications != null)
		{
			int count = communications.size();
			
			for(int index = 0; index < count; index++)
			{
				list.add(communications.elementAt(index).getValue());
			}
		}
		
		// "DialIn" always comes last, so its position equals communications.size(). For example,
		// with two numbers, position 2 means dial-in.
		list.add("DialIn");
		dialInDummy = new CallInDummy();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		Button OK        = (Button)findViewById(R.id.Button01);
		OK.setText(R.string.OK);
		
		Button cancel    = (Button)findViewById(R.id.Button02);
		
		OK.setOnClickListener(new OKListener());
		cancel.setOnClickListener(new CancelListener());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "SelectCalloutNumberDialog-onCreate", e.getMessage());
		}
	}
	@Override
	public void onStop() 
	{
		super.onStop();
		// Finishing in onStop closes the activity once it is no longer visible.
		this.finish();
	}
	
	private class OKListener implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			int selectedItemPosition = spinner.getSelectedItemPosition();
			String string = spinner.getItemAtPosition(selectedItemPosition).toString();
			if(string != null && string.length() > 0)
			{	
				// The list is written only when it exists and has an entry at the long-click
				// position. Otherwise no result is set and the activity simply finishes.
				if(AdhocConferenceActivity.getDialin() != null && 
					  AdhocConferenceActivity.getDialin().size() > AdhocConferenceActivity.getLongClickposition())
				{
					// A spinner position below the size maps to the same index in communications,
					// because the spinner lists them in the same order.
					if(communications != null && selectedItemPosition < communications.size())
					{
						Phone64 number = null;
						Communication64 communication = communications.get(selectedItemPosition);
						// A communication that is not a Phone64 stores null at the long-click
						// position.
						if(communication instanceof Phone64)
						{
							number = (Phone64)communication;
						}
						AdhocConferenceActivity.getDialin().set(AdhocConferenceActivity.getLongClickposition(), number);
					}
					else
					{
						//This is the dialIn option
						AdhocConferenceActivity.getDialin().set(AdhocConferenceActivity.getLongClickposition(), dialInDummy);
					}
					
					// Result code 2 is set only when the dial-in list was actually written.
					setResult(2);
				}
			}
			finish();
		}	
	}
	
	private class CancelListener implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{
			finish();
		}		
	}
}
