/*
 * Stand-in for the maker's speech-segmentation (VSPP) engine, a native library that is not rebuilt
 * here. It tells no speakers apart: it finds the stretches of sound in 16-bit mono PCM by the energy
 * of each 20 ms frame (root mean square at or above SOUND_RMS), joins stretches less than
 * MAX_GAP_FRAMES apart, and gives them all role 0. Its result is the JSON that
 * VsppResultParser.parseDisplayJson reads: {"display":[{"st","et","role"}]}, times in 10 ms units.
 * Silence gives an empty display.
 */
package com.iflytek.recinbox.bl.metadata.vspp;

import java.io.IOException;
import java.io.InputStream;

public class VsppEngine {
    private static final int SOUND_RMS = 300;
    private static final int MAX_GAP_FRAMES = 15;

    /** Segments the PCM the stream holds at the given sample rate (8000 or 16000). */
    public static String segment(InputStream pcm, int sampleRate) throws IOException {
        byte[] frame = new byte[sampleRate * 2 / 50];
        StringBuilder display = new StringBuilder();
        int index = 0;
        int start = -1;
        int end = 0;
        while (pcm.readNBytes(frame, 0, frame.length) == frame.length) {
            long sum = 0;
            for (int i = 0; i < frame.length; i += 2) {
                int sample = (short) ((frame[i] & 0xFF) | (frame[i + 1] << 8));
                sum += sample * sample;
            }
            if (sum / (frame.length / 2) >= SOUND_RMS * SOUND_RMS) {
                if (start >= 0 && index - end >= MAX_GAP_FRAMES) {
                    append(display, start, end);
                    start = -1;
                }
                if (start < 0) {
                    start = index;
                }
                end = index + 1;
            }
            index++;
        }
        if (start >= 0) {
            append(display, start, end);
        }
        return "{\"display\":[" + display + "]}";
    }

    /** One stretch, frames start to end (exclusive), in 10 ms units. */
    private static void append(StringBuilder display, int start, int end) {
        display.append(display.length() > 0 ? "," : "").append("{\"st\":\"").append(start * 2)
                .append("\",\"et\":\"").append(end * 2).append("\",\"role\":\"0\"}");
    }
}
