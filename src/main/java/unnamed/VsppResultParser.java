/*
 * Turns speaker-role JSON text into time-ordered role entries and groups them into segments.
 * parseDisplayJson reads the "display" array, scales each st and et by 10, and drops entries that
 * neither extend past the previous end nor start exactly at it. buildSegments then makes the
 * entries contiguous from 0 and collects them until their summed length reaches a minimum, where
 * it closes a segment. Any short remainder is folded into the last segment. The minimum is 3000
 * unless a .vsp file already exists beside the recording, in which case it is 0.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VsppResultParser {

    /**
     *  @Description: 将 display 转换成分段后的 jniVsppResultModel 列表
     *  @Param  recordInfo 录音信息，用于判断是否已存在vsp文件
     *     1 将display解析成jniVsppResultModel
     *     2 累计时长达到最小间隔时生成一个分段，分段包含其间的jniVsppResultModel
     *     3 最后不足最小间隔的部分并入上一个分段
     */
    public ArrayList<JniVsppResultModel> buildSegments(String displayText, RecordInfo recordInfo) {

        boolean vsppFileExists = false;
        if (recordInfo != null) {
            String vspPath = recordInfo.getFileName();
            // Replaces the last four characters of the file name with ".vsp"; for example,
            // "rec/a.wav" becomes "rec/a.vsp".
            vspPath = vspPath.substring(0, vspPath.length() - 4) + ".vsp";
            File vspFile = new File(vspPath);
            vsppFileExists = vspFile.exists();
        }

        //如果已经存在vsp文件，就不需要设置查异角色的最小间隔了
        final int minDistance = vsppFileExists ? 0 : 3000;

        ArrayList<JniVsppResultModel> segments = new ArrayList<>();
        // Empty text gives an empty list, but text that parses to no entries returns null.
        if (TextUtils.isEmpty(displayText)) return segments;

        List<JniVsppResultModel> resultModels = parseDisplayJson(displayText);
        if (resultModels == null || resultModels.isEmpty()) return null;

        // When flag is true, the next entry opens a new group list. It stays false while a group
        // is still short of minDistance.
        boolean flag = true;
        JniVsppResultModel segment = null;
        ArrayList<JniVsppResultModel> modelArrayList = null;
        int duration = 0;
        int last = 0;
        for (int i = 0; i < resultModels.size(); i++) {
            // 获取当前角色
            JniVsppResultModel resultModel = resultModels.get(i);
           if(resultModel==null)continue;
            if (flag) {
                modelArrayList = new ArrayList<>();
            }
            // 获取角色的开始结束时间
            int bg = resultModel.getBgMS();
            int ed = resultModel.getEdMS();
            // The length is taken from the parsed bounds before the start is rewritten below.
            duration += ed - bg;

           if(i > 0)
           {
               // Each start is moved to the previous entry's end, and the first start to 0, so the
               // entries tile the timeline without gaps.
               resultModel.setBgMS(resultModels.get(i - 1).getEdMS());
           }
           else if(i == 0)
           {
               resultModel.setBgMS(0);
           }
            if (null != modelArrayList)
            {
               modelArrayList.add(resultModel);
            }
            // Example with minDistance 3000 and lengths 1000, 2500 and 800. After the second entry
            // the sum is 3500, which closes a segment from 0 to that entry's end holding both
            // entries. The third entry is short and last, so it is appended to that segment and
            // extends its end. With minDistance 0, every entry of non-negative length closes its
            // own segment.
            if (duration >= minDistance) {
                flag = true;
                duration = 0;
                segment = new JniVsppResultModel();
                segment.setBgMS(last);
                last = resultModel.getEdMS();
                segment.setEdMS(last);
                // The segment takes the role of the entry that closed it.
                segment.setRl(resultModel.getRl());
                segment.setJniVsppResultModelList(modelArrayList);
                segments.add(segment);
            } else {
                // Only the last entry triggers the merge; a short group in the middle just keeps
                // growing with the following entries.
                if(i==resultModels.size()-1)
                {
                    if(segments.size()>0)
                    {
                        JniVsppResultModel s = segments.get(segments.size()-1);
                        if(s !=null)
                        {
                            s.setEdMS(resultModel.getEdMS());
                            ArrayList<JniVsppResultModel> m = s.getJniVsppResultModelList();
                            if(m!=null && modelArrayList !=null)
                           {
                               m.addAll(modelArrayList);
                               s.setJniVsppResultModelList(m);
                           }
                        }
                    }
                    else
                    {
                        // No segment has been closed, so last is still 0 and one segment spans
                        // from 0 to the last end with every entry.
                        JniVsppResultModel s = new JniVsppResultModel();
                        s.setBgMS(last);
                        s.setEdMS(resultModel.getEdMS());
                        s.setRl(resultModel.getRl());
                        s.setJniVsppResultModelList(modelArrayList);
                        segments.add(s);
                    }
                }
                flag = false;
            }
        }
        return segments;
    }

    /**
     * @Description: 解析 display
     * @Param displayText :
     * @Return java.util.List<JniVsppResultModel>
     */
    public List<JniVsppResultModel> parseDisplayJson(String displayText) {
        List<JniVsppResultModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(displayText)) {
            try {
                JSONObject jsonObject = new JSONObject(displayText);
                // A missing or null "display" field yields an empty list.
                if(jsonObject.isNull("display")){
                    return list;
                }
                JSONArray jsonArray = new JSONArray(jsonObject.getString("display"));
                JniVsppResultModel resultModel;
                JSONObject object;
                // 总角色数组的总长度
                int bg = 0, ed = 0, lastEnd = 0;
                int arrayLength = jsonArray.length();
                if (arrayLength != 0) {
                    // 遍历所有角色
                    for (int i = 0; i < arrayLength; i++) {
                        object = jsonArray.getJSONObject(i);
                        resultModel = new JniVsppResultModel();
                        // st, et and role arrive as strings. A null field counts as 0, and a
                        // non-numeric one throws and ends parsing with the entries read so far.
                        bg = object.isNull("st") ? 0 : Integer.parseInt(object.getString("st"));
                        ed = object.isNull("et") ? 0 : Integer.parseInt(object.getString("et"));
                        int role = object.isNull("role") ? 0 : Integer.parseInt(object.getString("role"));
                        if (i == 0) {
                            lastEnd = ed * 10;
                            resultModel.setBgMS(bg * 10);
                            resultModel.setEdMS(ed * 10);
                            resultModel.setRl(role);
                            list.add(resultModel);
                        }
                        //第一个值之后每次新值都要比前一个值要大
                        else if (i > 0 && lastEnd < ed * 10) {
                            resultModel.setBgMS(lastEnd);
                            lastEnd = ed * 10;
                            resultModel.setEdMS(lastEnd);
                            resultModel.setRl(role);
                            list.add(resultModel);
                        } else if (lastEnd == bg * 10) {
                            resultModel.setBgMS(bg * 10);
                            lastEnd = ed * 10;
                            resultModel.setEdMS(lastEnd);
                            resultModel.setRl(role);
                            list.add(resultModel);
                        }
                    }
                }

            } catch (Exception e) {
                // Any parse error is only logged; the caller receives the entries added before it.
                AppLogger.debug("JniVsppJsonToResultModel", "getJniVsppData(String jniVsppJsonResult) error");
            }
        }
        return list;
    }


}
