/*
 * Base support-library fragment that merges two signals, the user-visible hint and the resumed
 * state, into one hook called onUserResumedFragment. It also lets a host fill its options menu on
 * demand. The hook fires when the hint turns true while the fragment is resumed, or when the
 * fragment resumes while already marked visible, so either order triggers it.
 */
package com.telderen.osmc.fragments;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.telderen.osmc.OptionsMenuInterfaceInflater;
import com.fennora.osmo.log.Log;

public class AppFragment extends Fragment implements OptionsMenuInterfaceInflater
    {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
        {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before the fragment resumes, nothing fires here and onResume calls
        // the hook instead.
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
        Log.v("[AppFragment]", "onUserResumedFragment called for " + getClass().getSimpleName());
        }

    @Override
    public void inflateOptionsMenu(Menu menu,MenuInflater menuInflater) {
        // Only fragments that called setHasOptionsMenu(true) get their menu built.
        if(hasOptionsMenu()){
            onCreateOptionsMenu(menu,menuInflater);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater)
        {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu is cleared after the super call, so a subclass that adds items must do so after
        // calling this method.
        menu.clear();
        }
    }
