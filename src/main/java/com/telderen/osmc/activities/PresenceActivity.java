/*
 * Shows the logged-in user's presence status as five or six tappable rows, each with an icon, a
 * label and a tick image, above time zone, location and note fields. On each resume the activity
 * loads the presence state codes for the user's deployment mode. It then posts to its handler,
 * whose message runs setListItems to fill the rows and tick the user's current status. Tapping a
 * row ticks it and passes that row's code to user.setPresenceStatus. Because the activity is
 * registered as the user's listener, onUserDataChanged broadcasts the change and posts another
 * redraw. Location and note edits go through PresenceDialog, and the result is stored in this
 * activity's fields.
 */
package com.telderen.osmc.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderen.osmc.Helpers;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.dialogs.PresenceDialog;
import com.fennora.osmo.R;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.lang.ref.WeakReference;

public class PresenceActivity extends AppActivity implements
        View.OnClickListener, LocalUser.Listener, PresenceDialog.PresenceDialogListener {

    /**
     * Ordered state codes for the current deployment mode; entry i drives table row i+1. Rows one
     * to five need at least five entries, and a sixth entry is optional.
     */
    private int[] presenceStates = null;
    /**
     * State code from the last row tap, which the row listener passes to user.setPresenceStatus.
     */
    private int selectedStatus;
    /**
     * Local copies of the location and note; an empty value is shown as the "not set" string.
     */
    private String location = "";
    private String notice = "";
    private Context context = null;
    private LocalUser user;
    /**
     * Posting any message here redraws the rows through setListItems on the thread that created
     * the handler.
     */
    private final Handler handler = new PresenceHandler(this);

    /**
     * Maps TableRow01 to TableRow06 onto presenceStates[0] to [5] and moves the tick image to the
     * tapped row.
     */
    private class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Guard: rows one to five read indices 0 to 4, so fewer than five states ignores the
            // tap. TableRow06 only gets this listener when a sixth state exists, so index 5 is not
            // read on a five-state list.
            if (presenceStates == null || presenceStates.length < 5) {
                return;
            }

            // Clear every tick first so only the tapped row ends up ticked.
            findViewById(R.id.ImageView11).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView12).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView13).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView14).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView15).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView16).setVisibility(View.INVISIBLE);

            switch (v.getId()) {
                case R.id.TableRow01:
                    findViewById(R.id.ImageView11).setVisibility(View.VISIBLE);
                    selectedStatus = presenceStates[0];
                    break;
                case R.id.TableRow02:
                    findViewById(R.id.ImageView12).setVisibility(View.VISIBLE);
                    selectedStatus = presenceStates[1];
                    break;
                case R.id.TableRow03:
                    findViewById(R.id.ImageView13).setVisibility(View.VISIBLE);
                    selectedStatus = presenceStates[2];
                    break;
                case R.id.TableRow04:
                    findViewById(R.id.ImageView14).setVisibility(View.VISIBLE);
                    selectedStatus = presenceStates[3];
                    break;
                case R.id.TableRow05:
                    findViewById(R.id.ImageView15).setVisibility(View.VISIBLE);
                    selectedStatus = presenceStates[4];
                    break;
                case R.id.TableRow06:
                    findViewById(R.id.ImageView16).setVisibility(View.VISIBLE);
                    selectedStatus = presenceStates[5];
                    break;
            }

            // If the view id matched no case, all ticks stay hidden and the previous
            // selectedStatus is sent again.
            user.setPresenceStatus(selectedStatus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.presence_layout);

        setTitle(R.string.Profile);

        LogToFile.write(Log.INFO, "PresenceActivity", "onCreate");
        context = this;
        // The user can be null here; onResume then finishes the activity.
        user = LocalUser.getLoggedInUser();
        if (user != null) {
            user.setListener(this);
            LocalUser.setPreviousOperationError(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume, because the logged-in user can change while the activity is
        // paused.
        user = LocalUser.getLoggedInUser();

        if (user != null) {
            user.setListener(this);
            LocalUser.setPreviousOperationError(false);
        } else {
            finish();
        }

        LogToFile.write(Log.INFO, "PresenceActivity", "onResume");

        try {
            // States come from the deployment mode, so a user on a different mode can get a
            // different list and a different row count.
            presenceStates = PresenceStatus64_Android.getPresenceStates(LocalUser.getLoggedInUser().getDeploymentMode());

            // Refreshes from the server only when the user has auto refresh on; the menu's refresh
            // item skips this check.
            if (user != null && user.autoRefresh()) {
                user.refreshUserPresenceStatus();
            }

            selectedStatus = user.getPresenceStatus();

            // Rows are drawn only with at least five states. The redraw is queued through the
            // handler, so it runs after onResume returns.
            if (presenceStates != null && presenceStates.length > 4) {
                if (LocalUser.getLoggedInUser() != null) {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row index of a state code by comparing it against presenceStates in order. It
     * needs at least five entries. Example with five states {a,b,c,d,e}: status c returns 2, and
     * an unknown status returns 4 (the last row). With six states, an unknown status returns -1.
     */
    private int getIndexForStatus(int status) {
        if (status == presenceStates[0]) {
            return 0;
        } else if (status == presenceStates[1]) {
            return 1;
        } else if (status == presenceStates[2]) {
            return 2;
        } else if (status == presenceStates[3]) {
            return 3;
        } else if (status == presenceStates[4]) {
            return 4;
        } else if (presenceStates.length > 5 && status == presenceStates[5]) {
            return 5;
        } else if (presenceStates.length == 5) {
            // With only five states, an unmatched status selects the last row
            return 4;
        }
        return -1;
    }

    /**
     * The status argument is mapped to this deployment mode before it is looked up. Any exception
     * stops the rest of the drawing.
     */
    private void setListItems(int status) {
        LogToFile.write(Log.INFO, "PresenceActivity", "setListItems");

        try {
            // Time zone, location and note are reloaded from the user only when feature 5 is
            // enabled. Otherwise the fields keep their current values.
            if (user.isFeatureEnabled(5)) {
                String timezoneString = TimeZone_Android
                        .getTimeZoneDisplayName(LocalUser.getLoggedInUser()
                                .getCurrenTimeZone());
                LogToFile.write(Log.INFO, "TimezoneString",
                        timezoneString + "");

                // Keeps the display name up to " (UTC" and converts it with Helpers. If the name
                // lacks that text, substring throws, and the catch below skips everything after
                // this point, rows included.
                String gmtOffset = Helpers.GetUTCTimeZoneString(timezoneString
                        .substring(0, timezoneString.indexOf(" (UTC")));

                // The time zone is shown read-only.
                findViewById(R.id.TimeZoneTextView).setEnabled(false);
                findViewById(R.id.TimeZoneTextView).setFocusable(false);

                ((TextView) this.findViewById(R.id.TimeZoneTextView))
                        .setText(gmtOffset);

                setLocation(user.getLocation());
                setNotice(user.getFreeFormNote());
                updateAdditionalInfo();
            }

            // For example, with six states and a mapped status matching none of them,
            // statusToSelect becomes -1, and the switch below ticks the first row.
            int statusToSelect = getIndexForStatus(PresenceStatus64_Android.getMapping(status,
                    this.user.getDeploymentMode()));
            int stringId = PresenceStatus64_Android.getPresenceStatusString(presenceStates[0],
                    this.user.getDeploymentMode());

            // getIcon returns the drawable resource id as a decimal string. A non-numeric value
            // throws NumberFormatException and ends the method through the catch.
            String imageIndex = PresenceStatus64_Android.getIcon(presenceStates[0],
                    this.user.getDeploymentMode());
            ((ImageView) this.findViewById(R.id.ImageView01))
                    .setImageResource(Integer.parseInt(imageIndex));
            ((TextView) this.findViewById(R.id.TextView01))
                    .setText(stringId);

            stringId = PresenceStatus64_Android.getPresenceStatusString(presenceStates[1],
                    this.user.getDeploymentMode());
            imageIndex = PresenceStatus64_Android.getIcon(presenceStates[1], this.user.getDeploymentMode());
            ((ImageView) this.findViewById(R.id.ImageView02))
                    .setImageResource(Integer.parseInt(imageIndex));
            ((TextView) this.findViewById(R.id.TextView02))
                    .setText(stringId);

            stringId = PresenceStatus64_Android.getPresenceStatusString(presenceStates[2],
                    this.user.getDeploymentMode());
            imageIndex = PresenceStatus64_Android.getIcon(presenceStates[2], this.user.getDeploymentMode());
            ((ImageView) this.findViewById(R.id.ImageView03))
                    .setImageResource(Integer.parseInt(imageIndex));
            ((TextView) this.findViewById(R.id.TextView03))
                    .setText(stringId);

            stringId = PresenceStatus64_Android.getPresenceStatusString(presenceStates[3],
                    this.user.getDeploymentMode());
            imageIndex = PresenceStatus64_Android.getIcon(presenceStates[3], this.user.getDeploymentMode());
            ((ImageView) this.findViewById(R.id.ImageView04))
                    .setImageResource(Integer.parseInt(imageIndex));
            ((TextView) this.findViewById(R.id.TextView04))
                    .setText(stringId);

            stringId = PresenceStatus64_Android.getPresenceStatusString(presenceStates[4],
                    this.user.getDeploymentMode());
            imageIndex = PresenceStatus64_Android.getIcon(presenceStates[4], this.user.getDeploymentMode());
            ((ImageView) this.findViewById(R.id.ImageView05))
                    .setImageResource(Integer.parseInt(imageIndex));
            ((TextView) this.findViewById(R.id.TextView05))
                    .setText(stringId);

            // Without a sixth state the sixth row is hidden with INVISIBLE, so it still keeps its
            // space in the layout.
            if (presenceStates.length > 5) {
                stringId = PresenceStatus64_Android.getPresenceStatusString(presenceStates[5],
                        this.user.getDeploymentMode());
                imageIndex = PresenceStatus64_Android.getIcon(presenceStates[5], this.user.getDeploymentMode());
                ((ImageView) this.findViewById(R.id.ImageView06))
                        .setImageResource(Integer.parseInt(imageIndex));
                ((TextView) this.findViewById(R.id.TextView06))
                        .setText(stringId);
            } else {
                findViewById(R.id.TableRow06).setVisibility(View.INVISIBLE);
            }

            // Reset all ticks before showing the one for the current status.
            findViewById(R.id.ImageView11).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView12).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView13).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView14).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView15).setVisibility(View.INVISIBLE);
            findViewById(R.id.ImageView16).setVisibility(View.INVISIBLE);

            switch (statusToSelect) {
                case 0:
                    findViewById(R.id.ImageView11).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    findViewById(R.id.ImageView12).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findViewById(R.id.ImageView13).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    findViewById(R.id.ImageView14).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    findViewById(R.id.ImageView15).setVisibility(View.VISIBLE);
                    break;
                case 5:
                    findViewById(R.id.ImageView16).setVisibility(View.VISIBLE);
                    break;
                // Covers -1 from getIndexForStatus, so some row is always ticked.
                default:
                    findViewById(R.id.ImageView11).setVisibility(View.VISIBLE);
                    break;
            }

            OnClickListener onClickListener = new OnClickListener();

            // When the user's current status equals 18500, rows one to five lose their listeners
            // and turn grey (#616161). Otherwise they get the shared listener on black.
            if (user.getPresenceStatus() != 18500) {
                findViewById(R.id.TableRow01).setOnClickListener(onClickListener);
                findViewById(R.id.TableRow02).setOnClickListener(onClickListener);
                findViewById(R.id.TableRow03).setOnClickListener(onClickListener);
                findViewById(R.id.TableRow04).setOnClickListener(onClickListener);
                findViewById(R.id.TableRow05).setOnClickListener(onClickListener);
                findViewById(R.id.TableRow01).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.TableRow02).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.TableRow03).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.TableRow04).setBackgroundColor(Color.parseColor("#000000"));
                findViewById(R.id.TableRow05).setBackgroundColor(Color.parseColor("#000000"));
            } else {
                findViewById(R.id.TableRow01).setOnClickListener(null);
                findViewById(R.id.TableRow02).setOnClickListener(null);
                findViewById(R.id.TableRow03).setOnClickListener(null);
                findViewById(R.id.TableRow04).setOnClickListener(null);
                findViewById(R.id.TableRow05).setOnClickListener(null);
                findViewById(R.id.TableRow01).setBackgroundColor(Color.parseColor("#616161"));
                findViewById(R.id.TableRow02).setBackgroundColor(Color.parseColor("#616161"));
                findViewById(R.id.TableRow03).setBackgroundColor(Color.parseColor("#616161"));
                findViewById(R.id.TableRow04).setBackgroundColor(Color.parseColor("#616161"));
                findViewById(R.id.TableRow05).setBackgroundColor(Color.parseColor("#616161"));
            }

            // Row six is judged by its own state code, not by the user's status. It is clickable
            // on black unless that code is 18500, in which case it is only greyed.
            if (presenceStates.length > 5
                    && presenceStates[5] != 18500) {
                findViewById(R.id.TableRow06).setOnClickListener(onClickListener);
                findViewById(R.id.TableRow06).setBackgroundColor(Color.parseColor("#000000"));
            } else if (presenceStates.length > 5 && presenceStates[5] == 18500) {
                findViewById(R.id.TableRow06).setBackgroundColor(Color.parseColor("#616161"));
            }
        } catch (Exception e) {
            // On failure the rows keep whatever was drawn before the exception.
            LogToFile.write(Log.ERROR, "StatusDialog.SetListItems", e.getMessage());
        }
    }

    /**
     * Shows location and note, or the "not set" string when a value is null or empty. It then
     * makes both fields open the edit dialog through onClick.
     */
    public void updateAdditionalInfo() {
        if (TextUtils.isEmpty(location)) {
            ((TextView) findViewById(R.id.LocationTextView))
                    .setText(getResources().getString(R.string.notSet));
        } else {
            ((TextView) findViewById(R.id.LocationTextView)).setText(location);
        }

        if (TextUtils.isEmpty(notice)) {
            ((TextView) findViewById(R.id.NoteTextView))
                    .setText(getResources().getString(R.string.notSet));
        } else {
            ((TextView) findViewById(R.id.NoteTextView)).setText(notice);
        }

        findViewById(R.id.LocationTextView).setOnClickListener(this);
        findViewById(R.id.NoteTextView).setOnClickListener(this);
    }

    @Override
    public void onUserDataChanged() {
        LogToFile.write(Log.INFO, "PresenceActivity", "onUserDataChanged");

        // Broadcast first so other parts of the app learn of the new status, then queue the redraw
        // through the handler rather than drawing here.
        OsmoEngine.broadcastPresenceStatusUpdate(context);

        selectedStatus = user.getPresenceStatus();

        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (user != null) {
            // Unregister so the user object no longer calls back into a destroyed activity.
            user.setListener(null);
        }
    }

    /**
     * Only the location and note fields use this activity as their listener. Any view other than
     * the location field is therefore treated as the note.
     */
    @Override
    public void onClick(View v) {
        int tagId;
        String tagValue;

        if (v.getId() == R.id.LocationTextView) {
            // Tag 0 means location and tag 1 means note; the same tag comes back in
            // onDialogPositiveClick.
            tagId = 0;
            tagValue = location;
        } else {
            tagId = 1;
            tagValue = notice;
        }

        PresenceDialog.showDialog(getSupportFragmentManager(), tagId, tagValue, this);

        // Redraws with the current values; an edited value is applied in onDialogPositiveClick.
        updateAdditionalInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.presence_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Reloads the states and always refreshes the status, with no auto refresh check, then
            // queues a redraw when at least five states exist. The item counts as handled even
            // with no user.
            case R.id.RefreshPresence:
                if (user != null) {
                    try {
                        presenceStates = PresenceStatus64_Android.getPresenceStates(LocalUser.getLoggedInUser()
                                .getDeploymentMode());

                        if (user != null) {
                            // The inner null check repeats the outer one, so it always passes
                            // here.
                            user.refreshUserPresenceStatus();
                        }

                        selectedStatus = user.getPresenceStatus();

                        if (presenceStates != null && presenceStates.length > 4) {
                            if (LocalUser.getLoggedInUser() != null) {
                                Message msg = handler.obtainMessage();
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void onDialogPositiveClick(int tag, String value) {
        // Any tag other than 0 is stored as the note. Values are kept only in this activity's
        // fields and shown by updateAdditionalInfo.
        if (tag == 0) {
            setLocation(value);
        } else {
            setNotice(value);
        }

        updateAdditionalInfo();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Static, with a weak reference, so a queued message does not keep a finished activity alive;
     * a cleared reference drops the message. Every message, whatever its what value, redraws from
     * the user's current status rather than from selectedStatus.
     */
    static class PresenceHandler extends Handler {

        final WeakReference<PresenceActivity> activityRef;

        PresenceHandler(PresenceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PresenceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.setListItems(activity.user.getPresenceStatus());
        }
    }
}
