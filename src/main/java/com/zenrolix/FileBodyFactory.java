/*
 * Turns a local File or a content Uri into the multipart part named content for an upload, and
 * builds the ErrorMapper used on upload responses. Bad input and conversion failures are thrown as
 * CauseException before any request is made, each with a cause naming the problem. The mapper
 * gives FILE_TOO_LARGE for 413, FILE_FORMAT_UNSUPPORTED for 422 and FILE_UPLOAD_FORBIDDEN for 403.
 */
package com.zenrolix;

import android.content.ContentResolver;
import android.net.Uri;

import com.zenrolix.androidsdk.GliaException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import okhttp3.MultipartBody;

public class FileBodyFactory {
    /**
     * The two custom causes are registered by status code, and buildException is added as the
     * error handler.
     */
    public static ErrorMapper errorMapper() {
        return ErrorMapper.create()
                .addCustomCause(HttpURLConnection.HTTP_ENTITY_TOO_LARGE, GliaException.Cause.FILE_TOO_LARGE)
                .addCustomCause(422, GliaException.Cause.FILE_FORMAT_UNSUPPORTED)
                .addErrorHandler(FileBodyFactory::buildException);
    }

    /**
     * Only a 403 status yields an exception; every other status returns null, and the body
     * is never read.
     */
    private static GliaException buildException(String body, int status) {
        if (status == HttpURLConnection.HTTP_FORBIDDEN) {
            return new GliaException("File uploading disabled", GliaException.Cause.FILE_UPLOAD_FORBIDDEN);
        }

        return null;
    }

    /**
     * Each MediaUploadUtils failure becomes a CauseException. An unknown MIME type gives
     * FILE_FORMAT_UNSUPPORTED, an unreadable file name gives INVALID_INPUT, and a failure to
     * encode the filename gives INTERNAL_ERROR.
     */
    public static MultipartBody.Part fromUri(ContentResolver contentResolver, Uri uri) throws CauseException {
        if (uri == null) {
            throw new CauseException("Uri cannot be `null`", GliaException.Cause.INVALID_INPUT);
        }

        try {
            return MediaUploadUtils.createUriPart(contentResolver, uri, "content");
        } catch (MediaUploadUtils.UnknownMimeTypeException unknownMimeType) {
            throw new CauseException("Unsupported file format", GliaException.Cause.FILE_FORMAT_UNSUPPORTED);
        } catch (MediaUploadUtils.NullUrlException nullUrl) {
            throw new CauseException("Failed to read file name from Uri. Please check that Uri is valid.", GliaException.Cause.INVALID_INPUT);
        } catch (UnsupportedEncodingException unsupportedEncoding) {
            throw new CauseException("Failed to encode filename", GliaException.Cause.INTERNAL_ERROR);
        }
    }

    /**
     * The checks run in the order null, existence, readability. So a missing file is reported as
     * INVALID_INPUT, never as PERMISSIONS_DENIED.
     */
    public static MultipartBody.Part fromFile(File file) throws CauseException {
        if (file == null) {
            throw new CauseException("File cannot be `null`", GliaException.Cause.INVALID_INPUT);
        }

        if (!file.exists()) {
            throw new CauseException("File does not exist", GliaException.Cause.INVALID_INPUT);
        }

        if (!file.canRead()) {
            throw new CauseException("The file read permission has not been granted", GliaException.Cause.PERMISSIONS_DENIED);
        }

        try {
            return MediaUploadUtils.createFilePart(file, "content");
        } catch (MediaUploadUtils.UnknownMimeTypeException unknownMimeType) {
            throw new CauseException("Unsupported file format", GliaException.Cause.FILE_FORMAT_UNSUPPORTED);
        }
    }
}
