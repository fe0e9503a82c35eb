/*
 * Turns a local file or a content URI into an OkHttp multipart form part for upload. For files the
 * MIME type comes from the file extension. For URIs it comes from the content resolver first and
 * falls back to the extension of the URI path. Content URIs also need a display name, read from
 * the resolver and URL-encoded, and a missing type or name surfaces as an IOException subclass.
 */
package com.zenrolix;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MediaUploadUtils {

    /**
     * The type is guessed from the path's extension alone, so report.pdf gets application/pdf,
     * while a file with no known extension throws.
     */
    public static MultipartBody.Part createFilePart(final File file, final String parameterName) throws UnknownMimeTypeException {
        final MediaType mediaType = getMediaTypeFromUrl(file.getPath());
        if (mediaType == null) {
            throw new UnknownMimeTypeException();
        }
        final RequestBody requestFile = RequestBody.create(file, mediaType);
        return MultipartBody.Part.createFormData(parameterName, file.getName(), requestFile);
    }

    private static MediaType getMediaTypeFromUri(final ContentResolver contentResolver, final Uri uri) {
        final String mimeType = getMimeType(contentResolver, uri);
        // An empty resolver type is treated like a missing one and gives null.
        return mimeType != null && !mimeType.isEmpty() ? MediaType.get(mimeType) : null;
    }

    private static String getMimeType(final ContentResolver contentResolver, final Uri contentUri) {
        final String mimeType = contentResolver.getType(contentUri);
        // When the resolver knows no type, the extension of the URI path is tried instead.
        if (mimeType == null) {
            return getMimeTypeFromUrl(contentUri.getPath());
        }
        return mimeType;
    }


    private static String getMimeTypeFromUrl(final String url) {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static MediaType getMediaTypeFromUrl(final String url) {
        final String mimeType = getMimeTypeFromUrl(url);
        return mimeType != null && !url.isEmpty() ? MediaType.get(mimeType) : null;
    }

    public static MultipartBody.Part createUriPart(final ContentResolver contentResolver, final Uri uri, final String parameterName) throws UnknownMimeTypeException, NullUrlException, UnsupportedEncodingException {
        final MediaType mediaType = getMediaTypeFromUri(contentResolver, uri);
        if (mediaType == null) {
            throw new UnknownMimeTypeException();
        }
        // A null display name makes urlEncode throw NullUrlException; an empty one is caught just
        // below.
        final String displayName = urlEncode(getDisplayName(contentResolver, uri));
        if (displayName.isEmpty()) {
            throw new NullUrlException();
        }
        // The body is built from the resolver and the URI rather than from bytes read here.
        return MultipartBody.Part.createFormData(parameterName, displayName, new ContentUriRequestBody(mediaType, contentResolver, uri));
    }

    public static class UnknownMimeTypeException extends IOException {
    }

    public static class NullUrlException extends IOException {
    }

    private static String queryColumn(final ContentResolver contentResolver,
                                      final Uri uri,
                                      final String column) {
        // try-with-resources closes the cursor; a null cursor or one with no rows yields null.
        try (final Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);
                cursor.moveToFirst();
                return cursor.getString(index);
            }
        }
        return null;
    }

    public static String getDisplayName(final ContentResolver contentResolver, final Uri uri) {
        return queryColumn(contentResolver, uri, OpenableColumns.DISPLAY_NAME);
    }

    // URLEncoder differs from web API for spaces ("+" is used in URLEncoder instead of "%20")
    // that's why we have to do additional replace
    public static String urlEncode(final String url) throws NullUrlException, UnsupportedEncodingException {
        if (url == null) {
            throw new NullUrlException();
        }
        // A literal plus in the name is encoded to %2B first, so the replace only touches the
        // pluses that stood for spaces: "a b+c" becomes a%20b%2Bc.
        return URLEncoder.encode(url, "UTF-8").replace("+", "%20");
    }
}
