/*
 * Holds one category name, fixed at construction and read through getCategory.
 */
package com.nordetix.linksaver;

public class LinkCategory {
    String mCategory;

    public LinkCategory(String category) {
        mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }
}
