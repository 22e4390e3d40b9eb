/*
 * Streams an InputStream as an HTTP request body, encrypting it through a Cipher while it is
 * written. Progress counts plaintext bytes and is measured against a separately supplied total,
 * not the declared content length.
 */
package com.iflytek.recinbox.service.hc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.apache.http.entity.InputStreamEntity;

public class CipherInputStreamEntity extends InputStreamEntity {

	@SuppressWarnings("unused")
	private static final String TAG = "RBS.CipherInputStreamEntity";

	private ProgressCallback callback = null;
	private Cipher cipher = null;
	private long fileLength = 0;
	
	/**
	 * length is the content length declared to HttpClient; fileLength is used only as the total in
	 * progress reports.
	 */
	public CipherInputStreamEntity(InputStream instream, long length, Cipher cipher, long fileLength, ProgressCallback callback){
		super(instream, length);
		this.callback = callback;
		this.cipher = cipher;
		this.fileLength = fileLength;
	}
	
	public void writeTo(final OutputStream outstream) throws IOException {
        InputStream instream = getContent();
        @SuppressWarnings("resource")
		CipherOutputStream cipherOutputStream = new CipherOutputStream(outstream, cipher);
        //用于统计发送过的字节数
        long sended = 0;
        byte[] tmp = new byte[4096];
        int l;
        while ((l = instream.read(tmp)) != -1) {
        	// sended counts plaintext bytes before encryption, so it can differ from the bytes
        	// that reach the socket.
        	cipherOutputStream.write(tmp, 0, l);
        	if (callback != null) {
        		sended += l;
        		callback.onProgress(sended, fileLength);
        	}
        }
        // Close must come before the source is closed; it finishes the cipher, writes the last
        // padded block, and closes outstream too.
        cipherOutputStream.close();
        instream.close();
	}

}
