package com.iflytek.recinbox.sdk.operation;

import java.io.Serializable;

/**
 * One sentence of a transcript: start and end in milliseconds and its text. The field names are
 * the JSON keys the text page (doc-panel.html) reads from loadText.
 */
public class Sentence implements Serializable {
    private static final long serialVersionUID = 1L;

    private long bg;
    private long ed;
    private String text;

    public Sentence() {
    }

    public Sentence(long bg, long ed, String text) {
        this.bg = bg;
        this.ed = ed;
        this.text = text;
    }

    public long getBg() {
        return bg;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public long getEd() {
        return ed;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Sentence{bg=" + bg + ", ed=" + ed + ", text='" + text + "'}";
    }
}
