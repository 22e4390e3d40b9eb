package unnamed;

import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.view.history.share.ShareType;

/**
 *
 * 分享进度监听
 *
 */

public interface ShareProgressListener {
	
	/**
	 * 进度更新
	 */
	void onProgress(int progress);
	
	/**
	 * 分享取消
	 */
	void onCancel();

    /**
     * 分享完成回调
     */
    void onShareFinished(ExportData exportData, ShareType type, String target, boolean success);
}
