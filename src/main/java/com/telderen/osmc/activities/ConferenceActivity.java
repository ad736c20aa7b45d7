/*
 * Shows the logged-in user's conferences as a list whose first row starts a new ad-hoc conference
 * and whose later rows are built from the user's VirtualConference entries. onCreate wraps the
 * rows in a ConferenceList and a SimpleAdapter subclass, then registers this activity and its
 * Handler with WebService and LocalUser; onResume repeats that registration, while onDestroy and
 * createConference clear it. updateDisplay, run through the runnable handed to ConferenceList,
 * rebuilds the rows in refresh. Clicks and the context menu map row position p to user list
 * element p - 1 to open, start or stop a conference.
 */
package com.telderen.osmc.Activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telderen.osmc.Dialogs.ConferenceDialog;
import com.telderen.osmc.Lists.ConferenceList;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.WebService;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.webservice.virtualconference.VirtualConference_Android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConferenceActivity extends ListActivity implements LocalUser.Listener
{
  private Handler mHandler = null;
  LocalUser localUser = null;
  private ConferenceList conferences;
  private MySimpleAdapter mSchedule;
  /**
   * One lock shared by refresh, getView and the click and context-menu handlers, so rows are not
   * read or acted on while refresh is clearing and refilling the conferences list.
   */
  final Lock lock = new ReentrantLock();
  private SharedPreferences settings = null;
  /**
   * Context-menu item ids: with Menu.FIRST being 1, DELETE is 1, STARTCONFERENCE is 2 and
   * STOPCONFERENCE is 3.
   */
  public static final int DELETE = Menu.FIRST;
  public static final int STARTCONFERENCE = DELETE + 1;
  public static final int STOPCONFERENCE = STARTCONFERENCE + 1;
  /**
   * Map keys for each row; the adapter binds CONFERENCESTATUS to R.id.ivStatus and CONFERENCENAME
   * to R.id.conferenceText.
   */
  private static final String CONFERENCESTATUS = "CONFERENCESTATUS";
  private static final String CONFERENCENAME = "CONFERENCENAME";
  private static final String PREF_NAME = "OSMC-Content";


  /**
   * Passed to ConferenceList in onCreate so the list can trigger a redraw through updateDisplay.
   */
  private final Runnable mUpdateDisplayRunnable = new Runnable()
  {
    public void run()
    {
      updateDisplay();
    }
  };

  /**
   * Rebuilds the rows from the logged-in user's conference list, then notifies the adapter; the
   * notify must come after refresh so the ListView draws the new rows.
   */
  private void updateDisplay()
  {
    refresh(conferences.getConferences());
    mSchedule.notifyDataSetChanged();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setTitle(R.string.ConferenceListTab);
    try
    {
      LogToFile.write(Log.INFO, "ConferenceActivity", "Creation of activity started");


      settings = getSharedPreferences(PREF_NAME, 0);

      mHandler = new Handler();
      

      // Clears any error flag left by an earlier operation before this screen starts issuing
      // requests.
      LocalUser.setPreviousOperationError(false);
      
      conferences = new ConferenceList(this, LocalUser.getLoggedInUser().getConferenceList(), mUpdateDisplayRunnable);
      localUser = LocalUser.getLoggedInUser();
      
      // Without ad-hoc permission the ad-hoc row is dropped. After a removal i is stepped back so
      // the element that shifted into slot i is also checked: removing row 0 of [A, B] moves B to
      // 0, i becomes -1, then 0 again.
      if (!LocalUser.getLoggedInUser().isPID_AdHocConference())
      {
        for (int i = 0; i < conferences.size(); i++)
        {
          if (conferences.get(i).containsValue("Start Ad-hoc Conference"))
          {
            conferences.remove(i);
            i--;
          }
        }
      }
      // Without meet-me permission every row except the ad-hoc entry is removed, using the same
      // step-back so no shifted row is skipped.
      if (!LocalUser.getLoggedInUser().isPID_MeetMeConference())
      {
        for (int i = 0; i < conferences.size(); i++)
        {
          if (!conferences.get(i).containsValue("Start Ad-hoc Conference"))
          {
            conferences.remove(i);
            i--;
          }
        }
      }


      mSchedule = new MySimpleAdapter(this, conferences, R.layout.conference_child_layout, new String[] { CONFERENCESTATUS, CONFERENCENAME }, new int[] { R.id.ivStatus, R.id.conferenceText });

      // Makes this activity the target for WebService callbacks and LocalUser error reports;
      // mCreateError is the runnable used to show errors.
      WebService.currentactivity = this;
      WebService.mHandler = mHandler;
      LocalUser.setGroupactivity(this);
      LocalUser.setmCreateError(mCreateError);
      localUser = LocalUser.getLoggedInUser();
      localUser.setListener(this);
      setListAdapter(mSchedule);

      // Single choice mode plus the registered context menu lets a long press on a row open
      // onCreateContextMenu.
      getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      registerForContextMenu(getListView());
      LogToFile.write(Log.INFO, "ConferenceActivity", "Activity created successfully");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LogToFile.write(Log.ERROR, "ConferenceActivity-OnCreate", e.getMessage());
    }
  }

  public void setStatus(String string)
  {
  }


  @Override
  protected void onListItemClick(ListView l, View v, int position, long id)
  {
    lock.lock();
    // Row 0 is the create-conference entry; other rows open ConferenceDialog with position - 1,
    // matching refresh, which puts the ad-hoc row first.
    if ((position > 0) && (position < conferences.size()))
    {
      Intent i = new Intent(getBaseContext(), ConferenceDialog.class);
      i.putExtra("position", position - 1);
      startActivityForResult(i, 0);
      
    }
    else if (position == 0)
    {
      createConference();
    }
    lock.unlock();

  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onDestroy()
  {
    // Only clears the WebService handles if they still point here, so a newer activity that
    // registered itself is left untouched.
    if (WebService.currentactivity == this)
    {
      WebService.currentactivity = null;
      WebService.mHandler = null;
    }
    super.onDestroy();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    try
    {
      LogToFile.write(Log.INFO, "ConferenceActivity", "resume started");
      // Re-registers on every resume because createConference clears the WebService handles before
      // opening another screen.
      if (LocalUser.getLoggedInUser() != null)
      {
        WebService.currentactivity = this;
        WebService.mHandler = mHandler;
        LocalUser.setGroupactivity(this);
        LocalUser.setmCreateError(mCreateError);
      }
      // Without a logged-in user the activity finishes; the code below still runs on the stored
      // localUser field.
      if (LocalUser.getLoggedInUser() == null)
      {
        LogToFile.write(Log.INFO, "ConferenceActivity", "reference of local user lost");
        finish();
      }
      if (localUser != null)
      {
        // The list is refetched on resume only when the user has auto refresh enabled.
        if (localUser.autoRefresh())
        {
          localUser.refreshConferenceList();
        }
      }
      LogToFile.write(Log.INFO, "ConferenceActivity", "resume succeeded");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LogToFile.write(Log.ERROR, "ConferenceActivity-onResume", e.getMessage());
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.conference_menu, menu);
    return true;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    // Reads the user's own conference list rather than the adapter rows, offsetting the position
    // by one for the ad-hoc row; row 0 gets no menu items.
    RespondingArrayList conferenceList = LocalUser.getLoggedInUser().getConferenceList();

    if ((info.position > 0) && (info.position <= conferenceList.getCount()))
    {
      VirtualConference virtualConference = (VirtualConference) conferenceList.elementAtIndex(info.position - 1);

      if (virtualConference != null)
      {
        // Offers exactly one action: terminate for an active conference, start for an inactive
        // one.
        if (virtualConference.isActive())
        {
          menu.add(Menu.NONE, STOPCONFERENCE, Menu.NONE, getString(R.string.TerminateConferenceMenuItem));
        }
        else
        {
          menu.add(Menu.NONE, STARTCONFERENCE, Menu.NONE, getString(R.string.StartConferenceMenuItem));
        }
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    lock.lock();
    if (item != null && item.getMenuInfo() != null)
    {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      // Same position check and offset as the context menu, so only rows backed by a
      // VirtualConference are acted on.
      if ((info.position > 0) && (info.position <= LocalUser.getLoggedInUser().getConferenceList().getCount()))
      {
        if (item.getItemId() == STOPCONFERENCE)
        {
          LocalUser.getLoggedInUser().terminateConference((VirtualConference) LocalUser.getLoggedInUser().getConferenceList().elementAtIndex(info.position - 1));
        }
        else if (item.getItemId() == STARTCONFERENCE)
        {
          Device device = LocalUser.getLoggedInUser().getOnsDevice();
          VirtualConference virtualConference = (VirtualConference) LocalUser.getLoggedInUser().getConferenceList().elementAtIndex(info.position - 1);

          // With no device to call from, the dialpad is shown for this conference; otherwise the
          // conference starts directly on the device.
          if (device == null)
          {
            DialpadActivity.showForConference(this, virtualConference, device);
          }
          else
          {
            LocalUser.getLoggedInUser().startConference(virtualConference, device);
          }
        }
      }
    }
    lock.unlock();
    // Returns false for every item, including handled ones.
    return false;
  }

  private void refresh(RespondingArrayList list)
  {
    lock.lock();
    try
    {
      LogToFile.write(Log.INFO, "ConferenceActivity", "refresh() started");
      // The list is cleared and refilled in place because the adapter holds this same list object.
      conferences.clear();
      java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
      if (LocalUser.getLoggedInUser().isPID_AdHocConference())
      {
        // The ad-hoc row gets a fixed status value and the localized StartAdhocConference label.
        map.put(CONFERENCESTATUS, "2130837750");
        map.put(CONFERENCENAME, this.getResources().getString(R.string.StartAdhocConference));
        conferences.add(map);
      }
      if (LocalUser.getLoggedInUser().isPID_MeetMeConference())
      {
        for (int i = 0; i < list.getCount(); i++)
        {
          // Each row stores the CONFERENCESTATUS icon and the CONFERENCENAME

          map = new java.util.HashMap<String, String>();
          // Converts the conference status into an icon name via VirtualConference_Android, stored
          // as the row's status value.
          String icon1 = VirtualConference_Android.ConferenceStatus.getIconFileName(((VirtualConference) list.elementAtIndex(i)).getStatus());

          map.put(CONFERENCESTATUS, icon1);
          map.put(CONFERENCENAME, ((VirtualConference) list.elementAtIndex(i)).getDisplayName());

          conferences.add(map);
        }

      }

      LogToFile.write(Log.INFO, "ConferenceActivity", "refresh succeeded");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LogToFile.write(Log.ERROR, "ConferenceActivity-refresh", e.getMessage());
    }
    finally
    {
      lock.unlock();
    }
  }

  private class MySimpleAdapter extends SimpleAdapter
  {
    public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
      super(context, data, resource, from, to);
    }

    @Override
    public Object getItem(int position)
    {
      // Returns the position itself (boxed) rather than the row map; getItemId likewise returns
      // the position as the id.
      return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
      boolean result = false;
      try
      {
        // If the parent lookup throws, the row is reported as disabled instead of the exception
        // reaching the ListView.
        result = super.isEnabled(position);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        LogToFile.write(Log.ERROR, "ConferenceActivity-isEnabled", e.getMessage());
      }
      return result;
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public int getCount()
    {
      return conferences.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Holds the lock while binding so a row is not read while refresh is rebuilding the list; if
      // binding throws, the recycled convertView is returned as is.
      lock.lock();
      View v = convertView;
      try
      {
        v = super.getView(position, convertView, parent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        LogToFile.write(Log.ERROR, "ConferenceActivity-getView", e.getMessage());
      }
      finally
      {
        lock.unlock();
      }
      return v;
    }
  }

  private void createConference()
  {
    // Clears the WebService handles so callbacks do not target this activity while
    // AdhocConferenceActivity is shown; onResume restores them.
    WebService.currentactivity = null;
    WebService.mHandler = null;
    WebService.mUpdateDisplayRunnable = null;
    Intent adhocconf = new Intent(this, AdhocConferenceActivity.class);
    adhocconf.putExtra("groupname", this.getResources().getString(R.string.CreateConferenceDialogTitle));
    adhocconf.putExtra("startConference", true);

    // Starts the ad-hoc screen at position 0 with the complete list and a request to start a
    // conference.
    adhocconf.putExtra("position", 0);
    adhocconf.putExtra("completelist", true);
    startActivityForResult(adhocconf, 0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = false;
    switch (item.getItemId())
    {
    // Refresh asks the user object to refetch conferences; it still reports handled when localUser
    // is null.
    case R.id.RefreshConferences:
      if (localUser != null)
      {
        localUser.refreshConferenceList();
      }
      result = true;
      break;
    case R.id.About:
      OsmoEngine.startAboutDialog(this);
      result = true;
      break;
    default:
      result = false;
      break;
    }
    return result;
  }

  @Override
  public void onUserDataChanged()
  {
  }

  /**
   * Registered with LocalUser as the error callback: when the user holds an error, its message is
   * passed to OsmoEngine.errorResponse; exceptions while doing so are only logged.
   */
  private final Runnable mCreateError = new Runnable()
  {
    public void run()
    {
      try
      {
        if (localUser.getError() != null)
        {
          OsmoEngine.errorResponse(localUser.getError().getMessage());
          return;
        }
      }
      catch (Exception eee)
      {
        eee.printStackTrace();
        LogToFile.write(Log.ERROR, "ConferenceActivity-Create alert", eee.getMessage());
      }
    }
  };

}
