package com.iflytek.recinbox.service.hc;

/**
 * fileLength is -1 when the total is unknown; ProgressFileEntity passes a negative value when
 * rolling back.
 */
public interface ProgressCallback {
	
	/**
	 * 进度回调
	 * @param downfileLenght
	 * @param fileLength 
	 */
	void onProgress(long downfileLenght, long fileLength);

}
