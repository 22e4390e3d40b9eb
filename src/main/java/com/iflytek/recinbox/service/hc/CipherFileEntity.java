/*
 * Sends a file as an HTTP request body that is encrypted through a Cipher while it is written. The
 * declared length is rounded up to whole 8-byte blocks. Progress is counted in plaintext bytes
 * read from the file, measured against the file's own size.
 */
package com.iflytek.recinbox.service.hc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.apache.http.entity.FileEntity;

public class CipherFileEntity extends FileEntity {

	@SuppressWarnings("unused")
	private static final String TAG = "RBS.CipherFileEntity";
	
	private ProgressCallback callback = null;
	
	private Cipher cipher = null;

	public CipherFileEntity(File file, String contentType, Cipher cipher) {
		super(file, contentType);
		this.cipher = cipher;
	}
	
	public CipherFileEntity(File file, String contentType, Cipher cipher, ProgressCallback callback) {
		this(file, contentType, cipher);
		this.callback = callback;
	}

	public long getContentLength() {
		long contentLen = file.length();
		// Rounds up to the next multiple of 8; for example, 13 bytes gives (13/8+1)*8 = 16, and 16
		// bytes stays 16.
		if(contentLen % 8 > 0){//8的整数倍
			contentLen = (contentLen / 8 + 1) * 8;
		}
		return contentLen;
	}
	
	@SuppressWarnings("resource")
	public void writeTo(final OutputStream outstream) throws IOException {
		long fileLength = file.length();
		InputStream instream = new FileInputStream(this.file);
		try {
		CipherOutputStream cipherOutputStream = new CipherOutputStream(outstream, cipher);
		//用于统计发送过的字节数
        long sended = 0;
		byte[] tmp = new byte[4096];
		int l;
		// Progress is reported per 4096-byte chunk of plaintext, against file.length() and not
		// against getContentLength().
		while ((l = instream.read(tmp)) != -1) {
			cipherOutputStream.write(tmp, 0, l);
			if(callback != null){
				sended += l;
				callback.onProgress(sended, fileLength);
			}
		}
		// Closing the CipherOutputStream finishes the cipher and writes its final block. It also
		// closes the stream it wraps.
		cipherOutputStream.close();
		} finally {
			instream.close();
		}
	}
	
	
}
