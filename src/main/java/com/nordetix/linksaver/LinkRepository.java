/*
 * Wraps the link DAO so that callers read through LiveData queries and write without blocking.
 * Each write method builds a small AsyncTask that holds its arguments and makes one DAO call in
 * doInBackground, on a worker thread as Room requires for blocking calls. The DAO comes from the
 * shared LinkRoomDatabase singleton, so every repository instance works on the same database.
 * Writes return at once, and their effects reach the UI only through the LiveData queries, which
 * Room refreshes when the tracked tables change. Tasks started with execute() share AsyncTask's
 * default serial executor, so they run one at a time in the order they were started.
 */
package com.nordetix.linksaver;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.nordetix.linksaver.More.DeleteList;

import java.util.List;

public class LinkRepository {

    /**
     * The one DAO handed to every task below; the tasks are static nested classes, so each one
     * receives it through its constructor instead of reading the outer field.
     */
    private LinkDao mLinkDao;
    private LiveData<List<Link>> mAllByTitle;
    private LiveData<List<Link>> mAllByDate;
    private LiveData<List<LinkCategory>> mAllCategory;

    LinkRepository(Application application){
        // getDatabase builds the database only on its first call, so later repositories reuse the
        // same instance and DAO.
        LinkRoomDatabase db = LinkRoomDatabase.getDatabase(application);
        mLinkDao = db.linkDao();
        // Only the category list is fetched once and shared. The link lists take title and category
        // arguments, so they are queried again on every call.
        mAllCategory = mLinkDao.getAllCategory();
    }

    /**
     * Each call returns a new LiveData for this title and category. Observe the one returned;
     * observers of an earlier call keep following the old query.
     */
    LiveData<List<Link>> getAllByTitle(String title, String category){ return mLinkDao.getAllByTitle(title, category);}

    /**
     * Like getAllByTitle, this returns a fresh LiveData for each call with the given title and
     * category.
     */
    LiveData<List<Link>> getAllByDate(String title, String category){ return mLinkDao.getAllByDate(title, category);}

    /**
     * Both favourite queries always pass true as the DAO's flag argument; no method here passes
     * false.
     */
    LiveData<List<Link>> getFavouriteByTitle(String title){ return mLinkDao.getFavouriteByTitle(title, true);}
    LiveData<List<Link>> getFavouriteByDate(String title){ return mLinkDao.getFavouriteByDate(title, true);}

    /**
     * Returns the single LiveData created in the constructor, so every caller observes the same
     * object.
     */
    LiveData<List<LinkCategory>> getAllCategory() { return mAllCategory; }

    /**
     * The caller supplies no id; insertAsyncTask derives it from the stored counter when it runs.
     */
    public void insert(String title, String address, String category, int date) {
        new insertAsyncTask(mLinkDao, title, address, category, date).execute();
    }

    public void deleteLink(int id) {
        new deleteLinkAsyncTask(mLinkDao, id).execute();
    }

    public void deleteByCategory(String category) {
        new deleteByCategoryAsyncTask(mLinkDao, category).execute();
    }

    public void updateLink(int id, String title, String address, String category, int date) {
        new updateLinkAsyncTask(mLinkDao, id, title, address, category, date).execute();
    }

    public void updateStar(int id, boolean star) {
        new updateStarAsyncTask(mLinkDao, id, star).execute();
    }

    /**
     * The category travels through execute() and arrives in the task as params[0].
     */
    public void insertCategory(LinkCategory linkCategory) { new insertCategoryAsyncTask(mLinkDao).execute(linkCategory); }

    public void deleteCategory(LinkCategory linkCategory) { new deleteCategoryAsyncTask(mLinkDao).execute(linkCategory); }

    public void insertDeleteList(DeleteList deleteList) { new insertDeleteListAsyncTask(mLinkDao).execute(deleteList); }

    /**
     * id is the text key of a delete-list row, matching the TEXT primary key of delete_list_table.
     */
    public void removeDeleteList(String id) { new removeDeleteListAsyncTask(mLinkDao).execute(id); }

    public void deleteDeleteList() { new deleteDeleteListAsyncTask(mLinkDao).execute(); }

    private static class insertAsyncTask extends AsyncTask<Void, Void, Void> {

        private LinkDao mAsyncTaskDao;
        private String title;
        private String address;
        private String category;
        private int date;

        insertAsyncTask(LinkDao dao, String title, String address, String category, int date) {
            this.title = title;
            this.address = address;
            this.category = category;
            this.date = date;
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Reads the stored counter and adds one: with a counter of 5 the new link gets id 6.
            // Its boolean constructor argument is false.
            int i = mAsyncTaskDao.getCurId() + 1;
            mAsyncTaskDao.insert(new Link(i, title, address, category, false, date));
            // The counter is written back as text only after the insert, so the next insert starts
            // from the id just used.
            mAsyncTaskDao.updateCurId("" + i);
            return null;
        }
    }

    private static class deleteLinkAsyncTask extends AsyncTask<Void, Void, Void> {

        private LinkDao mAsyncTaskDao;
        private int id;

        deleteLinkAsyncTask(LinkDao dao, int id) {
            mAsyncTaskDao = dao;
            this.id = id;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteLink(id);
            return null;
        }
    }

    private static class deleteByCategoryAsyncTask extends AsyncTask<Void, Void, Void> {

        private LinkDao mAsyncTaskDao;
        private String category;

        deleteByCategoryAsyncTask(LinkDao dao, String category) {
            mAsyncTaskDao = dao;
            this.category = category;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteByCategory(category);
            return null;
        }
    }

    private static class updateLinkAsyncTask extends AsyncTask<Void, Void, Void> {

        private LinkDao mAsyncTaskDao;
        private int id;
        private String title;
        private String address;
        private String category;
        private int date;

        updateLinkAsyncTask(LinkDao dao, int id, String title, String address, String category, int date) {
            mAsyncTaskDao = dao;
            this.id = id;
            this.title = title;
            this.address = address;
            this.category = category;
            this.date = date;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // The id selects the row, and title, address, category and date are the values handed
            // over for it.
            mAsyncTaskDao.upDateLink(id, title, address, category, date);
            return null;
        }
    }

    private static class updateStarAsyncTask extends AsyncTask<Void, Void, Void>{

        private LinkDao mAsyncTaskDao;
        private int id;
        private boolean star;

        updateStarAsyncTask(LinkDao dao, int id, boolean star) {
            mAsyncTaskDao = dao;
            this.id = id;
            this.star = star;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.updateStar(id, star);
            return null;
        }
    }

    private static class insertCategoryAsyncTask extends AsyncTask<LinkCategory, Void, Void> {

        private LinkDao mAsyncTaskDao;

        insertCategoryAsyncTask(LinkDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final LinkCategory... params) {
            // Uses only params[0]; insertCategory always executes the task with exactly one
            // category.
            mAsyncTaskDao.insertCategory(params[0]);
            return null;
        }
    }

    private static class deleteCategoryAsyncTask extends AsyncTask<LinkCategory, Void, Void> {

        private LinkDao mAsyncTaskDao;

        deleteCategoryAsyncTask(LinkDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final LinkCategory... params) {
            mAsyncTaskDao.deleteCategory(params[0]);
            return null;
        }
    }

    private static class insertDeleteListAsyncTask extends AsyncTask<DeleteList, Void, Void>{

        private LinkDao mAsyncTaskDao;

        insertDeleteListAsyncTask(LinkDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final DeleteList... params) {
            // Uses only the first argument; insertDeleteList always passes exactly one DeleteList.
            mAsyncTaskDao.insertDeleteList(params[0]);
            return null;
        }
    }

    private static class removeDeleteListAsyncTask extends AsyncTask<String, Void, Void>{

        private LinkDao mAsyncTaskDao;

        removeDeleteListAsyncTask(LinkDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final String... params) {
            // The key arrives as params[0] from removeDeleteList's single execute argument.
            mAsyncTaskDao.removeDeleteList(params[0]);
            return null;
        }
    }

    private static class deleteDeleteListAsyncTask extends AsyncTask<Void, Void, Void>{

        private LinkDao mAsyncTaskDao;

        deleteDeleteListAsyncTask(LinkDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Takes no key, unlike removeDeleteList, and passes nothing to the DAO.
            mAsyncTaskDao.deleteDeleteList();
            return null;
        }
    }
}
