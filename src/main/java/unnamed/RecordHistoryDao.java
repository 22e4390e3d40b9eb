/*
 * Reads the call records, common records, tags, blacklist and recognition data out of the legacy
 * database for migration. Each query method opens the database through the reference-counted
 * DatabaseManager and closes it in finally, so the database is closed again after every call. Rows
 * are mapped into RecordInfo, RecordTag or BlackContactInfo objects, or into a map of JSON
 * strings. A null cursor makes a method return null. Any other exception is logged, and the rows
 * read before it are returned. The private helpers parse timestamps, read files and turn tag JSON
 * into an encoded tag string.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dao: 录音文件历史记录表数据访问对象
 * 只用于读取旧数据库中的数据以便迁移，所以只写了获取各表数据的方法
 *
 */
public class RecordHistoryDao {
	private static Context appContext;
	private static DatabaseManager databaseManager;

	/**
	 * 确保与单例模式有关的静态变量初始化
	 * @param context： 用于获取 application 的 context
	 */
	public static RecordHistoryDao getInstance(Context context) {
		// appContext must be set before SingletonHolder is first touched, because the constructor
		// reads it. Later calls replace appContext, but the instance and its databaseManager stay
		// as first built.
		appContext = context.getApplicationContext();
        return SingletonHolder.instance;
	}
	private static class SingletonHolder {
		static RecordHistoryDao instance = new RecordHistoryDao();
	}
	private RecordHistoryDao() {
		databaseManager = DatabaseManager.getInstance(appContext);
	}

	/**
	 * 获取所有Call录音记录
	 * 
	 * @return 查询失败时返回已读取的部分，游标为空时返回 null
	 */
	public ArrayList<RecordInfo> getCallRecords() {
		// 打开数据库
		SQLiteDatabase db = databaseManager.openDatabase();
		// Rows are added as they are read, so an exception part way through still returns the
		// earlier rows.
		ArrayList<RecordInfo> recs = new ArrayList<RecordInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from CallRecInfo " + " order by RecordTime desc",
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RecordInfo rec = new RecordInfo();
					rec.setFileId(cursor.getString(cursor.getColumnIndex("Uuid")));
					// Isgoing 0 maps to type "1", and any other value maps to "2". The type also
					// picks the directory in the next step.
					int type = cursor.getInt(cursor.getColumnIndex("Isgoing"));
					if (type == 0)
						rec.setType("1");
					else
						rec.setType("2");
					
					String filename = cursor.getString(cursor.getColumnIndex("RecordName"));
					rec.setFileName(RecordStorage.getRecordDirPath(rec.getType()) + filename);
					
					rec.setCallNumber(cursor.getString(cursor
							.getColumnIndex("ContactNumber")));
					rec.setCallName(cursor.getString(cursor
							.getColumnIndex("ContactName")));
					
					// RecordTime holds seconds and is widened to long before multiplying, so the
					// int cannot overflow. For example, 1500000000 becomes 1500000000000 ms.
					long timestamp = (long)cursor.getInt(cursor.getColumnIndex("RecordTime")) * 1000L;
					rec.setDate(timestamp);
					
					rec.setDuration(cursor.getInt(cursor.getColumnIndex("Duration")));
					String desc = cursor.getString(cursor.getColumnIndex("Description"));
					
					// A null or empty description, or one equal to that fixed label (ignoring
					// case), becomes "". Longer text is cut to 8 characters, so "abcdefghij"
					// becomes "abcdefgh".
					if (!TextUtils.isEmpty(desc)) {
						if (desc.equalsIgnoreCase("备注")) {
							desc = "";
						} else if (desc.length() > 8) {
							desc = desc.substring(0, 8);
						}
					} else {
						desc = "";
					}
					rec.setDesc(desc);
					
					rec.setAddress(appContext.getString(R.string.history_list_address_empty));
					rec.setTitle(TimeFormat.formatChineseDateTime(timestamp));
					rec.setStatus("2");
					recs.add(rec);
				}
			} else {
				// The return still runs finally, so the database counter is decremented.
				return null;
			}
		} catch (Exception error) {
			Logger2.error("HistoryDatabaseHelper", "getAllCallRecord() error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// 关闭数据库
			databaseManager.closeDatabase();
		}

		return recs;
	}

	/**
	 * 获取所有普通录音记录
	 * 
	 * @return 查询失败时返回已读取的部分，游标为空时返回 null
	 */
	public ArrayList<RecordInfo> getCommonRecords() {
		// 打开数据库
		SQLiteDatabase db = databaseManager.openDatabase();

		ArrayList<RecordInfo> records = new ArrayList<RecordInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select FileID, CreateTime, FileName, Duration, Description from CommonRecInfo "
					+ " order by CreateTime desc", null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					RecordInfo rec = new RecordInfo();

					// CreateTime is text, not seconds. parseTimestamp gives 0 when the text can't
					// be parsed.
					long timestamp = parseTimestamp(cursor.getString(cursor
							.getColumnIndex("CreateTime")));

					// 录音文件列表的时间要用createtime
					rec.setDate(timestamp);

					String fileId = cursor.getString(cursor.getColumnIndex("FileID"));
					rec.setFileId(fileId);
					
					// Filename
					String fileName = cursor.getString(cursor
							.getColumnIndex("FileName"));
					// The path is built from the file id and ignores the FileName column. For id
					// "abc" it gives the type-"0" directory plus "abc/abc.lyb".
					rec.setFileName(RecordStorage.getRecordDirPath("0") + fileId + "/" + fileId + ".lyb");
					// 时长
					rec.setDuration(cursor.getInt(cursor
							.getColumnIndex("Duration")));

					String desc = cursor.getString(
							cursor.getColumnIndex("Description"));
					
					if (!TextUtils.isEmpty(desc)) {
						// A description that contains both of these characters is cleared.
						// Otherwise the same 8-character cut as for call records applies.
						if (desc.contains("月") && desc.contains("日")) {
							desc = "";
						} else if (desc.length() > 8) {
							desc = desc.substring(0, 8);
						}
					} else {
						desc = "";
					}
					rec.setDesc(desc);
					
					rec.setAddress(appContext.getString(R.string.history_list_address_empty));
					rec.setTitle(TimeFormat.formatChineseDateTime(timestamp));
					
					rec.setType("0");
					rec.setStatus("2");
					records.add(rec);
				}
			} else {
				return null;
			}
		} catch (Exception error) {
			Logger2.error("HistoryDatabaseHelper",
					"getAllCommonRecord() error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			// 关闭数据库
			databaseManager.closeDatabase();
		}

		return records;
	}

	/**
	 * 获取所有标签信息
	 *
	 * @return 查询失败时返回已读取的部分，游标为空时返回 null
	 */
	public ArrayList<RecordTag> getTagRecords() {
		// 打开数据库
		SQLiteDatabase db = databaseManager.openDatabase();

		ArrayList<RecordTag> tags = new ArrayList<RecordTag>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select ID, MetaInfo from MetaInfoTab",
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RecordTag tagInfo = new RecordTag();
					tagInfo.setRecordId(cursor.getString(cursor.getColumnIndex("ID")));
					
					String metaInfo = cursor.getString(cursor.getColumnIndex("MetaInfo"));
					
					// Gives null or "" when no tag times are found, and the check below drops
					// those rows.
					String info = extractTagTimes(metaInfo);
					
					// 只保留有标签时刻的记录
					if (!TextUtils.isEmpty(info)) {
						tagInfo.setTagInfo(info);
						tags.add(tagInfo);
					}
				}
			} else {
				return null;
			}
		} catch (Exception error) {
			Logger2.error("HistoryDatabaseHelper", "getAllTagRecord() error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// 关闭数据库
			databaseManager.closeDatabase();
		}

		return tags;
	}

	/**
	 * 获取黑名单
	 *
	 * @return 查询失败时返回已读取的部分，游标为空时返回 null
	 */
	public List<BlackContactInfo> getBlackContacts() {
		// 打开数据库
		SQLiteDatabase db = databaseManager.openDatabase();

		ArrayList<BlackContactInfo> contacts = new ArrayList<BlackContactInfo>();
		Cursor cursor = null;
		try {
			// Grouping by ContactID yields one row per contact, even when the table holds
			// duplicates.
			cursor = db.rawQuery("select  *  from  CallBlackContacts  group by ContactID", null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					BlackContactInfo contactInfo = new BlackContactInfo();
					contactInfo.setContactId(cursor.getString(cursor.getColumnIndex("ContactID")));
					contactInfo.setContactName(cursor.getString(cursor.getColumnIndex("ContactName")));
					// Numbers are passed through BlacklistManager.normalize before they are
					// stored.
					contactInfo.setContactNumber(BlacklistManager.normalize(cursor
							.getString(cursor.getColumnIndex("ContactNumber"))));
					contacts.add(contactInfo);
				}
			} else {
				return null;
			}
		} catch (Exception error) {
			Logger2.error("HistoryDatabaseHelper", "getBlackContacts() error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// 关闭数据库
			databaseManager.closeDatabase();
		}

		return contacts;
	}

	/**
	 * 获取所有录音的识别信息中的 vad 数据
	 *
	 * @return key 为 recordId, value 为 vad JSONObject 的字符串值；
	 *         查询失败时返回已读取的部分，游标为空时返回 null
	 */
	public Map<String, String> getMetaInfoMap() {
		// 打开数据库
		SQLiteDatabase db = databaseManager.openDatabase();

		Cursor cursor = null;
		Map<String, String> metaInfoMap = new HashMap<>();
		try {
			cursor = db.rawQuery("select RecordId,VSPPData  from  RecognitionInfo ", null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String recordId = cursor.getString(cursor.getColumnIndex("RecordId"));
					String vspPath = cursor.getString(cursor.getColumnIndex("VSPPData"));
					// Rows with no VSPPData are skipped.
					if (vspPath == null) {
						continue;
					}
					File vspFile = new File(vspPath);
					// The column may hold a file path. If that file exists, its content is parsed;
					// otherwise the column value itself is parsed as JSON.
					if(vspFile.exists()) {
						vspPath = readFileToString(vspFile);
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(vspPath);
						if(jsonObject.has("vad")) {
							JSONObject vadJsonObject = jsonObject.getJSONObject("vad");
							if(vadJsonObject.has("display")) {
								JSONArray array = vadJsonObject.getJSONArray("display");
								// Putting null removes the asr key from each display entry.
								for(int i=0;i<array.length();i++){
									// 去掉每一项的 asr 字段
									array.getJSONObject(i).put("asr",null);
								}
								// Only rows whose JSON has vad.display are kept. A repeated
								// RecordId overwrites the earlier entry.
								metaInfoMap.put(recordId,vadJsonObject.toString());
							}
						}
					} catch (JSONException e) {
						// Malformed JSON skips just this row, and the loop goes on.
						Logger2.error("HistoryDatabaseHelper", "getAllMetaInfo() JSON error");
						continue;
					}
				}
			} else {
				return null;
			}
		} catch (Exception error) {
			Logger2.error("HistoryDatabaseHelper", "getAllMetaInfo() error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// 关闭数据库
			databaseManager.closeDatabase();
		}

		return metaInfoMap;

	}

    /**
     *这个方法读取一个文件的字符串内容
     *
     * @param file 文件对象
     * @return 返回其文件内容的字符串格式
     */
	private String readFileToString(File file){
		if(!file.exists()){
			return null;
		}
		try {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			StringBuilder stringBuilder = new StringBuilder();
			String temp;
			// readLine strips line breaks, so the lines are joined with no separators.
			while((temp=bufferedReader.readLine())!=null){
				stringBuilder.append(temp);
			}
			bufferedReader.close();
			return stringBuilder.toString();
		} catch (IOException e) {
			Logger2.error("HistoryDatabaseHelper", "getAllMetaInfo() read file error");
			return null;
		}
	}

    /**
     * 这个方法读取字符串的数据，
     * 将字符串中包含的年月日解析成13位时间戳
     *
     * @param dateTime 年月日时分秒的字符串格式
     * @return 返回13位时间戳
     */
	private long parseTimestamp(String dateTime) {
		long timestamp = 0;
		// Uses the default time zone and locale. A null or badly formed string throws, and the
		// method returns 0.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			timestamp = simpleDateFormat.parse(dateTime).getTime();
		} catch (Exception error) {
			Logger2.debug("HistoryDatabaseHelper", "getTimeStamp", error);
		}
		return timestamp;
	}

    /**
     * 从 MetaInfo 中取出各标签的 currentTime，并编码成标签数据格式
     *
     * @param metaInfoString MetaInfo 字段的 JSON 字符串
     * @return 编码后的标签数据
     */
	private String extractTagTimes(String metaInfoString) {
		if (TextUtils.isEmpty(metaInfoString)) {
			return null;
		}
		List<Integer> times = new ArrayList<Integer>();
		try {
			JSONObject metaInfo = new JSONObject(metaInfoString);
			
			// Null is returned for empty input, for a missing or null tagUnitDaos, and for an
			// empty array.
			if (metaInfo.isNull("tagUnitDaos")) {
				return null;
			}
			
			// getString gives the array's JSON text, so this works whether tagUnitDaos is stored
			// as a nested array or as a string.
			JSONArray tagArray = new JSONArray(metaInfo.getString("tagUnitDaos"));
			if (tagArray.length() <= 0) {
				return null;
			}
			
			for (int i = 0; i < tagArray.length(); ++i) {
				JSONObject tag = tagArray.getJSONObject(i);
				// Entries without tagUnit or currentTime are skipped and do not count as tags.
				if (tag != null && !tag.isNull("tagUnit")) {
					JSONObject tagUnit = tag.getJSONObject("tagUnit");
					if (!tagUnit.isNull("currentTime")) {
						times.add(tagUnit.getInt("currentTime"));
					}
				}
			}
			
			return encodeTimes(times);
		} catch (Exception error) {
			Logger2.debug("HistoryDatabaseHelper", "format", error);
		}
		// Reached only after an exception, so whatever times were collected before the error are
		// still encoded.
		return encodeTimes(times);
	}

    /**
     *
     * @param times 标签时刻
     * @return 编码后的标签数据，没有标签时为空串
     */
    private String encodeTimes(List<Integer> times) {
		if (times != null && times.size() > 0) {
			TagBuffer buffer = new TagBuffer();
			for (int i = 0; i < times.size(); i++) {
					buffer.addTag(times.get(i));
			}
			// The result string is taken before clear, so clearing the buffer does not affect it.
			String result = buffer.toJsonString();
			buffer.clear();
			return result;
		} else {
			return "";
		}
	}
}
