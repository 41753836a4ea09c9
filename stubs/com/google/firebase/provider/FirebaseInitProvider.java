/*
 * Stand-in for Firebase's init provider, which the host starts with the process, before the app's
 * own components: it registers the default Firebase app ("[DEFAULT]") in app.registry.AppRegistry.
 * It serves no content.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.registry.AppRegistry;

public class FirebaseInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        synchronized (AppRegistry.LOCK) {
            AppRegistry.instances.put("[DEFAULT]", getContext().getApplicationContext());
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
