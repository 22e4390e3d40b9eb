/*
 * Callback that receives recorded audio chunks with a time, and a stop notice.
 */
package unnamed;

/***
 * 录音数据监听器
 *
 */
public interface AudioStreamListener {
    void onData(byte[] buffer, int length, long recordTime);

    void onStop();
}
