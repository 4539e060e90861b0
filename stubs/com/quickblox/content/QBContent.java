/* Stand-in for the QuickBlox SDK's QBContent (not served by any registry): takes a readable file and gives it a new id and public URL. */
package com.quickblox.content;

import android.os.Bundle;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.TaskPerformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public class QBContent {
    private static int nextId = 1;

    public static Performer<QBFile> uploadFileTask(final File file, final boolean fileIsPublic, final String tags) {
        return new TaskPerformer<>(new TaskPerformer.Action<QBFile>() {
            @Override
            public QBFile run(Bundle params) throws QBResponseException {
                try {
                    new FileInputStream(file).close();
                } catch (IOException e) {
                    throw new QBResponseException(e.getMessage());
                }
                return new QBFile(newId(), "qbcontent:" + UUID.randomUUID());
            }
        });
    }

    public static synchronized void clear() {
        nextId = 1;
    }

    private static synchronized int newId() {
        return nextId++;
    }
}
