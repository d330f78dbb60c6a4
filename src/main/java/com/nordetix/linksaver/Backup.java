/*
 * Copies the app's database file into a Backup folder inside the app's private files directory,
 * under a name the caller chooses. The database instance from LinkRoomDatabase.getDatabase is
 * closed first, so no open connection is writing to the file while it is copied. Any earlier
 * backup with the same name is then deleted and replaced by a fresh byte-for-byte copy.
 */
package com.nordetix.linksaver;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Backup {
    static final String DATABASE_NAME = "word_database";

    public static void backupDatabase(Context mContext, String backupFileName) {
        LinkRoomDatabase.getDatabase(mContext).close();
        File currentDB = mContext.getDatabasePath(DATABASE_NAME);
        File backupDir = new File(mContext.getFilesDir(), "Backup");
        String backupDBPath = backupDir.getPath() + File.separator + backupFileName;
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
        File backupDB = new File(backupDBPath);
        if (backupDB.exists()) {
            backupDB.delete();
        }

        try {
            // The old file was deleted just above, so createNewFile normally returns true. If it
            // returns false, no copy is made and no error is reported.
            if (backupDB.createNewFile()) {
                byte data[] = new byte[1024 * 8];
                try (OutputStream os = new FileOutputStream(backupDBPath);
                     InputStream is = new FileInputStream(currentDB)) {
                    int read;
                    // The copy runs in 8 KiB chunks; read returns -1 at end of stream, which ends
                    // the loop.
                    while ((read = is.read(data, 0, data.length)) > 0) {
                        os.write(data, 0, read);
                    }

                    os.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial copy is removed, so the upload that follows fails instead of sending it.
            backupDB.delete();
        }
    }
}
