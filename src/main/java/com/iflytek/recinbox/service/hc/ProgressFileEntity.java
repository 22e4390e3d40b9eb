/*
 * Sends a file unencrypted as an HTTP request body and reports progress per 4096-byte chunk. Its
 * sent-byte count lives in a field, so it survives across writeTo calls. When the entity is
 * written again, it first reports the negative of the old count so that a listener can roll back
 * the earlier progress.
 */
package com.iflytek.recinbox.service.hc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity {

	@SuppressWarnings("unused")
	private static final String TAG = "RBS.ProgressFileEntity";

	/**
	 * 上传进度回调
	 */
	private ProgressCallback callback = null;

	/**
	 * 用于统计发送过的字节数
	 */
	private long sended = 0;

	public ProgressFileEntity(File file, String contentType) {
		super(file, contentType);
	}

	public ProgressFileEntity(File file, String contentType,
			ProgressCallback callback) {
		this(file, contentType);
		this.callback = callback;
	}

	public void writeTo(final OutputStream outstream) throws IOException {
		long fileLength = file.length();
		// 重新发送时回退已统计的进度
		if (sended > 0 && callback != null) {
			// Example: if a first attempt counted 8192 bytes and was then retried, the listener
			// first gets -8192, and the count restarts from 0.
			callback.onProgress(0 - sended, fileLength);
			sended = 0;
		}

		InputStream instream = new FileInputStream(this.file);
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = instream.read(tmp)) != -1) {
				outstream.write(tmp, 0, l);
				// The count grows even without a callback; only the rollback above resets it.
				sended += l;
				if (callback != null) {
					callback.onProgress(sended, fileLength);
				}

			}
		} finally {
			// Only the file stream is closed; outstream is left to its owner.
			instream.close();
		}
	}
}
