package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

/** Stand-in for the Google Drive API client's file metadata (see Drive). */
public class File {

    /**
     * Only three fields are kept; the real model extends GenericJson with many more.
     */
    private String mId;
    private String mName;
    private DateTime mCreatedTime;

    public String getId() {
        return mId;
    }

    public File setId(String id) {
        mId = id;
        return this;
    }

    public String getName() {
        return mName;
    }

    public File setName(String name) {
        mName = name;
        return this;
    }

    public DateTime getCreatedTime() {
        return mCreatedTime;
    }

    public File setCreatedTime(DateTime createdTime) {
        mCreatedTime = createdTime;
        return this;
    }
}
