/*
 * Mutable bean of eight string fields describing one notice. Nothing here parses, checks or links
 * the fields; times, params and action stay exactly as they were set.
 */
package com.iflytek.recinbox.sdk.operation;

/**
 * One system notice (op 1010): msgid, typeid, title, content, start and end time, and an optional
 * action with its parameters.
 */
public class NoticeInfo {
    private String id;
    private String type;
    private String title;
    private String content;
    /**
     * Start and end times are held as text with no fixed format, so any check on whether a notice
     * is current must parse them first.
     */
    private String startTime;
    private String endTime;
    /**
     * Free-form text that accompanies action; nothing here checks it against the action or
     * requires either to be present.
     */
    private String params;
    private String action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Leaves out content and params, so a log line identifies the notice by id, type, title,
        // both times and action without its body.
        return "NoticeInfo{id='" + id + "', type='" + type + "', title='" + title + "', startTime='"
                + startTime + "', endTime='" + endTime + "', action='" + action + "'}";
    }
}
