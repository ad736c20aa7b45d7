/*
 * Hosts a chat in a single fragment container. First creation adds a ChatFragment tagged
 * "chat_fragment", and a GroupFragment is swapped in to add participants. chatActive records
 * whether the chat should still be shown. It survives recreation through the saved state, and
 * onResume or a back press closes the activity once the back stack is empty and the chat is no
 * longer active or is being removed. A new intent passes its extras to the existing tagged chat
 * fragment, or to a new one put in the container.
 */
package com.telderen.osmc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.fragments.ChatFragment;
import com.fennora.osmo.ui.fragments.GroupFragment;

public class ChatContainerActivity extends AppActivity {
    /**
     * Becomes false only when the participant screen is opened with stayActive false.
     */
    private boolean chatActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // A layout without the container skips fragment setup altogether.
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager restores the fragments itself, so only the flag
            // is read back, defaulting to true.
            if (savedInstanceState == null) {
                Fragment chatFragment = new ChatFragment();
                chatFragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, chatFragment, "chat_fragment").commit();
                chatActive=true;
            } else {
                chatActive = savedInstanceState.getBoolean("chatActive", true);
            }
        }
    }

    public void addAddParticipantFragment(String chatId, boolean stayActive){
        Fragment newFragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putBoolean("com.fennora.osmo.extra.CHAT_ADD_PARTICIPANT", true);
        args.putString("com.fennora.osmo.extra.CHAT_ID", chatId);
        newFragment.setArguments(args);

        // Added to the back stack, so a back press pops it and shows the chat again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment).addToBackStack("group_fragment").commit();
        if (!stayActive){
            chatActive=false;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        if (findViewById(R.id.fragment_container) != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Reuses the tagged fragment so a second chat is not stacked; a fragment that is
                // already added only gets its arguments updated.
                ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chat_fragment");
                if (chatFragment == null) {
                    chatFragment = new ChatFragment();
                }
                chatFragment.updateFragmentArguments(extras);
                if (!chatFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, chatFragment, "chat_fragment").commit();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("chatActive", chatActive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: after opening the participant screen with stayActive false and popping it,
        // resuming with zero back stack entries closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount()==0 && !chatActive) {
            finish();
        }
    }

    public Toolbar getToolbar(){
        return (Toolbar) findViewById(R.id.include);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Checked after the default back handling has popped; closes the activity when nothing
        // remains on the back stack and the chat fragment is on its way out.
        if (getSupportFragmentManager().getBackStackEntryCount()==0 && getSupportFragmentManager().findFragmentByTag("chat_fragment").isRemoving()){
            finish();
        }
    }
}
