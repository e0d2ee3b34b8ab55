/*
 * Wraps upload content held entirely in memory, along with a display file name, a size and an
 * optional progress listener. The content comes either from a byte array or from reading a Uri
 * fully through the application's content resolver, and both paths set fileTotalSize to the byte
 * count. writeDataToOutputStream copies the buffered bytes to a caller's stream, reports
 * cumulative progress, then rewinds so the same object can be written again. The name is resolved
 * once at construction from the Uri's display name or its path.
 */
package com.obvizo.v2.core.common.utils.network;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.obvizo.v2.GBApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GBFileToUpload {

    public interface GBProgressSubmitListener {
        void transferred(long num);
    }

    private String uniqueFileName;
    private ByteArrayInputStream byteArrayInputStream;
    private String fileName = "NoName";
    private Uri uri;

    private GBProgressSubmitListener listener;
    private long fileTotalSize;

    /**
     * content must be non-null. Only the name is taken from uri and the uri field stays null, so
     * getUri returns null here. With a null uri the name stays "NoName".
     */
    public GBFileToUpload(byte[] content, Uri uri) {
        if (uri != null) {
            setFileName(uri);
        }
        fileTotalSize = content.length;
        byteArrayInputStream = new ByteArrayInputStream(content);
    }

    /**
     * Reads the whole content into memory before returning, so the file's full size is held on the
     * heap.
     */
    public GBFileToUpload(Uri file) throws IOException {
        uri = file;
        fileTotalSize = 0;

        setFileName(uri);

        InputStream is = GBApplication.getAppContext().getContentResolver().openInputStream(file);
        byte[] bytes = null;
        try {
            // Reads the whole stream in chunks, since available() may report less than the full
            // size.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) out.write(chunk, 0, n);
            bytes = out.toByteArray();
        } catch (Exception e) {
            System.out.println("Got exception while is -> bytearr conversion: " + e);
        }

        byteArrayInputStream = new ByteArrayInputStream(bytes);

        fileTotalSize = bytes.length;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setContentType(String contentType) {}

    public void setListener(GBProgressSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Copies in 1024-byte chunks. A listener is called after every read, including the final
     * end-of-stream read, with the running total. For example, 2500 bytes give calls with 1024,
     * 2048, 2500 and 2500, and empty content gives one call with 0.
     */
    public void writeDataToOutputStream(OutputStream outputStream) throws IOException {
        int totalBytes = 0;
        int bytesRead = 0;
        int size = 1024;
        byte[] buffer = new byte[size];

        if (listener != null) {
            while (bytesRead != -1) {
                bytesRead = byteArrayInputStream.read(buffer);

                if (bytesRead != -1) {
                    totalBytes += bytesRead;
                    outputStream.write(buffer, 0, bytesRead);
                }
                listener.transferred(totalBytes);
            }
        } else {
            while (bytesRead != -1) {
                bytesRead = byteArrayInputStream.read(buffer);

                if (bytesRead != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
        }
        // The stream is never marked, so this rewinds to position 0 and lets a later call resend
        // everything.
        byteArrayInputStream.reset();
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getUri() {
        return uri;
    }

    public void setFileName(Uri uri) {
        fileName = getFileNameFromUri(uri);
    }

    /**
     * Any exception in the query is swallowed, such as a null scheme or a null cursor, and the
     * path fallback below is used.
     */
    public String getFileNameFromUri(Uri uri) {
        String result = null;
        try {
            if (uri.getScheme().equals("content")) {
                Cursor cursor = GBApplication.getApplication().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } catch (Throwable e) {
                        cursor.close();
                        throw e;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        // Falls back to the last path segment: /docs/photos/a.jpg yields a.jpg, and a path with no
        // slash is returned whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public void setUniqueFileName(String uniqueFileName) {
        this.uniqueFileName = uniqueFileName;
    }

    public String getUniqueFileName() {
        return uniqueFileName;
    }
}
