package com.fennora.osmo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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
import java.util.HashMap;

/**
 * Lets the user pick a ringtone from the device list, previews it on click and stores the choice
 * in the default shared preferences.
 */
public class RingtonesManagement extends AppActivity implements View.OnClickListener {
    private static final String LOG_TAG = "[RingtonesManagement]";

    // GUI elements
    private Button saveButton, cancelButton;
    private final ArrayList<String> titles = new ArrayList<String>();
    /**
     * Both maps are keyed by title, so when two ringtones share a title the later cursor row wins,
     * and clicking either entry plays and saves that row.
     */
    private final HashMap<String, String> titleToUri = new HashMap<String, String>();
    private final HashMap<String, String> titleToId = new HashMap<String, String>();
    private String selectedUri;
    private String selectedTitle;

    private Ringtone ringtone;

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d(LOG_TAG, "cancelListener - onCancel");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.settings_ringtones));
        setContentView(R.layout.ringtones_layout);
        loadRingtones();
    }

    private void loadRingtones() {
        try {
            // get a list of ringtones from RingtoneManager
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_RINGTONE);
            // populate array adapter with titles of ringtones.
            Cursor cursor = manager.getCursor();
            // RingtoneManager's URI column holds the collection URI without the row ID; the ID is
            // kept separately and appended on click.
            while (cursor.moveToNext()) {
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                String count = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                titles.add(title);
                titleToUri.put(title, uri);
                titleToId.put(title, count);
            }

            cancelButton = findViewById(R.id.cancel_ringtone_settings);
            cancelButton.setOnClickListener(this);

            saveButton = findViewById(R.id.save_ringtone_settings);
            saveButton.setOnClickListener(this);

            // Must run after both buttons are looked up, since it sets their widths.
            resizeButtons();
            final ListView listView = findViewById(R.id.list);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
                    android.R.layout.simple_list_item_single_choice, titles);
            listView.setAdapter(adapter);

            // if a ringtone is already selected get the title 
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            for (int i = 0; i < titles.size(); i++) {
                // The stored title is matched case-insensitively; in single-choice mode, if
                // several titles match, the last one stays checked.
                String default_ringtone_title = prefs.getString("default", null);
                if (default_ringtone_title != null && titles.get(i).equalsIgnoreCase(default_ringtone_title)) {
                    listView.setItemChecked(i, true);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    // getChildAt covers only the rows currently on screen, so only those are reset
                    // to white. Any playing preview is stopped before a new one starts, and only
                    // once because it is nulled.
                    for (int index = 0; index < listView.getCount(); index++) {
                        CheckedTextView v = (CheckedTextView) listView.getChildAt(index);
                        if (v != null) {
                            v.setTextColor(Color.WHITE);
                            if (ringtone != null) {
                                ringtone.stop();
                                ringtone = null;
                            }
                        }

                    }
                    listView.invalidate();
                    CheckedTextView clickedView = (CheckedTextView) view;
                    if (clickedView != null) {
                        // Check for the audio service
                        AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);

                        // First check for music playback
                        if (audioMgr.isMusicActive()) {
                            sendBroadcast(new Intent("com.android.music.musicservicecommand.pause"));
                        }
                        // Get the selected uri (with its ID)
                        String uri = titleToUri.get(clickedView.getText().toString());
                        String count = titleToId.get(clickedView.getText().toString());
                        Log.d(LOG_TAG, "Picked title -->  " + clickedView.getText().toString());
                        Log.d(LOG_TAG, "Picked uri -->  " + uri);
                        Log.d(LOG_TAG, "Picked count -->  " + count);
                        String _uri = uri + "/" + count;
                        final Uri pickedUri = Uri.parse(_uri);
                        selectedUri = _uri;
                        selectedTitle = clickedView.getText().toString();
                        Log.d(LOG_TAG, "Picked -->  " + _uri);
                        // Stream 2 must have a nonzero volume for the preview to play; otherwise
                        // the click only records the selection.
                        if (audioMgr.getStreamVolume(2) > 0) {
                            audioMgr.setSpeakerphoneOn(true);
                            ringtone = RingtoneManager.getRingtone(RingtonesManagement.this, pickedUri);
                            if (ringtone != null) {
                                ringtone.play();
                            }
                        } else {
                            Log.d(LOG_TAG, "No Audio...");
                        }
                        showButtons();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "onCreate() --> " + e.getMessage());
            finish();
        }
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
        // This only shows a toast during a call; the list and buttons stay usable.
        if (OsmoService.isOn() && OsmoService.sip.getCallState() != SipEngine.CallState.IDLE) {
            enable = false;
        }
        Log.d(LOG_TAG, "onResume() - enableInput:" + enable);
        if (!enable) {
            MessageBox.instance().showToast(this, getString(R.string.changes_are_not_allowed_during_a_call), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onStart() {
        Log.v(LOG_TAG, "onStart()");
        super.onStart();
    }

    /**
     * Stops the preview and turns the speakerphone off, then always finishes, so the screen never
     * survives going to the background and is rebuilt on the next open.
     */
    @Override
    protected void onStop() {
        if (ringtone != null) {
            AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioMgr.setSpeakerphoneOn(false);
            ringtone.stop();
            ringtone = null;
        }
        super.onStop();
        Log.v(LOG_TAG, "onStop() calling finish()");
        finish();
    }

    @Override
    public void onBackPressed() {
        if (ringtone != null) {
            AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioMgr.setSpeakerphoneOn(false);
            ringtone.stop();
            ringtone = null;
        }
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

    private void resizeButtons() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        cancelButton.setWidth(width / 2);
        saveButton.setWidth(width / 2);
    }

    /**
     * selectedUri and selectedTitle stay null until a row has been clicked, so a save before that
     * stores nulls. "default" holds the title used to pre-check the row on the next open.
     * hideButtons runs after onBackPressed.
     */
    @Override
    public void onClick(View button) {
        if (button.getId() == R.id.save_ringtone_settings) {
            Log.d(LOG_TAG, "onClick - Saving changes");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREFERENCE_RINGTONE", selectedUri);
            editor.putString("default", selectedTitle);
            editor.commit();
            onBackPressed();
        } else if (button.getId() == R.id.cancel_ringtone_settings) {
            onBackPressed();
        }
        hideButtons();
    }

}
