package com.iflytek.recinbox.bl.sharemode;

import java.io.Serializable;

/**
 * Identity of a shared recording, written as JSON into ShareModel's metadata: file id, shown
 * name, audio file path and duration in ms.
 */
public class MetaDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String fileName;
    private int duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
