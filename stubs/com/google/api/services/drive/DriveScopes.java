package com.google.api.services.drive;

/** Stand-in for the Google Drive API client's scopes (see Drive). */
public class DriveScopes {

    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";
}
