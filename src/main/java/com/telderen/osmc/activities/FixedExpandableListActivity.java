package com.telderen.osmc.activities;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telderen.osmc.activities.base.AppActivity;

/**
 * An AppActivity that shows an expandable list, like ExpandableListActivity, but with the list
 * found under an id of the layout that the subclass names with setListId.
 */
public class FixedExpandableListActivity extends AppActivity implements ExpandableListView.OnChildClickListener {

	private int listId = android.R.id.list;
	private ExpandableListView listView;
	private ExpandableListAdapter adapter;

	public void setListId(int listId) {
		this.listId = listId;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		listView = (ExpandableListView) findViewById(listId);
		if (listView != null) {
			listView.setOnChildClickListener(this);
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
		}
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		this.adapter = adapter;
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
}
