/* Stand-in for the QuickBlox SDK's QBContent (not served by any registry): keeps uploaded file bytes in memory under new ids. */
package com.quickblox.content;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.TaskPerformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QBContent {
    private static final Map<Integer, byte[]> FILES = new HashMap<>();
    private static int nextId = 1;

    public static Performer<QBFile> uploadFileTask(final File file, final boolean fileIsPublic, final String tags) {
        return new TaskPerformer<>(params -> {
            if (QBSessionManager.getInstance().getSessionParameters() == null) {
                throw new QBResponseException("Forbidden. Need user.");
            }
            if (file == null) {
                throw new QBResponseException("file is required");
            }
            byte[] bytes;
            try (InputStream in = new FileInputStream(file)) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new QBResponseException(e.getMessage());
            }
            synchronized (FILES) {
                int id = nextId++;
                FILES.put(id, bytes);
                String url = fileIsPublic ? "qbcontent:" + UUID.randomUUID() : null;
                return new QBFile(id, url);
            }
        });
    }

    public static void clear() {
        synchronized (FILES) {
            FILES.clear();
            nextId = 1;
        }
    }
}
