/*
 * Maps a content URI back to the file whose absolute path is the URI's path and opens that file
 * read-only; uriOf builds such URIs under AUTHORITY. Typed asset opens are refused unless the
 * filter accepts every type, so a reader that asks for a specific type gets FileNotFoundException.
 */
package com.pridalia.dps.mobile.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the pictures the tests "pick" from the photo picker: content://AUTHORITY/path-of-a-file. It
 * hands them to ImageDecoder as plain streams, which is how Robolectric's legacy graphics can decode them.
 */
public class PickedPictureProvider extends ContentProvider {
    public static final String AUTHORITY = "dps.picked.pictures";

    public static Uri uriOf(File file) {
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Only the catch-all filter reaches the base class, which opens the file through openFile;
        // any specific type fails below.
        if ("*/*".equals(mimeTypeFilter)) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        throw new FileNotFoundException("served as a stream only");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // getPath returns the absolute file path that uriOf put after the authority.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as PNG, matching the files that pickedPicture writes.
        return "image/png";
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
