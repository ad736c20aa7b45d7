/*
 * Lets the user pick one country from a fixed list and stores that choice in the default shared
 * preferences under "selected country". setupViews builds the list and checks the previously saved
 * entry. Tapping a row highlights it, remembers its name and reveals the save and cancel buttons.
 * Save writes the name, and both buttons hide themselves and go back. onResume only warns with a
 * toast while a call is active. onStop finishes the activity.
 */
package com.fennora.osmo.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;

import java.util.ArrayList;

public class CountrySpecificTonesManagement extends AppActivity implements View.OnClickListener {
	/**
	 * Holds localized names, so the saved value is the display string in the language active at
	 * save time. On restore, it is compared with the names in the current language.
	 */
	private final ArrayList<String> countryNames = new ArrayList<String>();
	private Button cancelButton,	saveButton;
	/**
	 * Set only by a row tap; it stays null until then.
	 */
	private String selectedCountry;

	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			Log.d("[CountrySpecificTonesManagement]", "cancelListener - onCancel");		
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("[CountrySpecificTonesManagement]", "onCreate()");		
		super.onCreate(savedInstanceState);

		this.setTitle(getString(R.string.select_country));
		setContentView(R.layout.country_specific_tones_layout);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {		
		super.onResume();
		Boolean enable = true;	
		// The call state is consulted only while the service is on; otherwise input counts as
		// allowed.
		if (OsmoService.isOn()) {
			if (OsmoService.sip.getCallState() != SipEngine.CallState.IDLE) {
				enable = false;
			}
		}
		Log.d("[CountrySpecificTonesManagement]", "onResume() - enableInput:" + enable);	

		// Only a toast is shown; no view is disabled here.
		if (!enable) {
			MessageBox.instance().showToast(CountrySpecificTonesManagement.this, getString(R.string.changes_are_not_allowed_during_a_call), Toast.LENGTH_LONG);
		}		
	}

	private void setupViews() {
		try {
			countryNames.add(this.getString(R.string.austria));
			countryNames.add(this.getString(R.string.belgium));
			countryNames.add(this.getString(R.string.brazil));
			countryNames.add(this.getString(R.string.chile));
			countryNames.add(this.getString(R.string.china));
			countryNames.add(this.getString(R.string.germany));
			countryNames.add(this.getString(R.string.russia));
			countryNames.add(this.getString(R.string.singapore));
			countryNames.add(this.getString(R.string.switzerland));
			countryNames.add(this.getString(R.string.united_states));

			cancelButton = (Button) findViewById(R.id.cancel_country_specific_tones_settings);
			cancelButton.setOnClickListener(this);

			saveButton = (Button) findViewById(R.id.save_country_specific_tones_settings);
			saveButton.setOnClickListener(this);

			// Each button gets half the screen width in pixels, for example 540 on a
			// 1080-pixel-wide display.
			fitButtonWidths();

			final ListView listView = (ListView) findViewById(R.id.list);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
					android.R.layout.simple_list_item_single_choice, countryNames));

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

			// A saved name that matches no entry, or no saved name at all, leaves every row
			// unchecked.
			for(int i = 0; i < countryNames.size(); i++){
				String selected = pref.getString("selected country", null);
				if(selected != null){
					if(countryNames.get(i).equalsIgnoreCase(selected)){
						listView.setItemChecked(i, true);
					}
				}
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {  
					CheckedTextView ct = (CheckedTextView)view;

					// reset the text color of all visible items
					for(int i=0; i < listView.getCount(); i++) {
						CheckedTextView c = (CheckedTextView)listView.getChildAt(i);
						if (c != null) {
							c.setTextColor(Color.WHITE);
						}
					}

					listView.invalidate();

					CheckedTextView c = (CheckedTextView)view;
					if (c != null) {	
						c.setTextColor(Color.rgb(0, 204, 204));
						// This is the row's visible text, which is the localized country name
						// later saved.
						selectedCountry = (String)c.getText().toString();
						showButtons();
					}
				}
			});

		} catch(Exception e) {
			e.printStackTrace();
			Log.d("[CountrySpecificTonesManagement]", "onCreate() --> " + e.getMessage());
			finish(); 
		}
	}

	@Override
	public void onStart() {
		Log.v("[CountrySpecificTonesManagement]", "onStart()");
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("[CountrySpecificTonesManagement]", "onStop() calling finish()");
		// Finishing on stop means leaving this screen discards it instead of keeping it on the
		// back stack.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void showButtons() {
		saveButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	private void hideButtons() {
		saveButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	private void fitButtonWidths() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels / 2;

		cancelButton.setWidth(width);
		saveButton.setWidth(width);
	}

	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.save_country_specific_tones_settings) {
			Log.d("[CountrySpecificTonesManagement]", "onClick - Saving changes");	
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("selected country", selectedCountry);
			// commit writes the preference synchronously before the screen is left.
			editor.commit();
			
			hideButtons();
			// Returns to the previous screen after saving. Cancel below does the same without
			// writing anything.
			onBackPressed();
		} 
		else if (v.getId() == R.id.cancel_country_specific_tones_settings) {
			hideButtons();
			onBackPressed();
		}
	}
}
