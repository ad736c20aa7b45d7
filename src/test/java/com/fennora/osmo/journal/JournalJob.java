/*
 * Before each test, resets the account's server journal to two records: an incoming one from BOB
 * an hour old and an outgoing one to CAROL a minute old. It then logs in, hosts the journal
 * fragment in an activity and waits until both rows are shown. Subclasses act on that fragment
 * through the helpers below and may override user to log in as another account, whose journal is
 * then the one set up. Services are stopped after each test.
 */
package com.fennora.osmo.journal;

import com.fennora.osmo.UcStandIn;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennora.osmo.ui.fragments.JournalFragment;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.base.FragmentHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import ucserver.Directory;

/**
 * The call journal of the Journal tab, logged in against the UC server stand-in with two records.
 * Each job is a class of its own, so that each runs in a new JVM, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JournalJob {

    /**
     * The number of the older, incoming record; row 1 once the list is sorted.
     */
    static final String BOB = "+4989700200";
    /**
     * The number of the newer, outgoing record; row 0 once the list is sorted.
     */
    static final String CAROL = "+4989700300";
    /**
     * The server-side account of user(). Tests read its journal, contacts and calls to see what
     * reached the server.
     */
    Directory.Account account;
    JournalFragment journal;
    /**
     * Kept so that tests can save the host's instance state.
     */
    ActivityController<FragmentHostActivity> host;

    @Before
    public void loginWithTwoRecords() throws Exception {
        Directory directory = UcStandIn.server().directory;
        account = directory.account(user() + "@system");
        // Cleared so that the account holds exactly the two records added next, whatever it held
        // before.
        account.journal.clear();
        long now = System.currentTimeMillis();
        // Timestamps: now - 3600000 is one hour back and now - 60000 is one minute back, so the
        // CAROL record is the newer one and lists first. The flag is true for the incoming record
        // and false for the outgoing one.
        directory.journal(account, true, BOB, now - 3600000, 90);
        directory.journal(account, false, CAROL, now - 60000, 30);
        // The password is the user name followed by -pw, for example alice-pw for the default
        // user.
        UcStandIn.login(user(), user() + "-pw");
        UcStandIn.await("logged in", () -> LocalUser.getLoggedInUser() != null);
        host = Robolectric.buildActivity(FragmentHostActivity.class,
                new Intent().putExtra("fragment_id", "journal_fragment")).setup();
        // The fragment is found by the same tag that the intent passed as fragment_id.
        journal = (JournalFragment) host.get().getSupportFragmentManager().findFragmentByTag("journal_fragment");
        // If the wait fails, the assertion is thrown again with the row count, the server count,
        // the logged-in user and its local journal count, using -1 where the adapter or the user
        // is null.
        try {
        UcStandIn.await("journal rows", () -> journal.getListAdapter() != null && journal.getListAdapter().getCount() == 2
                && account.journal.size() == 2);
        } catch (AssertionError e) {
            throw new AssertionError("rows " + (journal.getListAdapter() == null ? -1 : journal.getListAdapter().getCount()) + " server " + account.journal.size()
                    + " user " + LocalUser.getLoggedInUser() + " list " + (LocalUser.getLoggedInUser() == null ? -1 : LocalUser.getLoggedInUser().getJournalRecordList().getCount()));
        }
    }

    /** The user whose journal this is. */
    String user() {
        // The login name; the server account, as name@system, and the password are both built from
        // it.
        return "alice";
    }

    @After
    public void stopServices() throws Exception {
        UcStandIn.stopServices();
    }

    View row(int position) {
        ListView list = journal.getListView();
        // Builds a new row view from the adapter instead of taking an on-screen child of the list,
        // so any position can be inspected whether or not it has been laid out.
        View row = journal.getListAdapter().getView(position, null, list);
        return row;
    }

    void click(int position) throws InterruptedException {
        ListView list = journal.getListView();
        // The position is passed both as the position and as the item id.
        journal.onListItemClick(list, row(position), position, position);
    }

    /** A view of the journal record's dialog, once it is shown. */
    View dialogButton(int id) throws InterruptedException {
        return UcStandIn.awaitDialog(journal.getFragmentManager(), "journal_entry_dialog").findViewById(id);
    }

    void deleteByContextMenu(int position) throws InterruptedException {
        // Context menu info for the row at position, which again doubles as its id.
        android.view.ContextMenu.ContextMenuInfo info = new android.widget.AdapterView.AdapterContextMenuInfo(row(position), position, position);
        // The anonymous item returns the row's info through getMenuInfo, since that is what the
        // fragment reads to find the record to act on.
        RoboMenuItem delete = new RoboMenuItem(1003) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        journal.onContextItemSelected(delete);
    }
}
