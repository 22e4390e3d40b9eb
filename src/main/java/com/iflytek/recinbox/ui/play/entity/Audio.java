/*
 * Holds one recording's metadata as eight String fields, each with a plain getter and setter that
 * does no checking, so any field stays null until it is set. It is Serializable, so whole
 * instances can go through Java serialization, and times and statuses stay as raw strings that
 * this class never parses.
 */
package com.iflytek.recinbox.ui.play.entity;

import java.io.Serializable;

/**
 * @file
 * @brief  语音实体
 */
public class Audio implements Serializable {
    // 录音描述
    private String audiodesc;
    // 语音id
    private String audioid;
    // 音频名称
    private String audioname;
    // 文件时长
    private String audiotime;
    // 录音标题
    private String audiotitle;
    // 转码状态
    private String convertstatus;
    // 转写状态
    private String transcriptstatus;
    // 可查看转写时间范围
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

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset id prints as
        // audioid='null' rather than failing.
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
