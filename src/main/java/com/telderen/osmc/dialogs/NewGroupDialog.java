/*
 * Asks for a group name and an optional description, then adds a new contact group to the
 * logged-in user. OK reads both fields, builds the group only when a name was typed, and closes
 * the dialog. Cancel just closes it.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;

public class NewGroupDialog extends Dialog
{
    public NewGroupDialog(Context context) 
	{
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
    	
        super.onCreate(savedInstanceState);
        
		setTitle(R.string.NewGroup);
		setContentView(R.layout.new_group);
		
		((TextView) findViewById(R.id.TextView01)).setText(getContext().getResources().getString(R.string.Name) + ":");
		((TextView) findViewById(R.id.TextView02)).setText(getContext().getResources().getString(R.string.Description) + ":");	
		
		final Button buttonOK = (Button) findViewById(R.id.Button01);
		final Button buttonCancel = (Button) findViewById(R.id.Button02);
	
		buttonOK.setOnClickListener(new OKListener());
		buttonCancel.setOnClickListener(new CancelListener());
    }   
    
    private class CancelListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{		
			cancel();
		}			
	}
    
    private class OKListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{	
			try 
			{
				String name = ((EditText)findViewById(R.id.EditText01)).getText().toString();		
				String description = ((EditText)findViewById(R.id.EditText02)).getText().toString();
				
				// An empty name adds nothing, but the dialog still closes below. A name of only
				// spaces is not empty and is kept.
				if(!name.isEmpty())
				{
					ContactGroup64 group = new ContactGroup64();
					group.setPropertyByName("name", name);
					// The description property is set only when text was entered, so an empty
					// field leaves it unset.
					if(!description.isEmpty())
					{
					group.setPropertyByName("description", description);
					}
					
					LocalUser.getLoggedInUser().addGroup(group);
				}
				
				// Reached only if building and adding the group succeeded. An exception skips this
				// call, is logged, and leaves the dialog open.
				cancel();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "NewGroup-OkListener", e.getMessage());
			}			
		}			
	}
    
     
}
