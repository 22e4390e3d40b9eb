/*
 * Told the list index of the audio source the user picked.
 */
package unnamed;

/**
 * 录音通道（音源）选择回调，参数为所选音源在列表中的下标
 */
public interface RecordChannelListener {
    void onChannelSelected(int index);
}
