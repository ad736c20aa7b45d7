package com.fennora.osmo;

import android.content.Context;
import android.os.AsyncTask;

import com.fennora.osmo.log.Log;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.MessageBox;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 * This Class creates files and deletes files from sd card.
 */
public class SDcardManager {
	private Context context = null;

	public SDcardManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Provides an AsyncObject with a method to execute to delete the files from
	 * osmo log folder.
	 */
	public void deleteFilesAsync() {
		DeleteFilesTask task = new DeleteFilesTask();
		// The empty Boolean[] arrives unchanged as params, so the cast to Boolean[] in
		// doInBackground succeeds; execute() with no arguments would pass an Object[] and that
		// cast would throw.
		task.execute(new Boolean[0]);
	}

	/**
	 * deletes all files from osmo log folder that are older than 24 hours.
	 * 
	 * @param deleteAll
	 *            as boolean, delete all or older.
	 * 
	 */
	public void deleteFilesSync(boolean deleteAll) {
		Calendar dateOneDay = Calendar.getInstance();

		dateOneDay.add(Calendar.DATE, -1);

		try {
			Log.v("[SDcardManager]", "Delete files");
			File file = new File(com.fennora.osmo.log.LogService.NORRILIO_DIR);
			File[] list = file.listFiles();// save all files,
			if (list != null) {
				for (File fil : list) { // look at all files
					// With deleteAll every entry in the folder is removed regardless of age,
					// including zip archives saved there.
					if (fil.lastModified() < dateOneDay.getTimeInMillis() || deleteAll) {
						if (fil.delete()) { // delete file
							Log.v("[SDcardManager]", "Logfile " + fil.getName() + " deleted.");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("[SDcardManager]", "Delete files ", e);
		}
	}

	/**
	 * Provides an AsyncObject with a method to execute to save the file from
	 * osmo log folder.
	 * 
	 * @param string
	 *            as String, name of the target file
	 * @param string2
	 *            as String, index of the log file to copy
	 */
	public void saveFileAsync(String string, String string2) {
		SaveFileTask task = new SaveFileTask();
		task.execute(string, string2);
	}

	/**
	 * saves the files from osmo log folder as a zip file on sd card.
	 * 
	 */
	public void saveZipSync() {
		ArrayList<File> fileList = new ArrayList<File>();
		File file = null;
		BufferedReader reader = null;
		Log l = Log.getLogInstance(context);

		if (l != null) {
			int count = l.getAllFileList(context, fileList); // save all files and the number
			try {
				String filename = SecurePrefs.getDecryptedDN(context);
				// Keeps at most five characters before any '@', '/' or '+', e.g. "12345678@host"
				// gives "12345678", then "45678".
				filename = filename.replaceAll("[@/+]", "@");
				if (filename.contains("@")) {
					filename = filename.substring(0, filename.indexOf("@"));
				}
				if (filename.length() > 5) {
					filename = filename.substring(filename.length() - 5);
				}

				// With an empty list count - 1 is -1, so get throws before any zip file is
				// created.
				long timestamp = fileList.get(count - 1).lastModified();

				SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss", Locale.US);
				String str = formatter.format(new Date(timestamp));
				filename = com.fennora.osmo.log.LogService.NORRILIO_DIR + "//OSMO_" + filename + "_" + str + ".zip";

				File zipfile = new File(filename);
				FileOutputStream fos = new FileOutputStream(zipfile);
				ZipOutputStream zos = new ZipOutputStream(fos);

				String file1Name;
				BufferedOutputStream os = new BufferedOutputStream(zos, 8192);
				// writing to zipFile
				for (int i = count - 1; i >= 0; i--) {
					file = fileList.get(i);
					reader = new BufferedReader(new FileReader(file), 8192);
					file1Name = file.getName();
					Log.v("[SDcardManager]", "Zipping " + file1Name);
					zos.putNextEntry(new ZipEntry(file1Name));

					int data;

					while ((data = reader.read()) != -1) {
						os.write(data);
					}
					// The buffer must be flushed before closeEntry, or bytes of this file would
					// land in the next entry.
					os.flush();
					zos.closeEntry();
					reader.close();
				}

				// Also closes the ZipOutputStream and file stream, finishing the archive.
				os.close(); // close zipFile
			} catch (Exception e) {
				if (!Log.ExternalStorageAvailable()) {
					MessageBox.instance().showAlert(context, context.getString(R.string.log_no_sdcard), context.getString(R.string.app_name));
				}
				Log.e("[SDcardManager]", "Save ZIP File Exception: ", e);
			}
		}
	}

	private class SaveFileTask extends AsyncTask<String, Void, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			// No work runs in the background; the copy happens in onPostExecute.
			return params;
		}

		@Override
		protected void onPostExecute(String[] params) {
			saveFile(params);
		}

		protected void saveFile(String[] params) {
			ArrayList<File> fileList = new ArrayList<File>();
			File filename;
			File file = null;
			BufferedOutputStream os = null;
			BufferedReader reader = null;
			Log l = Log.getLogInstance(context);

			if (l != null) {
				l.getAllFileList(context, fileList);
				try {
					filename = new File(com.fennora.osmo.log.LogService.NORRILIO_DIR + "/" + params[0]); // logfile
					file = fileList.get(Integer.valueOf(params[1]));
					FileOutputStream fos = new FileOutputStream(filename);

					reader = new BufferedReader(new FileReader(file), 8192);
					os = new BufferedOutputStream(fos, 8192);
					int data;
					while ((data = reader.read()) != -1) {
						os.write(data);
					}

					os.flush(); // close the Logfile
					os.close();
					reader.close();
					fos.close();
					Log.v("[SDcardManager]", "save file name = " + filename.getName());
				} catch (Exception e) {
					if (!Log.ExternalStorageAvailable()) {
						MessageBox.instance().showAlert(context, context.getString(R.string.log_no_sdcard),
								context.getString(R.string.app_name));
					}
					Log.e("[SDcardManager]", "Save File Exception: ", e);
				}
			}
		}
	}

	private class DeleteFilesTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return deleteFiles((Boolean[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteComplete((Void) result);
		}

		protected Void deleteFiles(Boolean... params) {
			deleteFilesSync(false);
			return null;
		}

		protected void onDeleteComplete(Void value) {
		}
	}
}
