/*
 * Lists log files under a header line and lets the user open, export, delete or mail them, or
 * change the log level. LogListAdapter supplies the rows, and RefreshData runs on create, on
 * resume, from the refresh item and after the delete dialog. setHeaderText shows either a given
 * text or, on null, the file count. So the header shows the log level while the options menu is
 * open and goes back to the count when it closes. Mailing runs MailLogTask: its first two steps
 * call the card manager, and its last step attaches the first matching zip to an email chooser.
 */
package com.fennora.osmo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telderen.osmc.activities.base.AppListActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.SDcardManager;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;

import java.io.File;
import java.io.FileFilter;

/**
 * The list view and list adapter come from AppListActivity; every use of the adapter here casts it
 * to the LogListAdapter installed in onCreate.
 */
public class LogActivity extends AppListActivity  {

    /**
     * sendLogByEmail requires this suffix, together with the OSMO prefix, when it looks for the
     * archive to attach.
     */
    public static final String ZIP_SUFFIX = ".zip";
    private Log log;
    /**
     * Kept from onCreateOptionsMenu so onPrepareOptionsMenu can enable or disable sending
     * according to external storage availability.
     */
    private MenuItem sendMenuItem;
    private TextView headerView;
    /**
     * Held in a field because the single-choice listener is created before the dialog exists and
     * must dismiss it after a level is picked.
     */
    private android.support.v7.app.AlertDialog levelDialog;
    /**
     * Same object as this; used inside listeners and handed to MailLogTask.
     */
    private Context context;
    /**
     * Stays null when the custsvc_email preference is empty or missing; the email intent then
     * carries a null EXTRA_EMAIL and the debug line prints null.
     */
    private String[] custsvcEmail;
    /**
     * Index equals log state: 0 disabled, 1 minimum, 2 medium, 3 maximum, the same order
     * onPrepareOptionsMenu uses.
     */
    private CharSequence[] levelNames;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.log_activity_layout);
        context=this;
        log = Log.getLogInstance(context);
        headerView = (TextView)findViewById(R.id.logfileNameHeader);
        // The adapter is installed and loaded before setHeaderText(null), which reads the
        // adapter's count to show how many files exist.
        setListAdapter(new LogListAdapter(this));

        ((LogListAdapter)this.getListAdapter()).RefreshData();
        setHeaderText(null);
        String emailAddress = PreferenceManager.getDefaultSharedPreferences(this).getString("custsvc_email", "");
        if (!TextUtils.isEmpty(emailAddress))
            custsvcEmail = new String[] { emailAddress };
        levelNames = new String[4];
        levelNames[0] = getResources().getString(R.string.cfw_status_disabled);
        levelNames[1] = getResources().getString(R.string.minimum);
        levelNames[2] = getResources().getString(R.string.medium);
        levelNames[3] = getResources().getString(R.string.maximum);

        // A long press opens the export/view dialog; returning true consumes the event, so a
        // normal item click is not delivered as well.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                showEntryMenu(view, position);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads the file list each time the screen returns to the foreground, so files written
        // while it was hidden appear.
        super.onResume();

        ((LogListAdapter)this.getListAdapter()).RefreshData();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped row is a LogEntryView whose title is the file name; LogFileActivity reads it
        // from the "file" extra as a name relative to its files directory.
        Intent it = new Intent(this,LogFileActivity.class);
        it.putExtra("file",((LogEntryView)v).getTitle());
        startActivity(it);
    }


    /**
     * The row position is passed as text to saveFileAsync together with the file name. The
     * positive button exports; the negative button opens the same viewer as a tap.
     */
    private void showEntryMenu(final View entryView, int position)
    {
        final String positionText = String.valueOf(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getText(R.string.log_option));
        builder.setCancelable(true);
        builder.setPositiveButton(getText(R.string.log_export_sdcard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the service's shared card manager when OsmoService reports it is on,
                // otherwise a new SDcardManager built on the application context.
                if(OsmoService.isOn())
                    OsmoService.cardManager.saveFileAsync(((LogEntryView) entryView).getTitle(), positionText);
                else
                    new SDcardManager(getApplicationContext()).saveFileAsync(((LogEntryView) entryView).getTitle(), positionText);
            }
        });
        builder.setNegativeButton(getText(R.string.log_view_file), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(LogActivity.this, LogFileActivity.class);
                it.putExtra("file",((LogEntryView)entryView).getTitle());
                startActivity(it);
            }
        });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Ids Menu.FIRST+0 to +3 must match the cases in onOptionsItemSelected: refresh, delete,
        // send and log level.
        menu.add(Menu.NONE, Menu.FIRST+0, Menu.NONE, R.string.menu_refresh).setIcon(R.drawable.ic_menu_refresh);
        menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
        sendMenuItem = menu.add(Menu.NONE,  Menu.FIRST+2, Menu.NONE, R.string.menu_send);
        sendMenuItem.setIcon(android.R.drawable.ic_menu_send);
        menu.add(Menu.NONE, Menu.FIRST+3, Menu.NONE,R.string.log_level_btn).setIcon(android.R.drawable.ic_menu_manage);

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Maps state 3, 2 and 1 to maximum, medium and minimum; any other value, 0 included, shows
        // disabled. Example: state 2 gives the log_level text, a space, then medium.
        String title = (log.getLogState() == 3) ? getString(R.string.log_level) + " " + getString(R.string.maximum) :
                        (log.getLogState() == 2) ? getString(R.string.log_level) + " " + getString(R.string.medium):
                        (log.getLogState() == 1) ? getString(R.string.log_level) + " " + getString(R.string.minimum) :
                        getString(R.string.log_level) + " " + getString(R.string.cfw_status_disabled);
        boolean enabled = true;
        // Without external storage the send item is disabled and the header shows log_no_sdcard
        // instead of the level.
        if (!Log.ExternalStorageAvailable())
        {
            enabled = false;
            title = getString(R.string.log_no_sdcard);
        }
        sendMenuItem.setEnabled(enabled);
        setHeaderText(title);

        return true;
    }
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);

        // Restores the file-count header that onPrepareOptionsMenu replaced.
        setHeaderText(null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Ids not matched below return false, so the item counts as unhandled.
        boolean handled = true;

        switch (item.getItemId()) {
            case Menu.FIRST+0:
                ((LogListAdapter)this.getListAdapter()).RefreshData();
                break;

            case Menu.FIRST+1:
                showDeleteDialog();
                break;

            case Menu.FIRST+2:
                mailLogFiles();
                break;

            case Menu.FIRST+3:
                showLogLevelDialog();
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

    private void showLogLevelDialog(){
        Log.v("[LogActivity]", "handleSettingsMenuItem");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_log_level);
        builder.setCancelable(true);
        // Preselects row log.getLogState(), which lines up with levelNames only while the state is
        // 0 to 3.
        builder.setSingleChoiceItems(levelNames, log.getLogState(), new AlertDialog.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int pos) {

                String title = getString(R.string.log_level) + " " + levelNames[pos].toString();
                setHeaderText(title);

                // The chosen row index is stored directly as the new log state.
                log.setLogState(pos);

                // Reads the state back instead of using pos, so the warning appears only if the
                // logger now reports maximum.
                if (log.getLogState() == 3)
                    MessageBox.instance().showAlert(context, getString(R.string.log_warning), getString(R.string.maximum));
                // levelDialog is assigned below before show, so it is set by the time a row can be
                // clicked.
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();
    }

    private void showDeleteDialog(){
        Log.v("[LogActivity]","handleDeleteFilesMenuItem");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.log_delete_query);
        // Not cancelable, so the dialog ends only through yes or no, and both refresh the list.
        builder.setCancelable(false);
        builder.setPositiveButton(getText(R.string.yes), new AlertDialog.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // Deletes with a second argument of 0, then reloads the list and recounts the
                // header before the service restart.
                log.deleteLogFiles(context, 0);
                ((LogListAdapter)LogActivity.this.getListAdapter()).RefreshData();
                setHeaderText(null);
                // Stopping and then starting the service with the logger's intent restarts it
                // after its files are removed.
                context.stopService(log.getLogServiceIntent());
                context.startService(log.getLogServiceIntent());
            }
        });
        builder.setNegativeButton(getText(R.string.no), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((LogListAdapter)LogActivity.this.getListAdapter()).RefreshData();
            }
        });
        builder.show();
    }

    private void mailLogFiles() {
        // Recipients may be null when no support address is set.
        MailLogTask task = new MailLogTask(context, custsvcEmail);
        task.execute(new Void[0]);
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute cast the Object values to Void. Order:
     * onPreExecute on the UI thread, zipLogFiles on a worker thread, then sendLogByEmail or
     * onCancelled on the UI thread. Being static, it holds only the Context passed in.
     */
    private static class MailLogTask extends android.os.AsyncTask {
        private ProgressDialog progressDialog = null;
        private Context context = null;
        private String[] recipients = null;

        /**
         * Cancelling the progress dialog calls cancel(true), and AsyncTask then runs onCancelled
         * instead of onPostExecute.
         */
        private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v("[LogActivity]" , "MailLogFiles - OnCancelListener");
                MailLogTask.this.cancel(true);
            }
        };

        @Override
        protected Object doInBackground(Object[] objects) {
            // zipLogFiles always returns null; the result only marks completion.
            return zipLogFiles((Void[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            sendLogByEmail((Void) o);
        }

        MailLogTask(Context icontext, String[] iRecipients) {
            context = icontext;
            recipients = iRecipients;
        }

        protected Void zipLogFiles(Void... params) {
            Log.v("[LogActivity]", "MailLogFiles Async Task - doInBackground");

            // Runs on the worker thread and chooses the card manager the same way as the export
            // dialog.
            if(OsmoService.isOn())
                OsmoService.cardManager.saveZipSync();
            else
                new SDcardManager(context).saveZipSync();
            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.v("[LogActivity]", "MailLogFiles - onPreExecute");

            // Before zipping, deleteFilesSync(true) runs on the UI thread through the same manager
            // choice.
            if(OsmoService.isOn())
                OsmoService.cardManager.deleteFilesSync(true);
            else
                new SDcardManager(context).deleteFilesSync(true);

            // Indeterminate and cancelable, with cancelListener attached so cancelling the dialog
            // cancels the task.
            progressDialog = ProgressDialog.show(context, context.getString(R.string.app_name),
                    context.getString(R.string.log_compressing), true, true, cancelListener);
        }

        protected void sendLogByEmail(Void param) {
            Log.v("[LogActivity]", "MailLogFiles - onPostExecute");
            if(progressDialog!=null)
                progressDialog.dismiss();
            try {

                    // Accepts only names that start with OSMO and end with .zip.
                    FileFilter lf = new FileFilter() {
                        public boolean accept(File f) {
                            String fname = f.getName();

                            return fname.startsWith("OSMO") && fname.endsWith(ZIP_SUFFIX);
                        }
                    };

                File root = new File(LogService.NORRILIO_DIR);
                // listFiles returns null when the directory is missing or unreadable; both null
                // and an empty array lead to the no-files alert.
                File[] listOfFiles = root.listFiles(lf) ;

                // Only the first entry returned is attached; listFiles guarantees no order among
                // several matches.
                File list = listOfFiles!=null && listOfFiles.length>0 ? new File(LogService.NORRILIO_DIR + "/" + listOfFiles[0].getName()) : null;

                if (list != null) {
                    // Send the files to CS in email
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // Typed application/zip, with EXTRA_STREAM carrying a file URI to the archive.
                    emailIntent.setType("application/zip");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(list));
                    // A chooser lets the user pick the mail app; its title is a fixed string, not
                    // a resource.
                    context.startActivity(Intent.createChooser(emailIntent, "Mail Log file..."));
                    Log.d("[LogActivity]" , "MailLogFiles - Sending to " + (recipients != null && recipients.length > 0 ? recipients[0] : null));
                }
                else
                    MessageBox.instance().showAlert(context, context.getString(R.string.log_no_files_found), context.getString(R.string.app_name));

            }
            catch(Exception e){
                // Any exception while building or launching the email lands here; the storage
                // alert shows only when external storage is unavailable, and the exception is
                // logged either way.
                if(!Log.ExternalStorageAvailable())
                    MessageBox.instance().showAlert(context, context.getString(R.string.log_no_sdcard), context.getString(R.string.app_name));

                Log.e("[LogActivity]", "MailLogFiles - handleMailAllFiles Exception: ", e);
            }
        }

        @Override
        protected void onCancelled() {
            // Dismisses the progress dialog here because onPostExecute is not run after
            // cancellation.
            if(progressDialog!=null)
                progressDialog.dismiss();

            Log.v("[LogActivity]", "MailLogFiles - onCancelled");
        }


    }

    /**
     * Does nothing until headerView is found. A null text means show the file count: 3 files gives
     * "3 " plus log_files_found, and with no files the header is set to GONE.
     */
    private void setHeaderText(String text) {
        if (headerView != null)
        {
            if (text != null )
            {
                headerView.setText(text);
                headerView.setVisibility(View.VISIBLE);
            }
            else
            {
                if (getListAdapter().getCount() > 0)
                {
                    headerView.setText(getListAdapter().getCount() + " " + getString(R.string.log_files_found));
                    headerView.setVisibility(View.VISIBLE);
                }
                else
                    headerView.setVisibility(View.GONE);

            }
        }
    }



}
