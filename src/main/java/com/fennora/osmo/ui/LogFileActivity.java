/*
 * Shows a log file's text, read on a background thread and handed to the UI thread through a
 * Handler. onStart clears the text, shows a cancelable progress dialog and starts readLogFile. The
 * reader sends the file in blocks of up to 50 lines as MSG_DATA, an IOException as MSG_ERROR, and
 * ends with MSG_EOF. MessageHandler appends, reports or finishes on the UI thread, and onReadDone
 * dismisses the dialog and scrolls to the end. A static cancelled flag, set by cancelling the
 * dialog, stops the reader between blocks.
 */
package com.fennora.osmo.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LogFileActivity extends AppActivity  {

    /**
     * Character buffer size for the BufferedReader.
     */
    public static final int BUFFER_SIZE = 1024;
    private String fileName;
    private TextView logText;
    private float defaultTextSize;
    private MenuItem zoomMenuItem;
    private View scrollView;
    private ProgressDialog progressDialog    = null;
    /**
     * Static and volatile because the UI thread writes it, from the cancel listener and in
     * onStart, while the reader thread reads it; it is shared by every instance of this activity.
     */
    private static volatile boolean cancelled                = false;

    public static final int MSG_ERROR = 0;
    public static final int MSG_DATA = 1;
    public static final int MSG_EOF = 2;
    /**
     * Lines per MSG_DATA message; a 120-line file goes out as blocks of 50, 50 and 20.
     */
    public static final int MSG_DATA_BLOCK_SIZE = 50;
    /**
     * Created along with the activity on the main thread, so its messages are handled there.
     */
    private final Handler        handler             = new MessageHandler(this);

    /**
     * Holds the activity only weakly and drops messages once it is gone or finishing, so a reader
     * thread that outlives the screen does not update it.
     */
    private static class MessageHandler extends android.os.Handler {
        final WeakReference<LogFileActivity> activityRef;

        MessageHandler(LogFileActivity activity) {
            activityRef = new WeakReference<LogFileActivity>(activity);
        }

        public void handleMessage(Message msg) {
            LogFileActivity activity = activityRef.get();
            if ((activity != null) && !activity.isFinishing())
            {
                switch (msg.what) {
                    case MSG_ERROR:
                        activity.showError((Exception)msg.obj);
                        break;
                    case MSG_DATA:
                        activity.appendText((String)msg.obj);
                        break;
                    case MSG_EOF:
                        activity.onReadDone();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }

    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            Log.d("[LogFileActivity]" , "onCancel");
            cancelled = true;
        }
    };

    private final Runnable readRunnable  = new Runnable() {
        public void run() {
            readLogFile();
        }
    };


    private void appendText(String text)
    {
        logText.append(text);
    }

    private void onReadDone() {

        // Also reached after an error, so a failed read that produced no text shows the empty-file
        // toast as well.
        if (logText.getText().length() == 0)
            MessageBox.instance().showToast(this, getString(R.string.log_file_empty), Toast.LENGTH_LONG);
        else
            logText.setVisibility(View.VISIBLE);

        if (progressDialog != null )
            progressDialog.dismiss();

        // Posted so the scroll runs after the appended text is laid out.
        scrollView = (View) findViewById(R.id.display_scroll);
        // Posted so the scroll runs after the appended text is laid out. The text view's height is
        // passed as the y offset.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, logText.getHeight());
            }
        });
    }

    private void showError(Exception ex)
    {
        if (progressDialog != null )
            progressDialog.dismiss();


        // Only the exception's class name is used as the log message.
        String msg = ex.getClass().getSimpleName();

        Log.e("[LogFileActivity]", msg, ex);

        ex.printStackTrace();

        MessageBox.instance().showException(this, ex);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_display_layout);
        Log.d("[LogFileActivity]", "onCreate");
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Requires the "file" extra that LogActivity sets; readLogFile treats it as a name under
        // getFilesDir.
        fileName = b.getString("file");

        TextView textView = (TextView)findViewById(R.id.logfileNameHeader);
        textView.setText(fileName);

        logText = (TextView)findViewById(R.id.display_text);
        // Pixel size before any zoom, the baseline for both the zoom toggle and its icon.
        defaultTextSize = logText.getTextSize();
    }

    public void onStart() {
        super.onStart();

        // Reset here because the flag is static and may still be set from an earlier cancel.
        cancelled = false;
        logText.setText("");
        // Each start rereads the whole file, since the text was just cleared.
        progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.reading_log_file), true, true, cancelListener);
        Thread readThread = new Thread(null, readRunnable, "readThread");
        readThread.start();
    }

    private void readLogFile() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(getFilesDir().getAbsolutePath() + "/" + fileName), BUFFER_SIZE);

            String line = reader.readLine();
            // Cancellation is checked only between blocks; a block already being built is finished
            // and sent.
            while (line != null && !cancelled) {
                StringBuilder sb = new StringBuilder(5000);
                // readLine advances in the update step, so on exit line already holds the first
                // line of the next block or null.
                for (int i = 0; (line != null) && (i < MSG_DATA_BLOCK_SIZE) ; ++i, line = reader.readLine())
                {
                    sb.append(line);
                    // readLine strips line endings, so each line gets a newline back.
                    sb.append('\n');
                }
                Message msg = handler.obtainMessage(MSG_DATA);
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        } catch (IOException e) {
            // The inner try keeps a failure to post the error from skipping the log call after it.
            try
            {
                Message msg = handler.obtainMessage(MSG_ERROR);
                msg.obj = e;
                handler.sendMessage(msg);
            }
            catch(Exception ex){}

            Log.e("[LogFileActivity]", "", e);
        } finally{
            // Sent in finally, so the dialog is dismissed after success, error or cancellation.
            Message msg = handler.obtainMessage(MSG_EOF);
            handler.sendMessage(msg);

            if (reader != null) try{ reader.close(); } catch (IOException ioe) {}
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, Menu.FIRST+0, Menu.NONE, R.string.start).setIcon(android.R.drawable.arrow_up_float);
        zoomMenuItem = menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, R.string.zoom);
        zoomMenuItem.setIcon(android.R.drawable.ic_menu_zoom);
        // The ids FIRST, FIRST+1 and FIRST+3 must match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST+3, Menu.NONE,R.string.end).setIcon(android.R.drawable.arrow_down_float);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // Uses the same comparison as the zoom toggle: zoom icon at default size, search icon when
        // enlarged.
        if (logText.getTextSize() <= defaultTextSize)
            zoomMenuItem.setIcon(android.R.drawable.ic_menu_zoom);
        else
            zoomMenuItem.setIcon(android.R.drawable.ic_menu_search);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        boolean handled = true;

        switch (item.getItemId()){
            case Menu.FIRST:
                // Posted so the scroll runs on the view's next pass; scrollTo(0, 0) jumps to the
                // top.
                scrollView = (View) findViewById(R.id.display_scroll);
                if (scrollView != null)
                {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    });
                }
                break;

            case Menu.FIRST+1:
                // Toggles between the default size and 1.4 times it; onPrepareOptionsMenu picks
                // the icon by the same comparison. Both sizes are in pixels, as getTextSize gives.
                if (( logText.getTextSize() <= defaultTextSize))
                    logText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, defaultTextSize*1.4F);
                else
                    logText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, defaultTextSize);


                break;
            case Menu.FIRST+3:
                // Passing the text view's height as the y offset scrolls to the bottom.
                scrollView = (View) findViewById(R.id.display_scroll);
                if (scrollView != null)
                {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, logText.getHeight());
                        }
                    });
                }
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }

}
