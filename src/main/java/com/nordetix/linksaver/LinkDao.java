/*
 * Data-access contract for links, categories and delete-list entries. The list queries return
 * LiveData so observers receive new lists after changes, while the other methods are plain calls.
 * Link lists come in ByDate and ByTitle variants, which take a title pattern plus either a
 * category pattern or a star flag. getCurId and updateCurId read and write a stored id.
 */
package com.nordetix.linksaver;

import androidx.lifecycle.LiveData;

import com.nordetix.linksaver.More.DeleteList;

import java.util.List;

public interface LinkDao {

    /**
     * The title pattern comes first, then the category pattern.
     */
    LiveData<List<Link>> getAllByDate(String title, String category);

    LiveData<List<Link>> getAllByTitle(String title, String category);

    /**
     * star selects which links are returned as favourites among those whose title matches.
     */
    LiveData<List<Link>> getFavouriteByDate(String title, boolean star);

    LiveData<List<Link>> getFavouriteByTitle(String title, boolean star);

    void insert(Link link);

    void deleteAll();

    void deleteLink(int id);

    void deleteAllCategory();

    void deleteDeleteList();

    void deleteByCategory(String category);

    /**
     * Rewrites the title, address, category and date of the link with this id; the star is changed
     * separately through updateStar.
     */
    void upDateLink(int id, String title, String address, String category, int date);

    void deleteCategory(LinkCategory linkCategory);

    void insertCategory(LinkCategory linkCategory);

    void insertDeleteList(DeleteList deleteList);

    LiveData<List<LinkCategory>> getAllCategory();

    Link[] getAnyLink();

    void updateCurId(String id);

    int getCurId();

    void updateStar(int id, boolean star);

    void removeDeleteList(String ref);
}
