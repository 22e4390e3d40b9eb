/*
 * Holds one record id and its encoded tag times string, as built by RecordHistoryDao and saved by
 * RecordMigrator.
 */
package unnamed;

/**
 * tag: 录音文件标签记录
 * 
 */
public class RecordTag {
	// 录音记录的 ID
	private String recordId;
	// 标签时间，一个 tag 可能有多个标签时刻
	private String tagInfo;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTagInfo() {
		return tagInfo;
	}

	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}
}
