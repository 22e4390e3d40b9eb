/*
 * Streams an InputStream as an HTTP request body and reports progress. Before each chunk is
 * written, it checks HttpClientHelper's cancel set for its task id. The total in progress reports
 * is the length given to the constructor.
 */
package com.iflytek.recinbox.service.hc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

public class ProgressInputStreamEntity extends InputStreamEntity {

	@SuppressWarnings("unused")
	private static final String TAG = "RBS.ProgressInputStreamEntity";

	private ProgressCallback callback = null;
	private String taskId = null;
	
	public ProgressInputStreamEntity(String taskId, InputStream instream, long length, ProgressCallback callback){
		super(instream, length);
		this.callback = callback;
		this.taskId = taskId;
	}
	
	public void writeTo(final OutputStream outstream) throws IOException {
        InputStream instream = getContent();
        //用于统计发送过的字节数
        long over = 0;
        byte[] tmp = new byte[4096];
        int l;
        while ((l = instream.read(tmp)) != -1) {
        	// The check comes after a chunk is read but before it is written, so a cancel discards
        	// that chunk and ends the body early.
        	if(HttpClientHelper.isCancelled(taskId)){
        		break;
        	}
        	outstream.write(tmp, 0, l);
        	if (callback != null) {
        		over += l;
        		// getContentLength() returns the constructor's length, which can be negative when
        		// the length is unknown.
        		callback.onProgress(over, this.getContentLength());
        	}
        }
        // The source stream is closed here, after the loop ends normally or through the cancel
        // break.
        instream.close();
	}

}
