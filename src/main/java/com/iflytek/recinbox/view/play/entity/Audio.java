/*
 * Holds one audio record's fields as plain strings (id, name, title, description, time,
 * transrange, and the convert and transcript statuses), with a getter and setter for each and a
 * readable toString. Nothing here parses or checks the values, so a time or status stays exactly
 * as the caller set it, and every field is null until set.
 */
package com.iflytek.recinbox.view.play.entity;

import java.io.Serializable;

/**
 * Serializable lets an instance be written out whole, and every field is a String, which is itself
 * serializable.
 */
public class Audio implements Serializable
{
    private String audiodesc;
    private String audioid;
    private String audioname;
    private String audiotime;
    private String audiotitle;
    private String convertstatus;
    private String transcriptstatus;
    private String transrange;

    public String getAudiodesc() {
        return audiodesc;
    }

    public void setAudiodesc(String audiodesc) {
        this.audiodesc = audiodesc;
    }

    public String getAudioid() {
        return audioid;
    }

    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    public String getAudioname() {
        return audioname;
    }

    public void setAudioname(String audioname) {
        this.audioname = audioname;
    }

    public String getAudiotime() {
        return audiotime;
    }

    public void setAudiotime(String audiotime) {
        this.audiotime = audiotime;
    }

    public String getAudiotitle() {
        return audiotitle;
    }

    public void setAudiotitle(String audiotitle) {
        this.audiotitle = audiotitle;
    }

    public String getConvertstatus() {
        return convertstatus;
    }

    public void setConvertstatus(String convertstatus) {
        this.convertstatus = convertstatus;
    }

    public String getTranscriptstatus() {
        return transcriptstatus;
    }

    public void setTranscriptstatus(String transcriptstatus) {
        this.transcriptstatus = transcriptstatus;
    }

    public String getTransrange() {
        return transrange;
    }

    public void setTransrange(String transrange) {
        this.transrange = transrange;
    }

    /**
     * Lists all eight fields in declaration order, each wrapped in single quotes; an unset field
     * prints as 'null', so null and the text null look the same.
     */
    @Override
    public String toString() {
        return "Audio{" +
                "audiodesc='" + audiodesc + '\'' +
                ", audioid='" + audioid + '\'' +
                ", audioname='" + audioname + '\'' +
                ", audiotime='" + audiotime + '\'' +
                ", audiotitle='" + audiotitle + '\'' +
                ", convertstatus='" + convertstatus + '\'' +
                ", transcriptstatus='" + transcriptstatus + '\'' +
                ", transrange='" + transrange + '\'' +
                '}';
    }
}
