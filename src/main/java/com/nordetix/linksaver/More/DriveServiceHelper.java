package com.nordetix.linksaver.More;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Uploads backups to Google Drive and downloads them back. The work runs on one background thread;
 * listeners added without an executor run on the main thread.
 */
public class DriveServiceHelper {

    /** A daemon thread, so that it never keeps a plain JVM (a test run) alive. */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DriveServiceHelper");
        thread.setDaemon(true);
        return thread;
    });

    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /** Uploads the file at localPath to Drive under name; gives the new Drive file's id. */
    public Task<String> createFile(final String localPath, final String name) {
        return Tasks.call(EXECUTOR, () -> {
            File metadata = new File().setName(name);
            FileContent content = new FileContent("application/octet-stream", new java.io.File(localPath));
            return mDriveService.files().create(metadata, content).execute().getId();
        });
    }

    /**
     * Writes the content of the newest Drive file called name to target. Fails, leaving target
     * as it was, when there is no such file.
     */
    public Task<Void> downloadFile(final java.io.File target, final String name) {
        return Tasks.call(EXECUTOR, () -> {
            File newest = null;
            for (File file : mDriveService.files().list().execute().getFiles()) {
                if (name.equals(file.getName()) && (newest == null
                        || file.getCreatedTime().getValue() > newest.getCreatedTime().getValue())) {
                    newest = file;
                }
            }
            if (newest == null) {
                throw new FileNotFoundException(name + " is not on Drive");
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                mDriveService.files().get(newest.getId()).executeMediaAndDownloadTo(out);
            }
            return null;
        });
    }
}
