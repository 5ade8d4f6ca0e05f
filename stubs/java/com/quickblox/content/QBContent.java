// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.content;

import android.os.Bundle;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.LocalRequest;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBBackend;

import java.io.File;

/** File storage; the in-memory service copies uploads to local storage (see QBFile). */
public class QBContent {

    private QBContent() {
    }

    public static Performer<QBFile> uploadFileTask(File file, boolean isPublic, String tags) {
        return uploadFileTask(file, isPublic, tags, null);
    }

    /** Uploads the file; the progress callback hears 0 and 100. */
    public static Performer<QBFile> uploadFileTask(final File file, final boolean isPublic, final String tags,
                                                   final QBProgressCallback progressCallback) {
        return new LocalRequest<QBFile>() {
            @Override
            protected QBFile run(Bundle params) throws QBResponseException {
                if (progressCallback != null) {
                    progressCallback.onProgressUpdate(0);
                }
                // The upload happens in this single call, so the progress callback gets no values
                // between 0 and 100, unlike the QuickBlox SDK, which reports progress while the
                // upload runs.
                QBFile f = QBBackend.upload(file, isPublic, tags, null);
                if (progressCallback != null) {
                    progressCallback.onProgressUpdate(100);
                }
                return f;
            }
        };
    }

    public static Performer<QBFile> getFile(final int fileId) {
        return new LocalRequest<QBFile>() {
            @Override
            protected QBFile run(Bundle params) throws QBResponseException {
                return QBBackend.getFile(fileId);
            }
        };
    }

    public static Performer<Void> deleteFile(final int fileId) {
        return new LocalRequest<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                QBBackend.deleteFile(fileId);
                return null;
            }
        };
    }
}
