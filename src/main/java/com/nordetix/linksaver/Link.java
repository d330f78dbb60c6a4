/*
 * Plain in-memory record of a saved link, built from its id, title, address, category, star flag
 * and date. It starts with an empty image string and an isSelected value of 0. After construction
 * only the image and the selection value can change; the other fields are read through getters.
 */
package com.nordetix.linksaver;

public class Link {
    private int mId;

    private String mTitle;
    private String mAddress;
    private String mCategory;
    private String mImage;
    private int mDate;
    private boolean mStar;
    /**
     * Kept as an int rather than a boolean; the constructor starts it at 0.
     */
    private int isSelected;

    public Link(int id, String title, String address, String category, boolean star, int date) {
        mId = id;
        mTitle = title;
        mAddress = address;
        mCategory = category;
        mStar = star;
        mDate = date;
        mImage = "";
        isSelected = 0;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCategory() {
        return mCategory;
    }

    public boolean getStar() {
        return mStar;
    }

    public int getDate() {
        return mDate;
    }

    public String getImage() {
        return mImage;
    }

    public int getIsSelected() {
        return isSelected;
    }
}
