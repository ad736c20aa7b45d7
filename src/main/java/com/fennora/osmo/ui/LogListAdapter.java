/*
 * Adapts the log file list to LogActivity's ListView, one LogEntryView per file. RefreshData has
 * the logger fill the static files_ list and then notifies the view, and all adapter instances
 * share that list.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennora.osmo.log.Log;

import java.io.File;
import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter {
	private final Context context;
	private final Log logger;

	/**
	 * Static, so it outlives any one adapter and is shared between instances.
	 */
	protected static final ArrayList<File> files_ = new ArrayList<File>();
	
	 public LogListAdapter(Context context) {
	        super();
	        this.context = context;
	        logger = com.fennora.osmo.log.Log.getLogInstance(this.context);
	    }

	 public void RefreshData(){
        logger.getAllFileList(context,files_);
        notifyDataSetChanged();
    }
	 
	@Override
	public int getCount() {
		return files_.size();
	}

	@Override
	public Object getItem(int index) {
		return files_.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids can change across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogEntryView view = null;
        
        // A new row builds a LogEntryView; a recycled one is rebound through its setters, which
        // assumes convertView is a LogEntryView from this adapter.
        if (convertView == null) {
            view = new LogEntryView(this.context,files_.get(position), position);
        } else {
            view = (LogEntryView) convertView;
            view.setTitle(files_.get(position).getName());
            view.setLastModified(files_.get(position).lastModified());
            view.setSize(files_.get(position).length());
            view.setPosition(position);
        }

        return view;
	}
}
