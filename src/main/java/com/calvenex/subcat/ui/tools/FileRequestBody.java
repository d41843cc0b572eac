/*
 * OkHttp request body that streams a file from disk. The length is read from the file so the body
 * can be sized in advance, no media type is declared, and writeTo copies the whole file into the
 * sink.
 */
package com.calvenex.subcat.ui.tools;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class FileRequestBody extends RequestBody {
    public final int kind;
    public final File file;

    public FileRequestBody(File file, int kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final long contentLength() {
        // File.length gives 0 for a file that does not exist, so such a body reports zero length.
        return this.file.length();
    }

    @Override
    public final MediaType contentType() {
        return null;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        File file = this.file;
        // try-with-resources closes the Okio source even when writeAll throws partway through the
        // copy.
        try (Source source = Okio.source(file)) {
            sink.writeAll(source);
        }
    }
}
