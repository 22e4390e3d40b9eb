/*
 * Imports a WAV file handed over by an intent into the record store. onCreate opens the file on
 * the UI thread, checks it is 16 kHz mono and shows a progress dialog, then doImport runs on the
 * shared executor, copying audio frames into a new record's files and posting progress and the
 * final message back through uiHandler. wavReader is shared between the worker and onDestroy,
 * which sets userStopped and closes the reader under the same lock; the worker then deletes the
 * partial record. Confirming the final dialog opens the record list at the imported record.
 */
package com.iflytek.recinbox.view.importfile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AudioFileWriter;
import unnamed.Downloader;
import unnamed.FileInfoAdapter;
import unnamed.IntentFactory;
import unnamed.Logger2;
import unnamed.RecordFileDeleter;
import unnamed.RecordInfoAdapter;
import unnamed.RecordStorage;
import unnamed.TaskExecutor;
import unnamed.TimeFormat;
import unnamed.TransferTask;
import unnamed.WavReader;

public class ImportActivity extends Activity implements BaseDialog.ButtonListener {

	private WavReader wavReader;
	/**
	 * Written on the UI thread by onDestroy and read by the worker loop, hence volatile.
	 */
	private volatile boolean userStopped;
	private BaseDialog dialog;
	/**
	 * Reader length in bytes, narrowed to int; it is the progress maximum for the dialog.
	 */
	private int totalLength = 0;
	private AudioFileWriter audioWriter;
	/**
	 * Set by the worker to the new record, or to the existing one when the title is a duplicate;
	 * onConfirm opens the record list at it when non-null.
	 */
	private RecordInfo importedRecord;
	/**
	 * Cache copy made for content links; deleted in onDestroy.
	 */
	private File sharedCopy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new BaseDialog(this, this);
		try {
			startImport(getIntent());
		} catch (Exception e) {
			Logger2.debug("Record_ImportActivity", "", e);
			finish();
		}
	}

	private void startImport(Intent intent) {
		Uri uri = intent.getData();
		String path = uri.getPath();
		wavReader = new WavReader();
		try {
			// File links are read in place through their path; content links must first be copied
			// to a real file.
			if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
				path = copySharedFile(uri);
			}
			wavReader.open(path);
			totalLength = (int) wavReader.getLength();
		} catch (Exception e) {
			Logger2.debug("Record_ImportActivity", "", e);
			showError("打开文件异常");
			return;
		}
		// Only mono audio at a 16000 Hz sample rate passes; anything else ends with an error
		// dialog and no import.
		if (wavReader.getChannels() != 1 || wavReader.getSampleRate() != 16000) {
			showError("只支持16k采样单声道WAV格式文件导入");
			return;
		}
		dialog.startProgress(totalLength);
		dialog.show("正在导入文件....", "取消");
		userStopped = false;

		TaskExecutor.executor.execute(new Runnable() {

			@Override
			public void run() {
				doImport();
			}
		});
	}

	protected void doImport() {
		TransferTask task = new TransferTask();
		String fileId = RecordStorage.generateUuid();
		long date = System.currentTimeMillis();
		String fileName = new File(wavReader.getPath()).getName();
		// Strips a four-character .wav or .WAV extension: "meeting.wav" gives the title "meeting",
		// while "memo.Wav" keeps its full name.
		String recordName = fileName.endsWith(".wav") || fileName.endsWith(".WAV") ? fileName.substring(0, fileName.length() - 4) : fileName;
		
		// A title match counts as already imported, so the first matching record is reused and
		// nothing is written.
		ArrayList<RecordInfo> l = RecordInfoAdapter.getInstance(this).search(recordName);
		if (l.size() > 0) {
			Logger2.debug("Record_ImportActivity", " doImport exists title:" + recordName);
			Message message = uiHandler.obtainMessage(0);
			message.obj = "该文件已经导入";
			uiHandler.sendMessage(message);
			importedRecord = l.get(0);
			return;
		}
		
		// The task carries type "0", the sample rate as its size and the new id as its path; those
		// fields are then read back to fill the record.
		task.setFileName("0");
		task.setSize(wavReader.getSampleRate());
		task.setPath(fileId);
		Logger2.debug("Record_ImportActivity", " doImport id:" + fileId + " title:" + recordName);
		String parentPath = RecordStorage.getRecordDirPath("0");
		//noinspection ResultOfMethodCallIgnored
		new File(parentPath).mkdirs();
		String timeStr = TimeFormat.formatFileTimestamp(date);
		// Both output paths share the directory, timestamp and id and differ only in extension.
		String saveFile = parentPath + timeStr + task.getPath() + RecordStorage.lybExt;
		String wavFile = parentPath + timeStr + task.getPath() + RecordStorage.lybwExt;
		task.setRemoteId(saveFile);
		audioWriter = new AudioFileWriter(task, saveFile, wavFile);
		if (!audioWriter.open()) {
			Logger2.debug("Record_ImportActivity", "doImport writer file error.");
			Message message = uiHandler.obtainMessage(0);
			message.obj = "无法保存文件，导入失败";
			uiHandler.sendMessage(message);
			return;
		}

		// The record is inserted before any audio is copied, which is why a stopped or failed copy
		// must remove it again.
		RecordInfo firstRecord = new RecordInfo();
		firstRecord.setDate(date);
		firstRecord.setFileName(task.getRemoteId());
		firstRecord.setFileId(task.getPath());
		firstRecord.setDesc("");
		firstRecord.setTitle(recordName);
		firstRecord.setType(task.getFileName());
		firstRecord.setStatus("0");
		Logger2.debug("Record_ImportActivity", "doImport insertdb ret:" + RecordInfoAdapter.getInstance(this).insert2(firstRecord));
		
		int len;
		// Reads go in chunks of up to 16000 bytes; a short last chunk is copied to an exact-size
		// array so the writer never gets stale bytes from the previous read.
		byte[] buffer = new byte[16000];
		long last = 0;
		int total = 0;
		boolean written = true;
		
		while (true) {
			// The stop check and the read share onDestroy's lock, so the reader is never closed in
			// the middle of a read.
			synchronized (wavReader) {
				if (userStopped) {
					Logger2.debug("Record_ImportActivity", "doImport user stop");
					break;
				}
				len = wavReader.readFrameData(buffer);
			}
			if (len <= 0) {
				break;
			}
			if (len < buffer.length) {
				byte[] data = new byte[len];
				System.arraycopy(buffer, 0, data, 0, len);
				written = audioWriter.write(data);
			} else {
				written = audioWriter.write(buffer);
			}
			if (!written) {
				break;
			}
			total += len;
			// Progress is posted at most about once a second; last starts at 0, so the first chunk
			// posts at once whenever uptime exceeds a second.
			if (SystemClock.elapsedRealtime() - last > 1000) {
				uiHandler.sendMessage(uiHandler.obtainMessage(1, total, 0));
				last = SystemClock.elapsedRealtime();
			}
			
		}
		// userStopped is set from onDestroy on the UI thread. A stopped import, or one the storage
		// could not take, has its partial record and files removed rather than left half-written.
		if (userStopped || !written) {
			Logger2.debug("Record_ImportActivity", "doImport user stop will delete...");
			audioWriter.close();
			RecordInfoAdapter.getInstance(this).removeRecord(firstRecord.getFileId());
			RecordFileDeleter.deleteRecordFiles(firstRecord);
			if (!written) {
				uiHandler.sendMessage(uiHandler.obtainMessage(0, "无法保存文件，导入失败"));
			}
			return;
		}
		// Duration and any content come from the writer after the last frame and are saved before
		// it is closed.
		int duration = audioWriter.getDuration();
		firstRecord.setDuration(duration);
		RecordInfoAdapter.getInstance(this).updateDuration(firstRecord.getFileId(), duration);
		String content = audioWriter.getContent();
		if (!TextUtils.isEmpty(content)) {
			FileInfoAdapter.getInstance(this).setContent(firstRecord.getFileId(), content);
		}
		audioWriter.close();
		Message message = uiHandler.obtainMessage(0);
		message.obj = "导入完成";
		importedRecord = firstRecord;
		uiHandler.sendMessage(message);
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages run on the UI
	 * thread. what 0 ends the progress and shows msg.obj with a confirm button; what 1 carries the
	 * bytes copied so far in arg1.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				dialog.hideProgress();
				dialog.show((String) msg.obj, "确定");
			}
			if (msg.what == 1) {
				Logger2.debug("Record_ImportActivity", "mUiHandler " + totalLength + "/" + msg.arg1);
				dialog.updateProgress(totalLength, msg.arg1);
			}
		};
	};

	/**
	 * A content link has no file path, so its bytes are copied into the cache folder under the
	 * link's display name, which the record title is taken from. The copy is deleted in onDestroy.
	 */
	private String copySharedFile(Uri uri) throws IOException {
		// The last path segment is the fallback name when the provider gives no display name.
		String name = uri.getLastPathSegment();
		Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// Taking only the final name component keeps the copy directly inside the cache folder
		// even if the name contains slashes.
		sharedCopy = new File(getCacheDir(), new File(name).getName());
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			Downloader.copy(in, sharedCopy);
		} finally {
			in.close();
		}
		return sharedCopy.getPath();
	}

	private void showError(String error) {
		dialog.show(error, "确定");
	}

	@Override
	public void onConfirm() {
		// Without an imported record, as after an error, confirming only closes the screen.
		finish();
		if (importedRecord != null) {
			Intent intent = IntentFactory.createIntent("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST");
			intent.putExtra("file_id", importedRecord.getFileId());
			startActivity(intent);
		}
	}

	@Override
	public void onCancel() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Flagging the stop before taking the lock means the worker, once it gets the lock, breaks
		// out instead of reading a closed reader.
		userStopped = true;
		if (wavReader != null) {
			synchronized (wavReader) {
				wavReader.close();
			}
		}
		if (sharedCopy != null) {
			sharedCopy.delete();
		}
		dialog.dismiss();
	}
	
}
