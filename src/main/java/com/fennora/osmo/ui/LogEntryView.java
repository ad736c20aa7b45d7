/*
 * Builds one list row for a log file from log_entry_layout, showing its name, last-modified time
 * and length. LogListAdapter creates it for a new row and calls the setters to rebind a recycled
 * one, while LogActivity reads getTitle to get the file name.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennora.osmo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogEntryView extends LinearLayout  {
	
	private int position;
	private TextView titleView;
	private TextView sizeView;
	private TextView lastModifiedView;
	private Context context;
	
	public LogEntryView(Context context, File s, int iPosition) {
			super(context);
			try {
				position = iPosition;
				
				this.context = context;
				
                // Inflates into this view itself, then fills the three text views from the file;
                // any exception during this setup is caught and ignored.
                LayoutInflater.from(this.context).inflate(R.layout.log_entry_layout, this, true);
                
                titleView = (TextView) findViewById(R.id.LogEntry_Title);
                lastModifiedView = (TextView) findViewById(R.id.LogEntry_LastModified);
                sizeView = (TextView) findViewById(R.id.LogEntry_Size);
                
                setTitle(s.getName());
                setLastModified(s.lastModified());
                setSize(s.length());
			} catch (Exception e) {}
	}
	
		
	public void setTitle(String title) {
	    titleView.setText(title);
	}

        public String getTitle() {
            return (String) titleView.getText();
        }

	public void setLastModified(long lastModified) {
		
		// The pattern gives weekday, month, day and 24-hour time with no year; Locale.US keeps
		// English day and month names on any device.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss", Locale.US); 
		String date_modified = sdf.format(new Date(lastModified));
		
	    lastModifiedView.setText(context.getString(R.string.last_updated) + ": " + date_modified);
	}
	
	public void setSize(long size) {
	    // Shows the plain byte count from File.length with no unit scaling.
	    sizeView.setText(context.getString(R.string.size) + ": " + Long.toString(size));
	}

	public void setPosition(int iposition) {
		position= iposition;
	}
	
	public int getPosition() {
		return position;
	}
}
