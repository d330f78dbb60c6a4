/*
 * Gives UI code link and category data by forwarding every query and write to a LinkRepository
 * created with the ViewModel. Writes return at once and run later in the background, so their
 * effects appear only through the LiveData that the query methods return. The category LiveData is
 * fetched once and reused.
 */
package com.nordetix.linksaver;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.nordetix.linksaver.More.DeleteList;

import java.util.List;

public class LinkViewModel extends AndroidViewModel {
    private LinkRepository mRepository;

    private LiveData<List<Link>> mAllByTitle;
    private LiveData<List<Link>> mAllByDate;
    private LiveData<List<LinkCategory>> mAllCategory;

    public LinkViewModel (Application application) {
        super(application);
        mRepository = new LinkRepository(application);
        // Cached here, so every observer of getAllCategory shares the repository's single category
        // LiveData.
        mAllCategory = mRepository.getAllCategory();
    }

    /**
     * Each call returns a new LiveData, so observers must switch to the latest one when the title
     * or category changes.
     */
    LiveData<List<Link>> getAllByTitle(String title, String category) { return mRepository.getAllByTitle(title, category); }
    LiveData<List<Link>> getAllByDate(String title, String category) { return mRepository.getAllByDate(title, category); }
    LiveData<List<Link>> getFavouriteByTitle(String title) { return mRepository.getFavouriteByTitle(title); }
    LiveData<List<Link>> getFavouriteByDate(String title) { return mRepository.getFavouriteByDate(title); }

    /**
     * The new link's id is assigned in the background, and the row may not exist yet when this
     * returns.
     */
    public void insert(String title, String address, String category, int date) { mRepository.insert(title, address, category, date); }

    public void deleteLink(int id) { mRepository.deleteLink(id); }
    public void deleteByCategory(String category) { mRepository.deleteByCategory(category); }

    public void updateLink(int id, String title, String address, String category, int date) { mRepository.updateLink(id, title, address, category, date); }
    public void updateStar(int id, boolean star) { mRepository.updateStar(id, star); }

    public void insertCategory(LinkCategory category) { mRepository.insertCategory(category); }
    public void deleteCategory(LinkCategory category) { mRepository.deleteCategory(category); }
    LiveData<List<LinkCategory>> getAllCategory() { return mAllCategory; }

    public void insertDeleteList(DeleteList deleteList) { mRepository.insertDeleteList(deleteList); }
    public void deleteDeleteList() { mRepository.deleteDeleteList(); }
    /**
     * Takes the text key of one delete-list row, whereas deleteDeleteList takes none.
     */
    public void removeDeleteList(String id) { mRepository.removeDeleteList(id); }
}
