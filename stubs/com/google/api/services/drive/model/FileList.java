package com.google.api.services.drive.model;

import java.util.List;

/** Stand-in for the Google Drive API client's file list (see Drive). */
public class FileList {

    private List<File> mFiles;

    public List<File> getFiles() {
        return mFiles;
    }

    public FileList setFiles(List<File> files) {
        mFiles = files;
        return this;
    }
}
