/*
 * Receives playback events from PlayerController: frame progress, state changes, pauses and end.
 */
package unnamed;

public interface PlayAreaListener {
  void onProgress(int position);

  void onPlayStart();

  void onLoadStateChanged(boolean playing);

  void onAudioPause();

  void onPlayEnd();
}
