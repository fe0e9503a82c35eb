/*
 * Streams the content behind an Android content URI into an OkHttp request body, opening it
 * through the given ContentResolver only when writeTo runs. No content length is declared, so
 * OkHttp treats the length as unknown.
 */
package com.zenrolix;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ContentUriRequestBody extends RequestBody {
    private final MediaType contentType;
    private final ContentResolver resolver;
    private final Uri uri;

    public ContentUriRequestBody(MediaType contentType, ContentResolver resolver, Uri uri) {
        this.contentType = contentType;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The stream is opened anew on every write, so a repeated write rereads the URI.
        InputStream inputStream = resolver.openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Failed to open: " + uri);
        }
        // try-with-resources closes the Okio source, and with it the input stream, even when
        // copying fails.
        try (Source source = Okio.source(inputStream)) {
            sink.writeAll(source);
        }
    }
}
