/*
 * Builds a ShareModel for a recording from its RecordInfo and recognised text. It returns null
 * when the record, the helper or the file id is missing; otherwise it fills in the file data, the
 * full range 0..duration, the summary text if there is any, the export name, JSON metadata and a
 * year-month record time. isWhole decides whether type, share type and the export-style title are
 * set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.sharemode.MetaDataModel;
import com.iflytek.recinbox.bl.sharemode.ShareModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import com.google.gson.GsonBuilder;

public class ShareModelBuilder {
	/**
	 * SimpleDateFormat is not thread-safe, so one builder should not format from several threads
	 * at once.
	 */
	private SimpleDateFormat dateFormat;

	public ShareModelBuilder() {
		dateFormat = new SimpleDateFormat("yyyy年MM月");
	}
	
	public ShareModel buildShareModel(Context context, PlayRecordRecognizeHelper recognizeHelper, RecordInfo record, boolean isWhole) {
		if (record == null || recognizeHelper == null)
			return null;
		
		String fileId = record.getFileId();
		if (fileId == null)
			return null;
		
		// Runs before getFullText is read below.
		recognizeHelper.loadRemainder();
		
		ShareModel model = new ShareModel();
		model.setmFileId(fileId);
		model.setmFileName(record.getFileName());
		model.setmFilePath(record.getFileName());
		model.setmShareFileMaps(ShareModel.collectUploadData(context, fileId, record.getFileName()));
		model.setmStartTime(0);
		model.setmEndTime(record.getDuration());
		model.setmDuration(record.getDuration());
		model.setPicecShare(true);
		String fullText = recognizeHelper.getFullText();
		if (!TextUtils.isEmpty(fullText)) {
			model.setmSummaryText(fullText);
			model.setShowText(true);
		} else {
			model.setShowText(false);
		}
		
		// Falls back to the title when the description is null or empty; this value feeds the
		// export name, metadata name and the whole-share title.
		String shareTitle = record.getDesc();
		if (TextUtils.isEmpty(shareTitle))
			shareTitle = record.getTitle();
		
		// Type "0" exports under the bare title; any other type appends the call label, e.g.
		// "Meeting Alice123".
		if (record.getType().equals("0")) {
			model.setmExportFileName(shareTitle);
		} else {
			model.setmExportFileName(shareTitle + " " + getCallLabel(context, record));
		}
		
		MetaDataModel metaModel = new MetaDataModel();
		metaModel.setDuration(record.getDuration());
		metaModel.setFileName(record.getFileName());
		metaModel.setId(record.getFileId());
		metaModel.setName(shareTitle);
		// Metadata is stored as a JSON string made by a default Gson instance.
		model.setmMetadata(new GsonBuilder().create().toJson(metaModel));			
		
		long date = record.getDate();
		// Only year and month appear, per the pattern set in the constructor.
		model.setRecordTime(dateFormat.format(new Date(date)));
		
		// Only whole shares set type and share type; partial shares leave them at ShareModel's
		// defaults.
		if (isWhole) {
			model.setmType(record.getType());
			model.setmShareType("COMMREENTIRETY");
			// share title shared with exportFileName
			model.setmTitle(shareTitle);					
		} else {
			// Partial shares join title and raw description; a null description yields the title
			// plus a trailing space.
			model.setmTitle(record.getTitle() + " " + (record.getDesc() == null ? "" : record.getDesc()));
		}
		
		return model;
	}
	
	public ShareModel buildShareModel(Context context, RecordInfo record, boolean isWhole) {
		// Makes a fresh recognition helper for the record, so its text is loaded by the call
		// above.
		return buildShareModel(context, new PlayRecordRecognizeHelper(context, record), record, isWhole);
	}
	
	/**
	 * Joins call name and number with no separator, e.g. "Alice" and "123" give "Alice123"; when
	 * both are empty it returns the empty-phone resource string.
	 */
	private String getCallLabel(Context context, RecordInfo record) {
		String callName  = record.getCallName();
		String callNumber = record.getCallNumber();
		
		String sName ="";
		if(!TextUtils.isEmpty(callName)) {
			sName = sName + callName;
		}
		
		if(!TextUtils.isEmpty(callNumber)) {
			sName =sName+callNumber;
		}
		
		if(TextUtils.isEmpty(sName)) {
			sName = context.getString(R.string.history_list_phone_empty);
		}
		
		return sName;
	}
}
