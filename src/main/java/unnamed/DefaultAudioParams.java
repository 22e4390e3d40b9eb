/*
 * Singleton Counter whose answers are fixed: reset gives 16, getSize gives 16000, and the context
 * is ignored.
 */
package unnamed;

import android.content.Context;

public class DefaultAudioParams implements Counter {
	private static DefaultAudioParams instance;
	public static synchronized DefaultAudioParams getInstance(Context context) {
		if (instance == null) {
			instance = new DefaultAudioParams(context);
		}
		return instance;
	}
	
	private DefaultAudioParams(Context context) {}
	
	@Override
	public int reset() {
		return 16;
	}

	@Override
	public int getValue(int styleId) {
		// styleId 1 yields -1; every other id, including 0, yields 1.
		return styleId == 1 ? -1 : 1;
	}

	@Override
	public int getSize() {
		return 16000;
	}
}
