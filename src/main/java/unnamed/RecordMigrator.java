/*
 * Moves the data from the legacy database into the new storage on a background AsyncTask. It reads
 * call and common records, tags, blacklist and recognition metadata through RecordHistoryDao.
 * Records are inserted before their tags and meta rows are written, so those later writes find a
 * row for each record. Once the background work ends, the main thread runs the callback and then
 * renames the old database file and its journal with a timestamped .bak suffix.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 录音文件夹迁移类,
 * 将旧版 recinbox1.0.db 中的录音数据,
 * 迁移到新的录音数据库上
 * 
 */
public class RecordMigrator {
	private static Context appContext;
	
	/**
	 * 迁移过程完成的回调
	 *
	 */
	public interface MigrationCallback {
		public void onFinished();
	}

	/**
	 * 确保与单例模式有关的静态变量初始化
	 * 
	 * @param context： 保存下来供迁移使用的 context
	 */
	public static RecordMigrator getInstance(Context context) {
		// The context is stored as given and not as the application context. Each call replaces it
		// for later migrations.
		appContext = context;
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		static RecordMigrator instance = new RecordMigrator();
	}

	private RecordMigrator() {
	}

	/**
	 * 迁移数据表格的主逻辑，异步执行
	 *
	 * 简介：
	 * 获取两个表的录音数据，通通存入新的数据库中
	 * 将VAD数据库的数据提取最终效果结构传入搜索模块
	 * 备份旧数据库
	 *
	 * @param callback : 数据库迁移结束的回调函数
	 */
	public void migrate(final MigrationCallback callback) {
		new AsyncTask<Void,Integer,String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
                return runMigration(params);
			}

			@Override
			protected void onPostExecute(String result) {
                // onPostExecute runs on the main thread after runMigration returns; the result is
                // always null.
                backupDatabaseFiles(result);
            }

            /**
             * 迁移主逻辑
             * 从旧数据库读取电话录音、普通录音、标签、黑名单和识别信息，
             * 写入新的数据库
             *
             * @param params 空
             * @return 空
             */
            protected String runMigration(Void... params) {
                RecordHistoryDao db = RecordHistoryDao.getInstance(appContext);
                //读取电话记录
                ArrayList<RecordInfo> callRecords = db.getCallRecords();
                //读取普通记录
                ArrayList<RecordInfo> commonRecord = db.getCommonRecords();
                //将两种电话记录全部加入到SavedRecord中，以便于统一编辑
                ArrayList<RecordInfo> savedRecordData = new ArrayList<RecordInfo>();
                // A null list from a failed cursor is skipped, so the other kind of record is
                // still saved.
                if (callRecords != null)
                    savedRecordData.addAll(callRecords);
                if (commonRecord != null)
                    savedRecordData.addAll(commonRecord);

                //读取标签信息
                ArrayList<RecordTag> tagRecords = db.getTagRecords();
                saveRecordsAndTags(savedRecordData, tagRecords);

                //读取黑名单
                List<BlackContactInfo> blackContactInfos = db.getBlackContacts();
                // Only a non-empty blacklist is written.
                if (blackContactInfos != null && !blackContactInfos.isEmpty()) {
                    BlackContactAdapter.getInstance(appContext).insertOrReplaceList(blackContactInfos);
                }

                //直接将vad数据库的数据结构导入到搜索模块
                Map<String, String> metaMap = db.getMetaInfoMap();
                saveRecognitionMeta(metaMap);
                return null;
            }

            protected void backupDatabaseFiles(String result) {
				String time = "." + System.currentTimeMillis() + ".bak";
                // The callback fires before the files are renamed.
                callback.onFinished();
				
				File dbFile = new File(StoragePaths.getRootDir() + "/db/recinbox1.0.db");
				// Both renames share one suffix, for example recinbox1.0.db.1700000000000.bak.
				if (dbFile.isFile()) {
					dbFile.renameTo(new File(StoragePaths.getRootDir() + "/db/recinbox1.0.db" + time));
				}
				
				File dbLogFile = new File(StoragePaths.getRootDir() + "/db/recinbox1.0.db" + "-journal");
				if (dbLogFile.isFile()) {
					dbLogFile.renameTo(new File(StoragePaths.getRootDir() + "/db/recinbox1.0.db" + "-journal" + time));
				}
			}
		}.execute();
	}

    /**
     * 按 recordId 保存识别元数据
     * @param metaInfoItems
     */
    private void saveRecognitionMeta(Map<String, String> metaInfoItems) {
        FileInfoAdapter fileInfoAdapter = FileInfoAdapter.getInstance(appContext);
        for (Map.Entry<String, String> fileIdMetaItem : metaInfoItems.entrySet()) {
            fileInfoAdapter.setContent(fileIdMetaItem.getKey(), fileIdMetaItem.getValue());
        }
    }

    /**
	 * 保存录音记录和标签信息
	 * 
	 * @param records
	 * @param tags
	 */
	private void saveRecordsAndTags(List<RecordInfo> records, List<RecordTag> tags) {
		RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(appContext);

		// Records go in first, so setTagInfo below can find each recordId.
		adapter.insertList(records);
		// insertList adds no meta row, and the FileInfoAdapter setters need one per record.
		for (RecordInfo record : records) {
			FileInfoAdapter.getInstance(appContext).addFile(record.getFileId());
		}

		for (RecordTag tag : tags) {
			if (tag == null) {
				continue;
			}
			
			String recordId = tag.getRecordId();
			String tagInfo = tag.getTagInfo();
			// Tags without a record id are skipped.
			if (!TextUtils.isEmpty(recordId)) {
				adapter.setTagInfo(recordId, tagInfo);
			}
		}
	}
}
