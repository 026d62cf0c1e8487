// Stand-in for Android's hidden com.android.internal.http.multipart (gone from the platform, not served): a part read from a file.
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the part from a file; the file name is the part's name unless a subclass says otherwise.
 */
public class FilePartSource implements PartSource {

    private final File file;

    public FilePartSource(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("File is not a normal file: " + file);
        }
        if (!file.canRead()) {
            throw new FileNotFoundException("File is not readable: " + file);
        }
        this.file = file;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public InputStream createInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
