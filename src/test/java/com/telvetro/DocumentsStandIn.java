package com.telvetro;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper standing for the system's documents provider: each document is a file in a temporary
 * folder, named by the last segment of its Uri.
 */
public class DocumentsStandIn extends StandInProvider {
    public static final String AUTHORITY = "com.telvetro.test.documents";
    private File folder;
    /** When set, documents report no size, as some providers do. */
    public static boolean sizeUnknown;

    public static Uri document(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    public File file(Uri uri) {
        return new File(folder, uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        sizeUnknown = false;
        try {
            folder = Files.createTempDirectory("documents").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        cursor.addRow(new Object[] { uri.getLastPathSegment(), sizeUnknown ? null : file(uri).length() });
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
