/*
 * Shows a license text in a dialog that the user must accept or decline. On creation it loads the
 * text from a raw resource and puts it in a text field. OK stores an accepted flag in the owner
 * activity's private preferences and closes the dialog. Cancel closes it and finishes the owner
 * activity.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telderen.osmc.LogToFile;
import com.fennora.osmo.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class LicenseDialog extends Dialog 
{
	private static final String PREF_NAME = "OSMC-Content";

	private SharedPreferences settings 	= null;
	private SharedPreferences.Editor editor 				= null;

	public LicenseDialog(Context context) 
	{
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{   	
		super.onCreate(savedInstanceState);

		// Any exception during setup is logged, and the rest of setup is skipped.
		try 
		{
			setContentView(R.layout.license_dialog_layout);
			setTitle(R.string.LicenseAgreementDialog);						

			((EditText) findViewById(R.id.EditText01)).setText(readTxt());

			final Button buttonOK = (Button) findViewById(R.id.Button01);
			final Button buttonCancel = (Button) findViewById(R.id.Button02);

			buttonOK.setOnClickListener(new OKListener());
			buttonCancel.setOnClickListener(new CancelListener());

			// Preferences are taken from the owner activity, and the editor is kept so the OK
			// listener can write to it.
			settings 	= getOwnerActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);		
			editor 		= settings.edit();	
		}

		catch (Exception e) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "LicenseDialog", e.getMessage());
		}	  
	}

	@Override
	public void onBackPressed() 
	{
		//Disabled for the license dialog.. Only dismisses the dialog or finish the app (based on the user choice)
	}

	private String readTxt()
	{
		InputStream inputStream = getOwnerActivity().getResources().openRawResource(R.raw.license);

		// 500 is only the starting capacity, and the buffer grows as bytes are appended.
		ByteArrayBuffer bb = new ByteArrayBuffer(500);

		int current = 0;

		try 
		{    	 	
			// Reads one byte at a time, so a file holding "A\r\nB" yields "A\nB". On a read error,
			// the bytes gathered so far are still returned.
			while( (current = inputStream.read()) != -1)
			{     
				if(current != 0x0D) //Tira o '\r' (CR), apenas fica o '\n' (LF)
				{
					bb.append(current);				
				}
			}       	
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			LogToFile.write(Log.ERROR, "LicenseDialog-readTXT", e.getMessage());
		}

		// Decoding as ISO-8859-1 maps each byte to one character, and trim drops leading and
		// trailing whitespace.
		return EncodingUtils.getString(bb.toByteArray(), "ISO-8859-1").trim();
	}


	private class CancelListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{		
			cancel();	

			getOwnerActivity().finish();  	
		}			
	}	

	private class OKListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{		
			editor.putBoolean("license accepted", true);
			editor.commit();

			cancel();		
		}			
	}
}
