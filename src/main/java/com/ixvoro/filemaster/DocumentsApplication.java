package com.ixvoro.filemaster;

import android.app.Application;

import com.pririvo.CleanApplication;

/**
 * The process start: keeps the instance for getInstance() and starts the cleaner with
 * DocumentsActivity as its main screen.
 */
public class DocumentsApplication extends Application {

    private static DocumentsApplication sInstance;

    public static DocumentsApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        new CleanApplication().onCreate(this, DocumentsActivity.class);
    }
}
