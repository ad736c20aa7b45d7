/*
 * List-fragment version of the same visibility hook and on-demand menu inflation. It adds guarded
 * helpers that post work to the activity's UI thread and set the activity title.
 * onUserResumedFragment runs once the visible hint and the resumed state are both true, whichever
 * comes last.
 */
package com.telderen.osmc.fragments;

import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.telderen.osmc.OptionsMenuInterfaceInflater;
import com.fennora.osmo.log.Log;

public class AppListFragment extends ListFragment implements OptionsMenuInterfaceInflater
    {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
        {
        super.setUserVisibleHint(isVisibleToUser);
        // When the hint is set before resume, this check fails and onResume fires the hook
        // instead.
        if ((isVisibleToUser) && (isResumed()))
            {
            onUserResumedFragment();
            }
        }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume()
        {
        super.onResume();
        if (getUserVisibleHint())
            {
            onUserResumedFragment();
            }
        }

    
    public void onUserResumedFragment()
        {
        Log.v("[AppListFragment]", "onUserResumedFragment called for " + getClass().getSimpleName());
        }


    public void runOnUiThread(Runnable action)
        {
        // When the fragment is detached or hidden, the action is dropped, not queued for later.
        if (isAdded() && isVisible())
            {
            getActivity().runOnUiThread(action);
            }
        }

    @Override
    public void inflateOptionsMenu(Menu menu,MenuInflater menuInflater) {
        if(hasOptionsMenu()){
            onCreateOptionsMenu(menu,menuInflater);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater)
        {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing after super leaves the menu empty unless a subclass adds its items after
        // calling this.
        menu.clear();
        }

    public void setActionBarTitle(int titleid)
        {
        // Skipped when the fragment is not attached, since getActivity would then have no activity
        // to title.
        if(isAdded()){
            getActivity().setTitle(titleid);
        }
        }
    }
