/*
 * An activity that shows one virtual conference, chosen by its position in the logged-in user's
 * conference list. It displays the name, bridge number and PIN, a scheduled start time converted
 * from UTC to the user's time zone, and one row per participant with presence, media status and a
 * dial-in toggle. It listens on the conference list; each bulk update is posted to the UI thread,
 * where refreshDisplay rereads the conference at the same position, re-sorts the users and
 * rebuilds the rows. Toggling a row sends an updated copy of that participant and asks for a list
 * refresh. The listener is removed in onDestroy.
 */
package com.telderen.osmc.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.DialpadActivity;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.presence.PresenceMediaStatus64_Android;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public class ConferenceDialog extends AppActivity implements RespondingArrayList.Listener {

    private TableLayout userTable = null;

    /**
     * Comes from the intent's "position" extra and is -1 when that extra is absent. onCreate and
     * refreshDisplay read the list only when its count is greater than this value.
     */
    private int position;

    private RespondingArrayList conferenceList = null;

    /**
     * Holds the participants in sorted order. Each row's button tag is its index here, so this
     * vector and the rows must always be replaced together, as refreshDisplay does.
     */
    private Vector<ConferenceUser> users = null;
    /**
     * Static, so it is shared by every instance of this activity. The start button and
     * toggleDialIn use whichever conference onCreate or refreshDisplay loaded last.
     */
    private static VirtualConference conference;

    private final View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogToFile.write(Log.INFO, "ConferenceFragment", "onClick");
            Device onsDevice = LocalUser.getLoggedInUser().getOnsDevice();
            // With no such device, the dialpad opens for the conference and is given the null
            // device; otherwise the conference starts directly. Either way this activity then
            // finishes.
            if (onsDevice == null) {
                DialpadActivity.showForConference(ConferenceDialog.this, conference, onsDevice);
            } else {
                LocalUser.getLoggedInUser().startConference(conference, onsDevice);
            }
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conference_dialog_layout);

        setTitle(R.string.ConferenceStatusDialogTitle);

        position = getIntent().getIntExtra("position", -1);

        // With no logged-in user the layout stays empty, and onResume finishes the activity.
        if (LocalUser.getLoggedInUser() == null) {
            return;
        }
        conferenceList = LocalUser.getLoggedInUser().getConferenceList();
        if (conferenceList.getCount() > position) {

            userTable = (TableLayout) findViewById(R.id.TableLayout01);
            try {

                // After this, every onDataUpdated from the list rebuilds the user rows until
                // onDestroy removes the listener.
                conferenceList.addListener(this);

                conference = (VirtualConference) conferenceList.elementAtIndex(position);

                // An active conference hides the start button; an inactive one gets the start
                // listener.
                if (conference.isActive()) {
                    findViewById(R.id.startConferenceButton).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.startConferenceButton).setOnClickListener(startClickListener);
                }

                String conferenceName = conference.getDisplayName();
                String bridgeNumber = conference.getVoiceConferenceBridgeNumber();
                String pin = conference.getVoiceConferencePin();

                users = conference.getUsers();

                sortUsers(users);

                if (conferenceName != null) {
                    ((TextView) findViewById(R.id.conferenceNameText)).setText(conferenceName);
                }

                String temp;
                // Only a bridge value containing "toll:" is shown: the first comma-separated part,
                // then its second colon field. For example, "toll:123,other:456" shows "123".
                if (bridgeNumber != null && bridgeNumber.contains("toll:") == true) {
                    temp = (bridgeNumber.split(","))[0];
                    temp = (temp.split(":"))[1];
                    ((TextView) findViewById(R.id.bridgeText)).setText(temp);
                }

                if (pin != null) {
                    ((TextView) findViewById(R.id.pinText)).setText(pin);
                }

                // Only status 3 reveals the start-time row.
                if (conference.getStatus() == 3) {
                    findViewById(R.id.TableRow06).setVisibility(View.VISIBLE);
                    String startTimePropValue;

                    // Before the first hyphen, characters 0-3, 4-5 and 6-7 are taken as year,
                    // month and day. After it, characters 0-1 and 2-3 are taken as hour and
                    // minute.
                    startTimePropValue = conference.getAttributePropertyByName("startTimeInUTC").toString();
                    String[] startTime = startTimePropValue.split("-");
                    String year = startTime[0].substring(0, 4);
                    String month = startTime[0].substring(4, 6);
                    String day = startTime[0].substring(6, 8);
                    String hour = startTime[1].substring(0, 2);
                    String min = startTime[1].substring(2, 4);

                    TimeZone tzUTC = TimeZone.getTimeZone("UTC");

                    TimeZone tzLocal = TimeZone.getTimeZone(LocalUser.getLoggedInUser().getCurrenTimeZone().getID());
                    // Calendar months count from 0, the month in the text from 1.
                    Calendar c = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer
                            .parseInt(day), Integer.parseInt(hour), Integer.parseInt(min));
                    // The constructor set the fields without computing a time, so switching the
                    // zone now makes them read as UTC rather than as the device's default zone.
                    c.setTimeZone(tzUTC);
                    // Reading the fields fixes the time in UTC before switching to the local time zone
                    c.get(Calendar.MONTH);
                    c.get(Calendar.DATE);
                    c.get(Calendar.YEAR);
                    c.get(Calendar.HOUR_OF_DAY);
                    c.get(Calendar.MINUTE);

                    // Hour, minute and the date printed below are all read in the local zone.
                    c.setTimeZone(tzLocal);
                    // Adding 1 turns the 0-based Calendar month back into 1 to 12 for display.
                    int localMonth = c.get(Calendar.MONTH) + 1;
                    int localDay = c.get(Calendar.DATE);
                    year = Integer.toString(c.get(Calendar.YEAR));
                    month = (localMonth < 10 ? "0" : "") + localMonth;
                    day = (localDay < 10 ? "0" : "") + localDay;
                    String tempH = c.get(Calendar.HOUR_OF_DAY) + "";
                    String tempM = c.get(Calendar.MINUTE) + "";
                    // Builds MM/dd/yyyy HH:mm, padding a single-digit hour or minute. For example,
                    // 14:05 UTC in a zone at UTC+2 shows as "16:05", and hour 9 shows as "09".
                    String datatime = month + "/" + day + "/" + year + " "
                            + (Integer.toString(c.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0"
                            + c.get(Calendar.HOUR_OF_DAY) : tempH)
                            + ":"
                            + (Integer.toString(c.get(Calendar.MINUTE)).length() == 1 ? "0"
                            + c.get(Calendar.MINUTE)
                            : tempM);
                    ((TextView) findViewById(R.id.StartTimeText)).setText(datatime);
                }

                populateUserRows();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogToFile.write(Log.ERROR, "ConferenceDialog-onCreate", ex.getMessage());
            }
        }
    }

    /**
     * Appends one row per user, in the vector's order, to userTable. The table must already hold
     * no rows for this conference, which is why refreshDisplay clears it first.
     */
    private void populateUserRows() {
        String icon;
        for (int i = 0; i < users.size(); i++) {
            ConferenceUser user = users.elementAt(i);
            BasicContact64 contact = user.getContact(LocalUser.getLoggedInUser());
            TableRow row = (TableRow) View.inflate(this, R.layout.conference_dialog_layout_row, null);
            String displayname;
            int presenceStatus = 0;
            int mediaStatus = 0;

            // A user matched to a contact gets the contact's name, presence and voice device
            // status. Other users fall back to their own display name, or "Anonymous" if reading
            // it throws, with both statuses left at 0.
            if (contact != null) {
                displayname = contact.getDisplayName();
                presenceStatus = contact.getPresenceState();
                mediaStatus = contact.getVoiceDeviceStatus();
            } else {
                try {
                    displayname = user.getDisplayName(null);
                } catch (Exception e) {
                    displayname = "Anonymous";
                }
            }

            // For the logged-in user's own row (ids compared ignoring case), the user's current
            // presence replaces the contact's value.
            if (user.getUserId().equalsIgnoreCase(LocalUser.getLoggedInUser().getLoginUserId())) {
                presenceStatus = LocalUser.getLoggedInUser().getPresenceStatus();
            }

            // The icon helpers return resource ids as strings, so each one is parsed before being
            // set on the image view.
            icon = PresenceStatus64_Android.getIcon(presenceStatus, LocalUser.getLoggedInUser()
                    .getDeploymentMode());
            ((ImageView) row.findViewById(R.id.presence_icon)).setImageResource(Integer.parseInt(icon));
            ((TextView) row.findViewById(R.id.display_name)).setText(displayname);
            ImageButton optDial = ((ImageButton) row.findViewById(R.id.opt_action));
            optDial.setImageResource(user.isDialin() ? R.drawable.sg_optin_32x32_32 : R.drawable.sg_optout_32x32_32);
            // The row index is stored as the tag so the click handler knows which user to toggle.
            optDial.setTag(Integer.valueOf(i));
            optDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int row = (Integer) v.getTag();
                        toggleDialIn(row);
                    }
                    // Asks for a fresh conference list after every click, whether or not a toggle
                    // was sent.
                    LocalUser.getLoggedInUser().refreshConferenceList();
                }
            });

            icon = PresenceMediaStatus64_Android.MediaStatus.getIcon(mediaStatus);
            ((ImageView) row.findViewById(R.id.media_status)).setImageResource(Integer.parseInt(icon));
            userTable.addView(row);
        }
    }

    private void toggleDialIn(int index) {
        // Indexes outside the users vector are ignored.
        if (index > -1 && index < users.size()) {
            ConferenceUser user = users.elementAt(index);
            if (user.isDialin()) {
                // A copy is changed instead of the listed user, so the shown row keeps its old
                // icon until the list is updated. The copy gets the opposite dial-in flag and the
                // current conference before it is sent; the two branches differ only in that flag.
                ConferenceUser _user = (ConferenceUser) user.cloneSoapSerializable();
                _user.setIsDialIn(false);
                _user.setConference(conference);
                LocalUser.getLoggedInUser().updateConferenceUser(_user);
            } else {
                ConferenceUser _user = (ConferenceUser) user.cloneSoapSerializable();
                _user.setIsDialIn(true);
                _user.setConference(conference);
                LocalUser.getLoggedInUser().updateConferenceUser(_user);
            }
        }
    }

    /**
     * Sorts in place by display name using case-sensitive compareTo. A name that throws counts as
     * the localized Anonymous string, and a null name compares equal to anything. For example,
     * "Bob" comes before "alice", because 'B' (66) is less than 'a' (97).
     */
    private void sortUsers(Vector<ConferenceUser> users2Sort) {
        Collections.sort(users2Sort, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                ConferenceUser user1 = (ConferenceUser) o1;
                ConferenceUser user2 = (ConferenceUser) o2;
                String dn1, dn2;
                try {
                    dn1 = user1.getDisplayName(null);
                } catch (Exception ex) {
                    dn1 = getResources().getString(R.string.Anonymous);
                }

                try {
                    dn2 = user2.getDisplayName(null);
                } catch (Exception ex) {
                    dn2 = getResources().getString(R.string.Anonymous);
                }

                if (dn1 == null || dn2 == null) {
                    return 0;
                } else if (!dn1.equalsIgnoreCase(dn2)) {
                    return dn1.compareTo(dn2);
                } else {
                    return dn1.compareTo(dn2);
                }
            }
        });
    }

    /**
     * Rereads the conference at the same position because the list may have changed, then rebuilds
     * only the user rows. Name, bridge, PIN, start time and the start button keep what onCreate
     * set. Any failure is logged.
     */
    private void refreshDisplay() {
        try {
            if (conferenceList.getCount() > position) {
                conference = (VirtualConference) conferenceList.elementAtIndex(position);
                users = conference.getUsers();
                sortUsers(users);
                userTable = (TableLayout) findViewById(R.id.TableLayout01);
                userTable.removeAllViews();
                populateUserRows();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.write(Log.ERROR, "ConferenceDialog-updateDisplay", ex.getMessage());
        }
    }

    /**
     * A single Runnable is reused for every posted refresh.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDisplay();
        }
    };

    /**
     * Single-item changes do nothing here; only onDataUpdated redraws.
     */
    @Override
    public void onItemAdded(int index, Object newItem, RespondingArrayList source) {
        // Implementation ignored
    }

    @Override
    public void onItemModified(int index, Object modifiedItem, RespondingArrayList source) {
        // Implementation ignored
    }

    @Override
    public void onItemRemoved(int index, Object oldItem, RespondingArrayList source) {
        // Implementation ignored
    }

    /**
     * The rebuild touches views, so it goes through runOnUiThread, which runs it at once when
     * already on the UI thread.
     */
    @Override
    public void onDataUpdated(RespondingArrayList source) {
        runOnUiThread(updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogToFile.write(Log.INFO, "ConferenceDialogActivity", "resume started");
        // This covers both onCreate having returned early with no user and the user being lost
        // later.
        if (LocalUser.getLoggedInUser() == null) {
            LogToFile.write(Log.WARN, "ConferenceDialogActivity", "reference of local user lost");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The list is null only when onCreate returned before fetching it.
        if (conferenceList != null) {
            conferenceList.removeListener(this);
        }
        super.onDestroy();
    }
}
