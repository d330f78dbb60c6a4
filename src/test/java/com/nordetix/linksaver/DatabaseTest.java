/*
 * Checks LinkDao against a real Room database inside Robolectric. One test writes a version-1 file
 * by hand and opens it through LinkRoomDatabase, to see that the migration keeps its links and
 * folders. The others seed links 1 to 4 beside the database's own link 0, then trace LIKE
 * patterns, sort orders, favourites, folder deletion, duplicate folders and getCurId. Direct DAO
 * calls go through bg so they run off the main thread, and LiveData results go through read, which
 * observes until a value arrives.
 */
package com.nordetix.linksaver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseTest extends JobTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void versionOneDatabaseIsMigratedAndKeepsLinksAndFolders() throws Exception {
        // The old file must be created under the name LinkRoomDatabase opens, and before its first
        // getDatabase, or Room would start an empty database.
        File file = app.getDatabasePath("word_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This older link_table has no mImage or isSelected column; after the migration those must
        // read back as null and 0.
        old.execSQL("CREATE TABLE link_table (mId INTEGER NOT NULL PRIMARY KEY, mTitle TEXT, mAddress TEXT,"
                + " mCategory TEXT, mStar INTEGER NOT NULL, mDate INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE category_table (mCategory TEXT NOT NULL PRIMARY KEY)");
        old.execSQL("INSERT INTO link_table VALUES (5, 'Old news', 'https://news.example/', 'Recipes', 1, 20200101)");
        old.execSQL("INSERT INTO link_table VALUES (3, 'Bakery', 'https://bake.example/', 'School', 0, 20190505)");
        old.execSQL("INSERT INTO category_table VALUES ('School'), ('Work'), ('Recipes')");
        // Room compares this user_version with its own and runs the migration from 1; closing
        // first lets Room open the file.
        old.setVersion(1);
        old.close();

        LinkDao dao = LinkRoomDatabase.getDatabase(app).linkDao();
        // The MAX of ids 5 and 3.
        assertEquals(5, (int) bg(dao::getCurId));
        assertEquals(2, (int) bg(() -> LinkRoomDatabase.getDatabase(app).getOpenHelper()
                .getReadableDatabase().getVersion()));
        List<Link> links = read(dao.getAllByTitle("%", "%"));
        // Sorted by title, "Bakery" comes before "Old news".
        assertEquals("[3, 5]", ids(links).toString());
        Link news = links.get(1);
        assertEquals("Old news|https://news.example/|Recipes|true|20200101|null|0", news.getTitle() + "|"
                + news.getAddress() + "|" + news.getCategory() + "|" + news.getStar() + "|" + news.getDate()
                + "|" + news.getImage() + "|" + news.getIsSelected());
        // The three folders come through the migration unchanged.
        assertEquals("[School, Work, Recipes]", OnBoardingTest.names(read(dao.getAllCategory())));
    }

    @Test
    public void titleAndFolderPatternsSortOrdersAndFavourites() throws Exception {
        LinkDao dao = seeded();
        // "go%" matches Golf, link 0 and Gopher, because LIKE ignores ASCII case. "Work%" takes
        // both Work and Workshop, so Go tour (School) and Alpha drop out.
        assertEquals("[4, 0, 1]", ids(read(dao.getAllByTitle("go%", "Work%"))).toString());
        // The same three, newest first: 20240105, 20240103, then link 0.
        assertEquals("[1, 4, 0]", ids(read(dao.getAllByDate("go%", "Work%"))).toString());
        assertEquals("[2]", ids(read(dao.getAllByTitle("go t%", "%"))).toString());
        assertEquals("[]", ids(read(dao.getAllByTitle("Alpha%", "School%"))).toString());
        // The starred links are 0, 2 and 3. "go%" drops Alpha, and "Go tour" sorts first because a
        // space precedes letters.
        assertEquals("[2, 0]", ids(read(dao.getFavouriteByTitle("go%", true))).toString());
        assertEquals("[3, 2, 0]", ids(read(dao.getFavouriteByTitle("%", true))).toString());
        // Sorted by date: 20240110, 20240101, then link 0.
        assertEquals("[2, 3, 0]", ids(read(dao.getFavouriteByDate("%", true))).toString());
    }

    @Test
    public void deleteByFolderDuplicateFolderAndNextId() throws Exception {
        LinkDao dao = seeded();
        bg(() -> {
            dao.insertCategory(new LinkCategory("Work"));
            dao.insertCategory(new LinkCategory("School"));
            // The second "Work" is ignored, leaving two rows.
            dao.insertCategory(new LinkCategory("Work"));
            return null;
        });
        assertEquals("[Work, School]", OnBoardingTest.names(read(dao.getAllCategory())));

        assertEquals(4, (int) bg(dao::getCurId));
        LinkRepository repository = new LinkRepository(app);
        // The repository writes on its own thread; the test expects these links to become ids 5
        // and 6.
        repository.insert("First", "https://first.example/", "Work", 20240201);
        repository.insert("Second", "https://second.example/", "School", 20240202);
        idleUntil(() -> bg(dao::getCurId) == 6);
        List<Link> all = read(dao.getAllByDate("%", "%"));
        // Dates 20240202 and 20240201 put the new links first, then 2, 1, 4 and 3 by date, with
        // link 0 last.
        assertEquals("[6, 5, 2, 1, 4, 3, 0]", ids(all).toString());
        assertEquals("Second First", all.get(0).getTitle() + " " + all.get(1).getTitle());

        bg(() -> {
            dao.deleteByCategory("Work");
            return null;
        });
        // Links 0, 1, 3 and 5 were in Work; link 4, in Workshop, survives the exact match.
        assertEquals("[2, 4, 6]", ids(read(dao.getAllByTitle("%", "%"))).toString());
        bg(() -> {
            dao.deleteAll();
            return null;
        });
        // With no rows left, IFNULL makes the highest id 0.
        assertEquals(0, (int) bg(dao::getCurId));
    }

    /** Opens a new database, waits for the seeded link 0, and adds links 1 to 4. */
    private LinkDao seeded() throws Exception {
        LinkDao dao = LinkRoomDatabase.getDatabase(app).linkDao();
        // The database adds link 0 itself after creation, so the test polls until getAnyLink finds
        // it.
        idleUntil(() -> bg(dao::getAnyLink).length == 1);
        Link google = bg(dao::getAnyLink)[0];
        assertEquals("0 Google Page Work true", google.getId() + " " + google.getTitle() + " "
                + google.getCategory() + " " + google.getStar());
        bg(() -> {
            dao.insert(new Link(1, "Gopher", "https://gopher.example/", "Work", false, 20240105));
            dao.insert(new Link(2, "Go tour", "https://tour.example/", "School", true, 20240110));
            dao.insert(new Link(3, "Alpha", "https://alpha.example/", "Work", true, 20240101));
            dao.insert(new Link(4, "Golf", "https://golf.example/", "Workshop", false, 20240103));
            return null;
        });
        return dao;
    }

    /**
     * Runs one call on a new single thread and waits for it, keeping Room's queries off the main
     * thread; any failure becomes an AssertionError.
     */
    private static <T> T bg(Callable<T> call) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    /**
     * An observer makes the LiveData run its query, and the value is posted to the main looper,
     * which idleUntil drives. The observer is removed afterwards so that later writes stop
     * re-querying for it.
     */
    private <T> T read(LiveData<T> data) {
        Observer<T> observer = value -> { };
        data.observeForever(observer);
        try {
            idleUntil(() -> data.getValue() != null);
            return data.getValue();
        } finally {
            data.removeObserver(observer);
        }
    }

    private static List<Integer> ids(List<Link> links) {
        List<Integer> ids = new ArrayList<>();
        for (Link link : links) {
            ids.add(link.getId());
        }
        return ids;
    }
}
