// Stand-in for Android's hidden com.android.internal.http.multipart (gone from the platform, not served): only the members this app calls.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content of one upload part.
 */
public interface PartSource {

    long getLength();

    String getFileName();

    InputStream createInputStream() throws IOException;
}
