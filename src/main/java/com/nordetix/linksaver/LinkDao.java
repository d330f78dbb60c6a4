package com.nordetix.linksaver;

import androidx.lifecycle.LiveData;

import com.nordetix.linksaver.More.DeleteList;

import java.util.List;

public interface LinkDao {

    /**
     * The sort order is passed in as a string, next to the category filter.
     */
    LiveData<List<Link>> getAllByDate(String category, String order);

    LiveData<List<Link>> getAllByTitle(String category, String order);

    /**
     * star selects which links are returned as favourites within the category.
     */
    LiveData<List<Link>> getFavouriteByDate(String category, boolean star);

    LiveData<List<Link>> getFavouriteByTitle(String category, boolean star);

    void insert(Link link);

    void deleteAll();

    void deleteLink(int id);

    void deleteAllCategory();

    void deleteDeleteList();

    /**
     * Removes every link filed under the given category name, without removing the category
     * itself.
     */
    void deleteByCategory(String category);

    void upDateLink(int id, String title, String address, String category, int date);

    void deleteCategory(LinkCategory linkCategory);

    void insertCategory(LinkCategory linkCategory);

    void insertDeleteList(DeleteList deleteList);

    LiveData<List<LinkCategory>> getAllCategory();

    Link[] getAnyLink();

    /**
     * The current id is written as a String but read back as an int by getCurId.
     */
    void updateCurId(String id);

    int getCurId();

    void updateStar(int id, boolean star);

    void removeDeleteList(String ref);
}
