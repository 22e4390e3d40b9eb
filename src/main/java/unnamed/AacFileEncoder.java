/*
 * Converts an audio file into a raw AAC stream frame by frame. encode opens an AudioFileReader and
 * the output file, sets up the native AacEncoder from the reader's sample rate, then encodes each
 * frame in order, writes whatever bytes come back and reports progress after every frame. cancel
 * sets a volatile flag that is checked after each frame, so encoding stops at a frame boundary.
 * Exceptions from a single frame are logged and the loop goes on to the next frame.
 */
package unnamed;

import com.iflytek.base.audio.AacEncoder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AacFileEncoder {
	private String sourcePath;
	private String outputPath;
	private int sampleRate = 16000;
	private int bitRate = 32000;
	private byte[] outBuffer;
	private EncodeProgressListener progressListener;
	private volatile boolean cancelled = false; 
	
	public AacFileEncoder(String srcPath, String dstPath, EncodeProgressListener listener) {
		sourcePath = srcPath;
		outputPath = dstPath;
		progressListener = listener;
	}
	
	public void cancel() {
		cancelled = true;
	}
	
	public void encode() throws IOException {
		// Clears any earlier cancel, so a cancel issued before encode starts has no effect.
		cancelled = false;
		AudioFileReader reader = new AudioFileReader();
		reader.open(sourcePath);
		RandomAccessFile out = null;
	
		try {
			out = new RandomAccessFile(outputPath, "rw");
		} catch (Exception e) {
			Logger2.logError("Record_AudioFileToMp4", "run encode error", e);
		}
		// A failed open leaves out null; the reader is closed and the native encoder is never
		// initialised or ended.
		if (out == null) {
			reader.close();
			return;
		}
		
		initEncoder(reader);
		int mFileDataLen = reader.getFrameCount();
		for (int i = 0; i < mFileDataLen; ++i) {
			try {
				encodeFrame(i, reader, out);
			} catch (Exception e) {
				Logger2.debug("Record_AudioFileToMp4", "Exception " + e.getMessage());
			}
			
			// Arguments are total and current index, starting at 0, so for 100 frames the last
			// call is (100, 99).
			if (progressListener != null)
				progressListener.onProgress(mFileDataLen, i);
			if (cancelled)
				break;
		}
		
		try {
			finishEncoder(out);
		} catch (IOException e) {
			Logger2.debug("Record_AudioFileToMp4", "", e);
		}
			
		reader.close();
		try {
			out.close();
		} catch (IOException e) {
			Logger2.debug("Record_AudioFileToMp4", "", e);
		}
	}
	
	private void initEncoder(AudioFileReader reader) {
		// Only an 8000 Hz source switches the rate; any other rate keeps the field's value. The
		// field is not reset, so after one 8000 Hz file a later encode on the same instance also
		// uses 8000.
		if (reader.getSampleRate() == 8000) {
			sampleRate = 8000;
		}
		AacEncoder.init(1, sampleRate, bitRate);
		// 16000-byte output buffer; a return of 0 or less from encode writes nothing for that
		// frame.
		outBuffer = new byte[500 * 4 * 8];
	}
	
	private void encodeFrame(int idx, AudioFileReader reader, RandomAccessFile out) throws IOException {
		byte[] inBuffer = reader.readFrame(idx);
		int ret = AacEncoder.encode(inBuffer, inBuffer.length, outBuffer, outBuffer.length);
		if (ret > 0) {
			out.write(outBuffer, 0, ret);
		}
	}
	
	private void finishEncoder(RandomAccessFile out) throws IOException {
		// Only logs the return value of end; out is not written to here.
		int ret = AacEncoder.end();
		Logger2.debug("Record_AudioFileToMp4", "endFrame ret=" + ret);
	}
}
