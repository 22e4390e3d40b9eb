/*
 * Writes a time slice of a recording as a 16-bit mono PCM WAV: a 44-byte header sized from the
 * requested range, then raw frames from AudioFileReader. Times are in milliseconds and map to 20
 * ms frame indexes. The two export methods differ only in how progress is reported. cancel sets a
 * volatile flag checked after each frame, and both methods close the reader and the caller's
 * stream in a finally block.
 */
package unnamed;

import android.content.Context;

import com.iflytek.recinbox.view.history.share.ShareType;

import java.io.FileOutputStream;
import java.io.IOException;

public class WavExporter {
	private volatile boolean cancelled = false;
	
	public void cancel() {
		cancelled = true;
	}
	
	public void exportWav(FileOutputStream os, String sourcePath, int startTime, int endTime, Context context, ShareType shareType, ShareProgressListener listener) throws IOException {
		if (os == null)
			return;
		
		AudioFileReader reader = new AudioFileReader();
		reader.open(sourcePath);
		int mFileDataLen = 0;
		long totalAudioLen = 0;
		// Cleared here at the start of exportWav; exportWavWithProgress leaves the flag as it is.
		cancelled = false;
		int bytesPerSecond = StoragePaths.narrowbandRate*16*1/8;// 8000*16*1/8=16000 bytes
		
		// Integer division to frame indexes, e.g. 1000..3000 ms gives frames 50..150, so 100
		// frames.
		int startIndex = startTime/20;
		int endIndex = endTime/20;
		if (reader.getSampleRate() == 8000) {
			bytesPerSecond = StoragePaths.narrowbandRate*16*1/8;// 8000*16*1/8=16000 bytes
			// At 8000 Hz 100 frames make 32000 data bytes.
			mFileDataLen = 160*2;// 16000*20/1000=320
			totalAudioLen = (endIndex - startIndex) * mFileDataLen;
			// RIFF size excludes the first 8 bytes of the 44-byte header, so it is data length
			// plus 36, e.g. 32036.
			long totalAudioLen2 = totalAudioLen + 36;
			// Argument order is data length, RIFF size, rate, channels, then byte rate.
			writeWavHeader(os, totalAudioLen, totalAudioLen2, 8000, 1, bytesPerSecond);
		} else {
			bytesPerSecond = StoragePaths.widebandRate*16*1/8;// 16000*16*1/8=32000 bytes
			mFileDataLen = 320*2;// 32000*20/1000=640
			totalAudioLen = (endIndex - startIndex) * mFileDataLen;
			long totalAudioLen2 = totalAudioLen + 36;	
			writeWavHeader(os, totalAudioLen, totalAudioLen2, 16000, 1, bytesPerSecond);
		}

		try {
		for (int i = startIndex; i < endIndex; i++) {
			byte[] buffer = reader.readFrame(i);
			// A null frame writes nothing and reports no progress for that index.
			if (buffer != null) {
				os.write(buffer);
				if (listener != null) {
					// Wav-and-text and MP4 scale to 0..89, plain WAV to 0..99; e.g. 50 of 100
					// frames gives 45 or 50. An empty range skips the loop, so no division by zero
					// is reached.
					if (shareType == ShareType.SHARE_TYPE_WAV_AND_TEXT) {
						listener.onProgress(90*(i-startIndex)/(endIndex-startIndex));
					} else if (shareType == ShareType.SHARE_TYPE_WAV) {
						listener.onProgress(100*(i-startIndex)/(endIndex-startIndex));
					} else if (shareType == ShareType.SHARE_TYPE_MP4) {
						listener.onProgress(90*(i-startIndex)/(endIndex-startIndex));
					}
				}
			}
			if (cancelled)
				break;
		}
		} finally {
		reader.close();
		
		// Closes the caller's stream too, so nothing can be written to it after this returns.
		os.close();
		}
	};
	
	/**
	 * Reports progress inside a larger job: accProgress is the work already done and curProgress
	 * this file's share, both out of totalProgress.
	 */
	public void exportWavWithProgress(FileOutputStream os, String sourcePath, int startTime, int endTime, Context context, ShareType shareType, ShareProgressListener listener, long accProgress, long curProgress, long totalProgress) throws IOException {
		if (os == null)
			return;
		
		AudioFileReader reader = new AudioFileReader();
		reader.open(sourcePath);
		// Both are scaled into 0..90; e.g. acc 2, cur 1, total 4 give 45 and 22. totalProgress
		// must be nonzero or this division throws ArithmeticException.
		accProgress = 90*accProgress/totalProgress;
		curProgress = 90*curProgress/totalProgress;
		
		int mFileDataLen = 0;
		long totalAudioLen = 0;
		int bytesPerSecond = StoragePaths.narrowbandRate*16*1/8;// 8000*16*1/8=16000 bytes
		
		int startIndex = startTime/20;
		int endIndex = endTime/20;
		
		if (reader.getSampleRate() == 8000) {
			bytesPerSecond = StoragePaths.narrowbandRate*16*1/8;// 8000*16*1/8=16000 bytes
			mFileDataLen = 160*2;// 16000*20/1000=320
			totalAudioLen = (endIndex - startIndex) * mFileDataLen;
			long totalAudioLen2 = totalAudioLen + 36;
			writeWavHeader(os, totalAudioLen, totalAudioLen2, 8000, 1, bytesPerSecond);
		} else {
			bytesPerSecond = StoragePaths.widebandRate*16*1/8;// 16000*16*1/8=32000 bytes
			mFileDataLen = 320*2;// 32000*20/1000=640
			totalAudioLen = (endIndex - startIndex) * mFileDataLen;
			long totalAudioLen2 = totalAudioLen + 36;	
			writeWavHeader(os, totalAudioLen, totalAudioLen2, 16000, 1, bytesPerSecond);
		}

		try {
		for (int i = startIndex; i < endIndex; i++) {
			byte[] buffer = reader.readFrame(i);
			if (buffer != null) {
				os.write(buffer);
				if (listener != null) {
					// Only plain WAV reports here; with the numbers above, frame 50 of 100 reports
					// 45+22*50/100=56.
					if (shareType == ShareType.SHARE_TYPE_WAV) {
						listener.onProgress((int)(accProgress+curProgress*(i-startIndex)/(endIndex-startIndex)));
					}
				}
			}
			if (cancelled)
				break;
		}
		} finally {
		reader.close();
		
		os.close();
		}
	};
			
	/** 
	 * 
	 * 写入wav文件头！ 
	 * 
	 * @throws IOException 
	 */  
	private void writeWavHeader(FileOutputStream out, long packageLen, 
	            long totalDataLen, long rate, int channels, long totalAudioLen) 
	            throws IOException {  
		
	    // Fixed 44-byte canonical header; multi-byte fields are written little-endian with low
	    // byte first.
	    byte buffer[] = new byte[44];  
	    /*RIFF*/
	    int pos = 0;  
	    buffer[pos++] = 'R';  
	    buffer[pos++] = 'I';  
	    buffer[pos++] = 'F';  
	    buffer[pos++] = 'F';  
	  
	    // The RIFF size field; only its low 32 bits are written.
	    long size = totalDataLen;
	    buffer[pos++] = (byte) ((size >> 0) & 0xff);  
	    buffer[pos++] = (byte) ((size >> 8) & 0xff);  
	    buffer[pos++] = (byte) ((size >> 16) & 0xff);  
	    buffer[pos++] = (byte) ((size >> 24) & 0xff);  
	    /*WAVE*/
	    buffer[pos++] = 'W';  
	    buffer[pos++] = 'A';  
	    buffer[pos++] = 'V';  
	    buffer[pos++] = 'E';
	    /*fmt*/
	    buffer[pos++] = 'f';  
	    buffer[pos++] = 'm';  
	    buffer[pos++] = 't';  
	    buffer[pos++] = ' ';
	    /*Subchunk1Size*/
	    buffer[pos++] = 16;  
	    buffer[pos++] = 0;  
	    buffer[pos++] = 0;  
	    buffer[pos++] = 0;  
	    /*AudioFormat*/
	    buffer[pos++] = 1;  
	    buffer[pos++] = 0;  
	    /*NumChannels*/
	    buffer[pos++] = (byte)channels;  
	    buffer[pos++] = 0;  
	    /*SampleRate*/
	    buffer[pos++] = (byte) ((rate >> 0) & 0xff);  
	    buffer[pos++] = (byte) ((rate >> 8) & 0xff);  
	    buffer[pos++] = (byte) ((rate >> 16) & 0xff);  
	    buffer[pos++] = (byte) ((rate >> 24) & 0xff);  
	    /*ByteRate = SampleRate * NumChannels * BitsPerSample/8*/
	    buffer[pos++] = (byte) ((totalAudioLen >> 0) & 0xff);  
	    buffer[pos++] = (byte) ((totalAudioLen >> 8) & 0xff);  
	    buffer[pos++] = (byte) ((totalAudioLen >> 16) & 0xff);  
	    buffer[pos++] = (byte) ((totalAudioLen >> 24) & 0xff);  
	    /*BlockAlign = NumChannels * BitsPerSample/8*/
	    buffer[pos++] = 2;  
	    buffer[pos++] = 0;  
	    /*Bits Per Sample*/
	    buffer[pos++] = (byte) (16);  
		buffer[pos++] = 0;
		/*data*/
		buffer[pos++] = 'd';
		buffer[pos++] = 'a';
		buffer[pos++] = 't';
		buffer[pos++] = 'a';
		
		//音频流长度
		buffer[pos++] = (byte) ((packageLen >> 0) & 0xff);  
	    buffer[pos++] = (byte) ((packageLen >> 8) & 0xff);  
	    buffer[pos++] = (byte) ((packageLen >> 16) & 0xff);  
	    buffer[pos++] = (byte) ((packageLen >> 24) & 0xff);  

	    // Writes the header in one call, before any frame data.
	    out.write(buffer, 0, 44);  
	} 
}
