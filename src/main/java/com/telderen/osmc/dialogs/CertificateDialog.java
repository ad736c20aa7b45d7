/*
 * Shows a certificate installation prompt with two buttons. Button01 only closes the dialog.
 * Button02 closes it and then ends the whole app process by killing its own pid.
 */
package com.telderen.osmc.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennora.osmo.R;

public class CertificateDialog extends Dialog 
{
	public CertificateDialog(Context context) 
	{ super(context); }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
    	setTitle(R.string.certificate_installation);
    	
        // Inflate the dialog as its content.
    	setContentView(R.layout.cert_intallation);
        
        // Register listeners for the buttons.
        Button buttonOK = (Button) findViewById(R.id.Button01);
        Button buttonCancel = (Button) findViewById(R.id.Button02);
        // Both buttons call cancel(), so any cancel listener set by the caller runs for either
        // choice.
        buttonOK.setOnClickListener(new OKListener());
        buttonCancel.setOnClickListener(new CancelListener());
	}
	
	
	private class OKListener implements android.view.View.OnClickListener
	{		
		@Override
		public void onClick(View v) 
		{
	    	// Close the dialog box.
	    	cancel();
		}
	}
	
	
	private class CancelListener implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Close the dialog box.
			cancel();
			
			// Kill the app
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}	
}
