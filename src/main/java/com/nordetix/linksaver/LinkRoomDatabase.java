/*
 * Holds the app's single Room database: getDatabase builds it once with the version 1 to 2
 * migration and an open callback, and hands out its DAO. Each time the database opens, the
 * callback starts PopulateDbAsync, which adds a default link only when the link table is empty.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class LinkRoomDatabase extends RoomDatabase {

    private static LinkRoomDatabase INSTANCE;

    /**
     * Inserts a default link in the background each time the database is opened.
     */
    private static RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback(){

        @Override
        public void onOpen (@NonNull SupportSQLiteDatabase db){
            super.onOpen(db);
            // INSTANCE is already assigned here, because Room opens the database lazily on first
            // use, after build() has returned.
            new PopulateDbAsync(INSTANCE).execute();
        }
    };

    /**
     * Moves a version-1 database to version 2. The resulting tables must match what
     * validateMigration checks, or opening fails with IllegalStateException.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@androidx.annotation.NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE link_table  ADD COLUMN mImage TEXT");
            // The DEFAULT 0 lets SQLite fill this NOT NULL column for rows that already exist.
            database.execSQL("ALTER TABLE link_table  ADD COLUMN isSelected INTEGER NOT NULL DEFAULT 0");
            database.execSQL(
                    "CREATE TABLE delete_list_table (id TEXT NOT NULL, PRIMARY KEY(id))");
        }
    };

    public static LinkRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (LinkRoomDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an Activity. The
                    // name given is the database file on disk.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            LinkRoomDatabase.class, "word_database")
                            .addMigrations(MIGRATION_1_2)
                            .addCallback(sRoomDatabaseCallback)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract LinkDao linkDao();

    /**
     * Populate the database in the background with a default link when it has no links.
     */
    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {

        private final LinkDao mDao;

        PopulateDbAsync(LinkRoomDatabase db) {
            mDao = db.linkDao();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs on every open, so if all links have been deleted, the default link is added
            // again on the next open.
            if(mDao.getAnyLink().length < 1) {
                mDao.insert(new Link(0, "Google Page", "https://www.google.com/", "Work", true, 0));
            }

            return null;
        }
    }
}
