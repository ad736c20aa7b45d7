package com.telderen.osmc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.OsmoEngine;
import com.telderen.osmc.dialogs.EditDeviceDialog;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.UCEngine;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EditDevicesActivity extends FixedExpandableListActivity implements LocalUser.Listener,
                                                                         RespondingArrayList.Listener
{
   private LocalUser                   localUser;
   public static final String          LOG_TAG         = "EditDeviceActivity";
   private ArrayList<HashMap<String, String>>  groupData;
   private ArrayList<ArrayList<HashMap<String, String>>>   childData;
   /**
    * Parallel to childData: deviceData.get(g).get(c) is the Device for the row whose text is
    * childData.get(g).get(c). findDevice, isChildSelectable and bindChildView rely on both lists
    * having the same groups and children in the same order.
    */
   private ArrayList<ArrayList<HashMap<String, Device>>>   deviceData; 
   private Resources                                       resources;
   private final ArrayList<DataSetObserver>                dataSetObservers = new ArrayList<DataSetObserver>();  
   private RespondingArrayList                             deviceList = null;
   private Context                                               context = null;        
   public static final int EDIT    = Menu.FIRST;
   public static final int DELETE  = Menu.FIRST + 1;
   public static final int PREFER  = Menu.FIRST + 2;
   
   private static Device         selectedDevice = null; 


   @Override
   public void onCreate(Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);
      // Set the List ID to be used to handle state
      this.setListId(R.id.deviceListId);
      // Set Custom Title
      this.setTitle(R.string.SelectDevice);
      context = this;

      // Retrieve reference of Local User
      localUser = LocalUser.getLoggedInUser();

      // If no user is logged in, close the activity
      if (localUser == null)
      {
         Log.i(LOG_TAG, "User is not logged in finish() Activity");
         finish();
      }
      
      
      try
      {
         // Tell the local user we are listening for data updates
         localUser.setListener(this);
         LocalUser.setPreviousOperationError(false);
         LogToFile.write(Log.INFO, LOG_TAG, "Creation started");
         // Set the content layout
         setContentView(R.layout.device_exp_list_layout);
         
         // Register the Activity as the handler for all incoming data
         LocalUser.setEditDialog(this);

         resources = getResources();
         deviceList = localUser.getDeviceList();
         // Adding, removing or modifying an entry in this list calls back into onItemAdded,
         // onItemRemoved or onItemModified, each of which rebuilds the lists.
         deviceList.addListener(this);

         // Create Temp Storage for constructing Adapter
         ArrayList<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
         ArrayList<HashMap<String, Device>> deviceChildList = new ArrayList<HashMap<String, Device>>();
         HashMap<String, String> groupDeviceMap = new HashMap<String, String>();
         groupDeviceMap.put("GROUPNAME", resources.getString(R.string.Devices));
         groupData = new ArrayList<HashMap<String, String>>();

         // First group holds the devices that are not part of a named list
         groupData.add(groupDeviceMap);

         childData = new ArrayList<ArrayList<HashMap<String, String>>>();
         deviceData = new ArrayList<ArrayList<HashMap<String, Device>>>();
         
         
         // Fill the device list in the order of the source list
         Vector namedListVector = new Vector<NamedDeviceList>();
         for (int i = 0; i < deviceList.getCount(); i++)
         {
           
            if(deviceList.elementAtIndex(i) instanceof Device)
            {
              Device tDevice = (Device)deviceList.elementAtIndex(i); 
               // Hide null devices and devices of type 4
               if (tDevice != null)
               {
                  if (tDevice.getType() != 4)
                  {
                     HashMap<String, Device> tmpDeviceMap = new HashMap<String, Device>();
                     tmpDeviceMap.put("GROUPNAME", tDevice);
                     HashMap<String, String> tmpChildMap = new HashMap<String, String>();
                     String deviceName = tDevice.getDisplayName();
                     tmpChildMap.put("GROUPNAME", deviceName);
                     // Place the child at the end of the list
                     childList.add(tmpChildMap);
                     // Place the device object at the end of the list
                     deviceChildList.add(tmpDeviceMap);
                  }

               }
            }
            else if( deviceList.elementAtIndex(i) instanceof NamedDeviceList)
            {
              NamedDeviceList tNamedDeviceList = (NamedDeviceList)deviceList.elementAtIndex(i); 
              namedListVector.add(tNamedDeviceList);
            }
         }

         // Group 0 is added even when it has no children, so the named lists always start at group
         // index 1.
         deviceData.add(deviceChildList);
         childData.add(childList);
         
         // Add the named device lists to this list, each item in the
         // vector represents 1 named device list
         Iterator NamedDeviceListItr = namedListVector.iterator();

         while (NamedDeviceListItr.hasNext())
         {

            // Get a reference of the list data
            NamedDeviceList tNamedDeviceList = (NamedDeviceList) NamedDeviceListItr.next();
            
            // If list is not null, get the list name and add it to the group list
            if (tNamedDeviceList != null)
            {
               childList = new ArrayList<HashMap<String, String>>();
               deviceChildList = new ArrayList<HashMap<String, Device>>();

               // The group text is the display name; getGroupView matches the preferred list by
               // comparing its getDisplayName() with this text.
               String listName = tNamedDeviceList.getDisplayName();

               groupDeviceMap = new HashMap<String, String>();
               groupDeviceMap.put("GROUPNAME", listName);
               groupData.add(groupDeviceMap);
               
               // Get a reference of the devices inside this list,
               // REMEMBER one list may be empty, so dont blow up
               if (tNamedDeviceList.getDevices() != null)
               {
                  // Iterate through all the devices and add them
                  Iterator deviceItr = tNamedDeviceList.getDevices().iterator();
                  while (deviceItr.hasNext())
                  {
                     Device tDevice = (Device) deviceItr.next();
                     HashMap<String, String> tmpHashMap = new HashMap<String, String>();
                     tmpHashMap.put("GROUPNAME", tDevice.getDisplayName());
                     HashMap<String, Device> tmpDeviceMap = new HashMap<String, Device>();
                     tmpDeviceMap.put("GROUPNAME", tDevice);
                     deviceChildList.add(tmpDeviceMap);
                     childList.add(tmpHashMap); // Add list item

                  }
                  // Otherwise, add a placeholder child marking the list as empty
               }
               else
               {
                  HashMap<String, String> tmpHashMap = new HashMap<String, String>();
                  HashMap<String, Device> tmpDeviceMap = new HashMap<String, Device>();
                  tmpHashMap.put("GROUPNAME", "");
                  // Add the child to the child list
                  deviceChildList.add(tmpDeviceMap);
                  // Init tmpdevice
                  Device tmpDevice = new Device();
                  // Assign an invalid id
                  tmpDevice.setId("-1");
                  // Add invalid device to mapping
                  tmpDeviceMap.put("GROUPNAME", tmpDevice);
                  // add child to list
                  childList.add(tmpHashMap); // Add list item
               }

               childData.add(childList);
               deviceData.add(deviceChildList);
            }
         }
         
         // One "GROUPNAME" key per row; the three child ids are read by bindChildView as text,
         // type icon and status icon, in that order.
         MyExpandableListAdapter adapter = new MyExpandableListAdapter(EditDevicesActivity.this, groupData,
               R.layout.contactlist_group_layout, new String[] { "GROUPNAME" }, new int[] { R.id.groupText,
                     R.id.ivStatus, R.id.ivActivity }, childData, R.layout.contactlist_child, new String[] { "GROUPNAME" },
               new int[] { R.id.contactText, R.id.ivStatus, R.id.ivActivity });

         setListAdapter(adapter);
         // Expands one group per entry in groupData, so it must run after the lists are filled.
         adapter.expandAllGroups();
         
         LogToFile.write(Log.INFO, LOG_TAG, "Activity created successfully");
      }
      catch (Exception e)
      {
         e.printStackTrace();
         LogToFile.write(Log.ERROR,"EditDeviceActivity-onCreate",e.getMessage());
      }

   }

   /**
    * Without a logged-in user no adapter is set, so the saved list state is not applied.
    */
   @Override
   protected void onRestoreInstanceState(Bundle state)
   {
      // Only restore state once the user is initialized
      if (this.localUser != null) {
          super.onRestoreInstanceState(state);
      }
   }
   
   @Override
   // Called automatically when the back button is pressed, simply return back
   // to previous screen
   public void onBackPressed()
   {
      super.onBackPressed();
      finish();
   }

   @Override
   public void onResume()
   {
      super.onResume();

      try
      {
         LogToFile.write(Log.INFO, LOG_TAG, "resume started");
         // Verify the reference of local user
         if (localUser == null)
         {
            LogToFile.write(Log.WARN, LOG_TAG, "reference of local user lost");
            finish();
         }
         localUser.setListener(this);

         // refresh() below still rebuilds from the list held now; a fetched update arrives later
         // through the listener callbacks.
         if (localUser.autoRefresh())
         {
            // Refresh the device list
            localUser.refreshDeviceList();

         }

         refresh();
         LogToFile.write(Log.INFO, LOG_TAG, "resume succeeded");
      }
      catch (Exception e)
      {
         e.printStackTrace();
         LogToFile.write(Log.ERROR, "EditDeviceActivity-onResume", e.getMessage());

      }

   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // The device list outlives this screen, so it stops calling back into it. Without a
      // logged-in user no list was taken.
      if (deviceList != null)
         deviceList.removeListener(this);
   }

   /**
    * Always returns true, so the menu is shown whether or not the add item is hidden.
    */
   private boolean applyMenuPermissions(Menu menu)
   {

      // By default show all permission
      if (localUser.isPID_DISABLE_DeviceListMgmt() == true)
      {
         menu.findItem(R.id.newDevice).setVisible(false);
         LogToFile.write(Log.INFO,"EditDeviceActivityonCreateOptionsMenu","Permission set - Add Device button Disabled");

      }

      return true;
   }

   /*
    * Creates the menu items
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {

      getMenuInflater().inflate(R.menu.devices_menu, menu);

      // Apply visibility based on permissions
      return applyMenuPermissions(menu);
   }

   /*
    * Handles item selections
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {

      // Handle item selection
      switch (item.getItemId())
      {
      case R.id.newDevice:
         Intent intent = new Intent(this,EditDeviceDialog.class);
         intent.putExtra("newDevice", true);
         startActivityForResult(intent, 0);
         break;
      case R.id.refresh:
         // The result arrives later through the listener callbacks, not in this call.
         localUser.refreshDeviceList();
         break;
      }
      // Returns false even for handled items.
      return false;
   }

   // Builds the lists again so it picks up the derived data properly
   public void refresh()
   {
      
      try
      {
         HashMap<String, String> groupDeviceMap = new HashMap<String, String>();
         groupDeviceMap.put("GROUPNAME", resources.getString(R.string.Devices));
         deviceList = localUser.getDeviceList();
         // Create Temp working variables for constructing Adapter
         ArrayList<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
         ArrayList<HashMap<String, Device>> deviceChildList = new ArrayList<HashMap<String, Device>>();
         // groupData and childData are cleared and refilled, not replaced, because the adapter
         // keeps the list objects it was built with; new lists here would leave the view on the
         // old data.
         groupData.clear();
         groupData.add(groupDeviceMap);

         childData.clear();
         // deviceData may be replaced because it is only read through this field by findDevice,
         // never through the adapter.
         deviceData = new ArrayList<ArrayList<HashMap<String, Device>>>();
         // Fill the device list in the order of the source list
         Vector namedListVector = new Vector<NamedDeviceList>();
         for (int i = 0; i < deviceList.getCount(); i++)
         {
           
            if(deviceList.elementAtIndex(i) instanceof Device)
            {
              Device tDevice = (Device)deviceList.elementAtIndex(i); 
               // Hide null devices and devices of type 4
               if (tDevice != null)
               {
                  if (tDevice.getType() != 4)
                  {
                     HashMap<String, Device> tmpDeviceMap = new HashMap<String, Device>();
                     tmpDeviceMap.put("GROUPNAME", tDevice);
                     HashMap<String, String> tmpChildMap = new HashMap<String, String>();
                     String deviceName = tDevice.getDisplayName();
                     tmpChildMap.put("GROUPNAME", deviceName);
                     // Place the child at the end of the list
                     childList.add(tmpChildMap);
                     // Place the device object at the end of the list
                     deviceChildList.add(tmpDeviceMap);
                  }

               }
            }
            else if( deviceList.elementAtIndex(i) instanceof NamedDeviceList)
            {
              NamedDeviceList tNamedDeviceList = (NamedDeviceList)deviceList.elementAtIndex(i); 
              namedListVector.add(tNamedDeviceList);
            }
         }

         deviceData.add(deviceChildList);
         childData.add(childList);
         
         // Add the named device lists to this lists, each item in the
         // vector represents 1 named device list
         Iterator NamedDeviceListItr = namedListVector.iterator();

         while (NamedDeviceListItr.hasNext())
         {
            // Get a reference of the list data
            NamedDeviceList tNamedDeviceList = (NamedDeviceList) NamedDeviceListItr.next();
            // If list is not null, get the list name and add it to the group list,
            // else, skip it.
            if (tNamedDeviceList != null)
            {
               childList = new ArrayList<HashMap<String, String>>();
               deviceChildList = new ArrayList<HashMap<String, Device>>();

               String listName = tNamedDeviceList.getDisplayName();

               groupDeviceMap = new HashMap<String, String>();
               groupDeviceMap.put("GROUPNAME", listName);
               groupData.add(groupDeviceMap);
               
               // Get a reference of the devices inside this list,
               // REMEMBER one list may be empty, so dont blow up
               if (tNamedDeviceList.getDevices() != null)
               {
                  // Iterate through all the devices and add them
                  Iterator deviceItr = tNamedDeviceList.getDevices().iterator();
                  while (deviceItr.hasNext())
                  {
                     Device tDevice = (Device) deviceItr.next();
                     HashMap<String, String> tmpHashMap = new HashMap<String, String>();
                     tmpHashMap.put("GROUPNAME", tDevice.getDisplayName());
                     HashMap<String, Device> tmpDeviceMap = new HashMap<String, Device>();
                     tmpDeviceMap.put("GROUPNAME", tDevice);
                     deviceChildList.add(tmpDeviceMap);
                     childList.add(tmpHashMap);
                  }
                  // Otherwise, add a placeholder child marking the list as empty
               }
               else
               {
                  HashMap<String, String> tmpHashMap = new HashMap<String, String>();
                  HashMap<String, Device> tmpDeviceMap = new HashMap<String, Device>();
                  tmpHashMap.put("GROUPNAME", "");
                  // Add the child to the child list
                  deviceChildList.add(tmpDeviceMap);
                  // Init tmpdevice
                  Device tmpDevice = new Device();
                  // Assign an invalid id
                  tmpDevice.setId("-1");
                  // Add invalid device to mapping
                  tmpDeviceMap.put("GROUPNAME", tmpDevice);
                  // add child to list
                  childList.add(tmpHashMap); // Add list item
               }

               childData.add(childList);
               deviceData.add(deviceChildList);
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         LogToFile.write(Log.ERROR,"EditDeviceActivity-updateDisplay", e.getMessage());

      }
      
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent)
   {

      super.onActivityResult(requestCode, resultCode, intent);
      // The device dialog reports a change with result code DELETE; that triggers a rebuild.
      switch (resultCode)
      {
      // Respond to menu initiated dialog/activity completion 
      case DELETE:
         // Refresh the display to reflect recent changes   
         refresh();
         notifyDeviceListChanged();
         break;

      default:
      }
   }

   @Override
   public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
   {

      // Click handling and child binding lock on the same list view, so the two never run at the
      // same time.
      synchronized (parent)
      {

         try
         {
            // Kept in a static field so getDevice() can hand it to the dialog started below; it
            // stays set after this activity is gone.
            selectedDevice = findDevice(groupPosition, childPosition, "GROUPNAME");

            if (selectedDevice != null && (selectedDevice.isDeletable() || selectedDevice.isEditable()  || selectedDevice.isPreferable()))
            {
               // Unlike the menu path, no "newDevice" extra is set, so the dialog gets the
               // selected device through getDevice().
               Intent intent = new Intent(getBaseContext(), EditDeviceDialog.class);
               startActivityForResult(intent, 0);

            }

         }
         catch (Exception e)
         {
            e.printStackTrace();
            LogToFile.write(Log.ERROR,"EditDeviceActivity-onChildClick", e.getMessage());

         }

         // Returning true consumes the click, even for placeholder rows or when no dialog is
         // opened.
         return true;
      }
   }

   /**
    * Keeps its own references to the child data and the from/to arrays so getChildView can bind
    * rows through bindChildView instead of the base text binding.
    */
   public class MyExpandableListAdapter extends SimpleExpandableListAdapter
   {

      private final String[]              childKeys;
      private final int[]                 childResIds;
      private final List<? extends List<? extends Map<String, ?>>>   childDataList;

      public MyExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
            String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
            String[] childFrom, int[] childTo)
      {
         super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);

         this.childDataList = childData;
         this.childKeys = childFrom;
         this.childResIds = childTo;
      }

      @Override
      public boolean isChildSelectable(int groupPosition, int childPosition)
      {
         // Get a reference to the device and return it
         // if it is not an error device

         Device device = findDevice(groupPosition, childPosition, "GROUPNAME");

         // Placeholder rows and rows findDevice cannot resolve are not selectable.
         return (device != null) ? !device.getId().contentEquals("-1") : false;
      }

      public void expandAllGroups()
      {
         // Get a reference to the container
         ExpandableListView elv = getExpandableListView();
         // Iterate through all the items and expand
         for (int i = 0; i < groupData.size(); i++)
         {
            elv.expandGroup(i);
         }
      }

      @Override
      public View getGroupView(int groupPosition, boolean isLastChild, View cView, ViewGroup parent)
      {
         View row;
         
         row = super.getGroupView(groupPosition, isLastChild, cView, parent);
         
         try
         {
            // If there are devices, show the default list icon and determine if a given
            // group is the preferred device list, if so, show the preferred marker
            if( deviceData != null && deviceData.size() > 0)
            {
               // Set default icon to invisible placeholder
               ImageView iconImageView = (ImageView) row.findViewById(R.id.ImageView01);
               
               if(iconImageView != null)
               {
                  // Set on every call because group views are recycled and may carry an icon from
                  // another row.
                  iconImageView.setImageResource(R.drawable.empty_32x32_32);
               }
               
               // Get a reference to the preferred device list (this is the source)
               NamedDeviceList preferredDeviceList = UCEngine.instance(EditDevicesActivity.this).getPreferredDeviceList();
               boolean isPreferred = (preferredDeviceList != null) ? true : false;
             
               
               // Challenge the status icon, if no icon then invisible
               ImageView preferedImageView       = (ImageView) row.findViewById(R.id.ImageViewPreferedDeviceList);
               // This is the target
               TextView ltextView = (TextView) row.findViewById(R.id.groupText);
               
                  
               // Group 0 holds the loose devices and is never checked against the preferred list.
               preferedImageView.setVisibility(View.INVISIBLE);
               if(groupPosition > 0)
               {
                  
                  // If preference is true (basically not null)
                  if(isPreferred)
                  {
                     // Compare the preferred list name with groupText value of this row
                     if(preferredDeviceList.getDisplayName().equals(ltextView.getText()))
                     {
                        // Set the icon to represent a preferred device list
                        preferedImageView.setVisibility(View.VISIBLE);
                        
                     }
                     else
                     {

                        // Hide it - probably visible because of view recycling
                        preferedImageView.setVisibility(View.INVISIBLE);
                     }
                     
                  }
                  else
                  {

                     // Default the status icon to invisible
                     preferedImageView.setVisibility(View.INVISIBLE);
                     
                  }
               }
            }
            
         }
         
         catch (Exception e)
         {
            e.printStackTrace();
            LogToFile.write(Log.ERROR,"EditDeviceActivity-isChildSelectable", e.getMessage());
         }
                  
         return row;
      }
  
      @Override
      public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View cView, ViewGroup parent)
      {
         synchronized (parent)
         {
            View row;
            // If view is null (new), inflate new view
            if (cView == null)
            {
              // New rows come from the child layout given to the constructor; recycled rows are
              // rebound in full below.
              row = newChildView(isLastChild, parent);
            }
            else
            {
               // Reuse a view instance
               row = cView;
            }
            
            // Bind data
            try
            {
               // Bind the correct data in the right format
               bindChildView(row, childDataList.get(groupPosition).get(childPosition), childKeys, childResIds,groupPosition,childPosition);
            }
            catch (Exception e)
            {
               e.printStackTrace();
               LogToFile.write(Log.ERROR,"EditDeviceActivity-getChildView", e.getMessage());

            }
            return row;
         }
      }

      /**
       * Observers are kept in the activity's own list and not passed to the base adapter, so the
       * base notifyDataSetChanged does not reach them; views only update through
       * notifyDataSetObservers.
       */
      @Override
      public void registerDataSetObserver(DataSetObserver observer)
      {
         synchronized (dataSetObservers)
         {
            dataSetObservers.add(observer);
         }
      }

      @Override
      public void unregisterDataSetObserver(DataSetObserver observer)
      {
         synchronized (dataSetObservers)
         {
            dataSetObservers.remove(observer);
         }
      }

      private void bindChildView(View view, Map<String, ?> data, String[] from, int[] to, int groupPosition,
            int childPosition)
      {
         int len = to.length;
         try
         {

            boolean shouldHighlightItem = false;
            
            Device tDevice = findDevice(groupPosition, childPosition, "GROUPNAME");
            

            // Is this the placeholder of an empty list
            if(tDevice.getId().contentEquals("-1"))
               shouldHighlightItem = true;
            
            // Only the first len - 2 ids are treated as text views; the last two are fixed as the
            // type icon and the status icon. With the three child ids from onCreate, tmpLen is 1,
            // so to[0] gets the name, to[1] the type icon and to[2] the preferred marker. Keep
            // that order when changing childTo.
            int tmpLen = len - 2;
            for (int i = 0; i < tmpLen; i++)
            {

               TextView t = (TextView) view.findViewById(to[i]);
               if (t != null)
               {
                  // If device found
                  if (!shouldHighlightItem)
                  {
                     String deviceName = tDevice.getDisplayName();
                     t.setText(deviceName);
                     t.setTextColor(Color.parseColor("#aaaaaa"));
                     
                  }
                  else
                  {
                     // Device was not found inform the user
                     t.setText(R.string.empty_device_list);
                     t.setTextColor(Color.RED);
                  }

               }
            }

            // Get the icon resource that represent the device
            ImageView deviceTypeIcon = (ImageView) view.findViewById(to[1]);
            // If this is a device location
            if (deviceTypeIcon != null)
            {
               if (!shouldHighlightItem)
               {
                  deviceTypeIcon.setImageResource(tDevice.getTypeIcon());
                  
               }
               // If this is a placeholder show blank placeholder
               else
               {
                  // Show a blank icon
                  deviceTypeIcon.setImageResource(R.drawable.empty_32x32_32);
               }
            }

            // Get the icon status display for the device
            ImageView deviceStatusIcon = (ImageView) view.findViewById(to[2]);
            // If challenged properly
            if (deviceStatusIcon != null)
            {
               // The drawable is always the same; only the visibility below shows whether the
               // device is preferred.
               deviceStatusIcon.setImageResource(R.drawable.ic_bullet_key_permission);
               
               // Show a preferred icon if location is set as preferred
               if (tDevice.isPreferred() && !shouldHighlightItem)
               {
                  // Set to visible
                  deviceStatusIcon.setVisibility(View.VISIBLE);
               }
               else
               {
                  // Set to gone
                  deviceStatusIcon.setVisibility(View.GONE);
               }

            }

         }
         catch (Exception e)
         {
            e.printStackTrace();
            LogToFile.write(Log.ERROR,"EditDevicesActivity-bindView", e.getMessage());

         }
      }

   }

   /**
    * The item callbacks post updateRunnable to the UI thread, which rebuilds the data and
    * notifies observers.
    */
   @Override
   public void onItemAdded(int index, Object object, RespondingArrayList sender)
   {
      runOnUiThread(updateRunnable);     
   }

   @Override
   public void onItemRemoved(int index, Object object, RespondingArrayList sender)
   {
      runOnUiThread(updateRunnable);     
   }

   @Override
   public void onItemModified(int index, Object object, RespondingArrayList sender)
   {
      runOnUiThread(updateRunnable);     
   }

   /**
    * Bulk updates are left to onUserDataChanged.
    */
   @Override
   public void onDataUpdated(RespondingArrayList sender)
   {
      // Does nothing
   }

   /**
    * Rebuilds the lists and then tells the observers, both on the UI thread, since
    * onUserDataChanged posts this with runOnUiThread.
    */
   private final Runnable updateRunnable = new Runnable()
   {
      public void run()
      {
          refresh();
          notifyDeviceListChanged();
      }
   };

   @Override
   public void onUserDataChanged()
   {
      LogToFile.write(Log.INFO, LOG_TAG, "onUserDataChanged");
      // Broadcast the presence status update
      OsmoEngine.broadcastPresenceStatusUpdate(context); 
      runOnUiThread(updateRunnable);

   }   
   
   private void notifyDataSetObservers()
   {
      synchronized (dataSetObservers)
      {
         // Get all the listeners
         for (DataSetObserver observer : dataSetObservers)
         {
            // An observer must not register or unregister from onChanged: the lock is reentrant,
            // so the change would reach the list while it is being iterated and throw
            // ConcurrentModificationException.
            observer.onChanged();
         }
      }
   }
   
   private void notifyDeviceListChanged()
   {
       notifyDataSetObservers();
   }
   

   /**
    * Returns the device of the last child click, or null if no child has been clicked yet.
    */
   public static Device getDevice()
   {
      return selectedDevice;
   }
   
   /**
    * Returns null and logs when deviceData is missing, a position is past the end or the key has
    * no entry. A null key falls back to "GROUPNAME". Positions must not be negative; only upper
    * bounds are checked.
    */
   private Device findDevice(int groupPosition,int childPosition,Object key)
   {
      Device tmpDevice = null;
      
      if(key == null)
      {
         // Use the default key
         key = "GROUPNAME";
      }
      
      // Adjust for invalid device list, or out of bounds
      if(deviceData != null)
      {
         // Adjust if out of bounds
         if(groupPosition < deviceData.size())
         {
            // Adjust if out of bounds
            if(childPosition < deviceData.get(groupPosition).size() )
            {
               tmpDevice = deviceData.get(groupPosition).get(childPosition).get(key);
               
               // Adjust for bad key
               if(tmpDevice == null)
               {
                  // Log it and handle gracefully
                  LogToFile.write(Log.ERROR,"EditDeviceActivity","Software Error: Accessing temp device list with invalid key: " + key.toString());
               }
            }
            else
            {
               // log it and catch it
               LogToFile.write(Log.ERROR,"EditDeviceActivity","Software Error: Accessing temp device list out of bounds: childIndex="+childPosition+" (0-"+deviceData.get(groupPosition).size()+")");
            }
         }
         else
         {
            // log it and catch it
            LogToFile.write(Log.ERROR,"EditDeviceActivity","Software Error: Accessing temp device list out of bounds: groupIndex="+groupPosition +"(0-"+deviceData.size()+")");
         }
      }
      else
      {
         // log it and catch it
         LogToFile.write(Log.ERROR,"EditDeviceActivity","Software Error: temp device list is not initialized");
      }
      
      
      return tmpDevice;
   }
   
}
