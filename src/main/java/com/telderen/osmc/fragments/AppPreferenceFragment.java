/*
 * Abstract preference-screen base that shares the visibility hook and on-demand menu inflation of
 * the other app fragments. It logs each preference click before the library handles it. It also
 * sets the title on the host's support action bar and tells the preference list's adapter to
 * redraw. Work is posted to the UI thread only while the fragment is attached and visible.
 * Subclasses still supply the preferences themselves, as PreferenceFragmentCompat requires.
 */
package com.telderen.osmc.fragments;

import android.support.v7.app.ActionBar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;

import com.telderen.osmc.OptionsMenuInterfaceInflater;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.log.Log;

public abstract class AppPreferenceFragment extends PreferenceFragmentCompat implements PreferenceManager.OnPreferenceTreeClickListener, OptionsMenuInterfaceInflater
    {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires the hook when the hint turns true after resume; the onResume path covers the
        // reverse order.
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
        Log.v("[AppPreferenceFragment]", "onUserResumedFragment called for " + getClass().getSimpleName());
        }

    @Override
    public boolean onPreferenceTreeClick(Preference preference)
        {
        Log.v("[AppPreferenceFragment]", "onPreferenceTreeClick: " + preference); //$NON-NLS-1$
        // Delegating keeps the library's default click handling and returns its result unchanged.
        return super.onPreferenceTreeClick(preference);
        }

    @SuppressWarnings("deprecation")
    public void setTitle(CharSequence title){
            if (getActivity() != null)
            {
                // The cast requires the host to be an AppActivity; any other host throws
                // ClassCastException.
                ActionBar actionBar = ((AppActivity) getActivity()).getSupportActionBar();
                if ( actionBar != null){
                        actionBar.setTitle(title);

                }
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
        menu.clear();
        }

    /**
     * Returns quietly when the list view or its adapter does not exist yet, for example before the
     * view is created.
     */
    public synchronized void notifyDataSetChanged(){
        RecyclerView view = super.getListView();
        if(view!=null) {
            if (view.getAdapter() != null) {
                view.getAdapter().notifyDataSetChanged();
            }
        }
        }

    public void runOnUiThread(Runnable action)
        {
        // The action is dropped rather than queued whenever any of the three checks fails.
        if (isAdded() && isVisible() && getActivity() != null)
            {
                getActivity().runOnUiThread(action);
            }
        }
}
