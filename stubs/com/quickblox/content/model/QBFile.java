/* Stand-in for the QuickBlox SDK's QBFile (not served by any registry): the record of an uploaded file. */
package com.quickblox.content.model;

public class QBFile {
    private final Integer id;
    private final String name;
    private final long size;
    private final String publicUrl;

    public QBFile(Integer id, String name, long size, String publicUrl) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.publicUrl = publicUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /** Null for a private file. */
    public String getPublicUrl() {
        return publicUrl;
    }
}
