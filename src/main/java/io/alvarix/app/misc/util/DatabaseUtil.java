/*
 * Copies every file listed by the app's databaseList into a folder named after the app name plus
 * "_database" at the external storage root, creating the folder when it is missing. A toast
 * reports when there are no databases. Each file is copied 1024 bytes at a time, overwriting any
 * earlier copy, and an I/O error is printed before the loop moves on to the next file.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import io.alvarix.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * DatabaseUtil class contains utility method related to Database file/folder
 * operations.
 */
public class DatabaseUtil {

	public static void copyDatabaseFolder(Context context) {
		String mListOfDataBaseFile[] = context.databaseList();
		if (mListOfDataBaseFile == null || mListOfDataBaseFile.length < 1) {
			Toast.makeText(context, "No File Founds in Database",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String folderName = context.getResources().getString(R.string.app_name)
				+ "_database";
		File mDestFileDirectory = new File(
				Environment.getExternalStorageDirectory() + "/" + folderName);
		if (!mDestFileDirectory.exists()) {
			mDestFileDirectory.mkdirs();
		}
		File mDataBasePath = null;
		for (String databaseFileName : mListOfDataBaseFile) {
			mDataBasePath = context.getDatabasePath(databaseFileName);
			// Listed names whose database path no longer exists are skipped.
			if (mDataBasePath.exists()) {
				File dest = new File(mDestFileDirectory, databaseFileName);
				FileInputStream mFileInputStream = null;
				FileOutputStream mFileOutputStream = null;
				try {
					mFileInputStream = new FileInputStream(mDataBasePath);
					mFileOutputStream = new FileOutputStream(dest);
					byte[] buff = new byte[1024];
					int length;
					// read returns -1 at end of file, and the loop also stops on a zero-length
					// read.
					while ((length = mFileInputStream.read(buff)) > 0) {
						mFileOutputStream.write(buff, 0, length);
					}
					mFileInputStream.close();
					mFileOutputStream.flush();
					mFileOutputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
