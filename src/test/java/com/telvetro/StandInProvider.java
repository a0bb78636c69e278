package com.telvetro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** Test helper: a provider that stands for a system one and only answers reads. */
public abstract class StandInProvider extends ContentProvider {
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
