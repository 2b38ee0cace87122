package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * An uploaded blob: its content id and the URL it can be downloaded from.
 */
public class BlobContentInfoBase implements Serializable {

    private static final long serialVersionUID = 5640859572306810170L;

    private int id;
    private String downloadUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
