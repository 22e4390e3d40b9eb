package com.iflytek.entity;

/**
 * The audio of the one-minute trial: up to 60 s of 16 kHz 16-bit mono PCM read from the record.
 */
public class OneMinuteEntity {
    private byte[] readBuffer;

    public byte[] getReadBuffer() {
        return readBuffer;
    }

    public void setReadBuffer(byte[] readBuffer) {
        this.readBuffer = readBuffer;
    }
}
