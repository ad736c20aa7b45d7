/*
 * Activity base that looks up the android.R.id.list ListView whenever its content is set. At that
 * point it connects the empty view, item clicks and any adapter set earlier. setListAdapter and
 * getListView apply a default layout when no list exists yet, so the list is present before it is
 * used.
 */
package com.telderen.osmc.activities.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennora.osmo.R;

/**
 * An AppActivity that shows a list (@android:id/list of its layout), with the ListActivity API.
 * A subclass that sets no layout gets a plain list.
 */
public class AppListActivity extends AppActivity {

	private ListView listView;
	private ListAdapter listAdapter;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// onContentChanged runs after every setContentView, so each new layout gets a fresh
		// lookup, and a layout without the list throws.
		listView = (ListView) findViewById(android.R.id.list);
		if (listView == null) {
			throw new RuntimeException("The content must have a ListView with the id android.R.id.list");
		}
		View empty = findViewById(android.R.id.empty);
		if (empty != null) {
			listView.setEmptyView(empty);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick((ListView) parent, v, position, id);
			}
		});
		// An adapter set before this layout existed is applied to the new list here.
		if (listAdapter != null) {
			listView.setAdapter(listAdapter);
		}
	}

	private void ensureList() {
		if (listView == null) {
			// setContentView triggers onContentChanged, which fills listView before the caller
			// uses it.
			setContentView(R.layout.list_content_simple);
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		ensureList();
		listAdapter = adapter;
		listView.setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	public ListView getListView() {
		ensureList();
		return listView;
	}

	public int getSelectedItemPosition() {
		// Because this goes through getListView, calling it before any layout also applies the
		// default layout.
		return getListView().getSelectedItemPosition();
	}
}
