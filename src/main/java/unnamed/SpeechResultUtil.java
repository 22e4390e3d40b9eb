/*
 * Pulls recognised text out of JSON speech results. parseCnResult and parseStResult differ only in
 * where the "st" object sits, under "cn" or at the top level. Each returns st.text when it is
 * non-empty, otherwise it joins parseWordsFromJson over every entry of st.rt. parseWordsFromJson
 * concatenates each "w" found in ws[].cw[]. Parse errors are logged, and the text gathered so far
 * is returned.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechResultUtil {

	public static String parseWordsFromJson(String result){
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject resultJson = new JSONObject(result);
			if (resultJson.isNull("ws"))
				return "";

			// The array is re-parsed from its string form before walking.
			JSONArray words = new JSONArray(resultJson.getString("ws"));
			for (int i = 0, len = words.length(); i < len; i++) {
				JSONObject object = words.getJSONObject(i);
				if (object.isNull("cw"))
					continue;
				JSONArray chs = new JSONArray(object.getString("cw"));
				// E.g. ws [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] yields "hello"; entries lacking cw or
				// w are skipped.
				for (int j = 0, wlen = chs.length(); j < wlen; j++) {
					JSONObject chinese = chs.getJSONObject(j);
					if (chinese.isNull("w")){
						continue;
					} else {
						ret.append(chinese.getString("w"));
					}
					
				}
			}
		} catch (JSONException e) {
			// Text appended before the error is still returned.
			AppLogger.error("Record_SpeechResultUtil", "", e);
		}
		
		return ret.toString();
	}
	
	public static String parseCnResult(String result) {
		if(TextHelper.isEmpty(result)) {
			return "";
		}
		StringBuffer ret = new  StringBuffer();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject cnJson = json.getJSONObject("cn");
			JSONObject stJson = cnJson.getJSONObject("st");
			// A non-empty text field short-circuits the rt walk.
			if(!stJson.isNull("text")) {
				String text = stJson.getString("text");
				if(!TextUtils.isEmpty(text)) {
					return text;
				}
			}
			
			// A missing rt array throws and is caught below; nothing has been appended yet, so ""
			// is returned.
			JSONArray rtArray = stJson.getJSONArray("rt");
			for(int i = 0, len = rtArray.length(); i < len; i++) {
				JSONObject rt = rtArray.getJSONObject(i);
				ret.append(parseWordsFromJson(rt.toString()));
			}
			
		} catch (Exception e) {
			AppLogger.error("Record_SpeechResultUtil", "", e);
		}
		
		return ret.toString();
	}

    public static String parseStResult(String result) {
        if(TextHelper.isEmpty(result)) {
            return "";
        }
        StringBuffer ret = new  StringBuffer();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject stJson = json.getJSONObject("st");
            if(!stJson.isNull("text")) {
                String text = stJson.getString("text");
                if(!TextUtils.isEmpty(text)) {
                    return text;
                }
            }

            JSONArray rtArray = stJson.getJSONArray("rt");
            for(int i = 0, len = rtArray.length(); i < len; i++) {
                JSONObject rt = rtArray.getJSONObject(i);
                ret.append(parseWordsFromJson(rt.toString()));
            }

        } catch (Exception e) {
            AppLogger.error("Record_SpeechResultUtil", "", e);
        }

        return ret.toString();
    }
}
