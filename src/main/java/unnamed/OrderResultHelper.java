/*
 * Loads and saves a recording's ordered transcript, turning several stored JSON shapes into an
 * OrderResult of timed Sentence objects. getLocalContent reads the stored tag (from the result
 * file if it exists, otherwise from the database) and picks a parser. A tag containing new_tag is
 * the display format written by the two save methods. Other recordings are parsed from the
 * database content, and their timings are paired with per-paragraph text that fillSentenceTexts
 * collects from the tag into sentenceTexts. The parsers share a final pass that chains sentence
 * times and pads the last text, and resultType records which format was read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultHelper extends AbsRecognizeHelper{
    private Context context2;
    private RecordInfo recordInfo2;
    /**
     * The value is 0 after content without a tag key has been read, and 1 for the tagged and new
     * display formats. parseVsspResult can also raise it to 1. It keeps the Java default of 0
     * until getLocalContent runs.
     */
    private int resultType;
    /**
     * The database adapter used for the tag, the recognition content and saving. The constructor
     * fetches it once.
     */
    private FileInfoAdapter sttDatabase;
    /**
     * Maps each paragraph key to its text, ordered numerically by SentenceKeyComparator.
     * parseVsspResult and parseDisplayResult rebuild it before each use.
     */
    private TreeMap<String,String> sentenceTexts;

    /**
     * Keeps its own references to the context and record for the methods here, and fetches the
     * FileInfoAdapter singleton once.
     */
    public OrderResultHelper(Context ct, RecordInfo recordInfo) {
        super(ct, recordInfo);
        this.context2=ct;
        this.recordInfo2=recordInfo;
        sttDatabase =FileInfoAdapter.getInstance(context2);
    }
    /**
     * Returns null when the tag or the content is empty, when the content is not valid JSON, or
     * when the chosen parser returns null. resultType is set before parsing, so getResultType is
     * valid afterwards.
     */
    public OrderResult getLocalContent() {
        String sttOrig;
            RecognizeResultFile resultFile = new RecognizeResultFile(recordInfo2);
            if (resultFile.exists()) {//保存到文件上
                sttOrig = resultFile.readResult(0);
            } else {//保存到tag上
                sttOrig = FileInfoAdapter.getInstance(context2).getTag(recordInfo2.getFileId());
            }
            Logger2.infoWithThread("OrderResultHelper", "getLocalContent:querySttOriginalPartInfo:" + sttOrig);
            if (TextUtils.isEmpty(sttOrig)) return null;
            // Results written by saveOrderResult or saveNewOrderResult carry the new_tag key, so
            // their display array is read straight from the tag text.
            if (!sttOrig.contains("new_tag")) {
                String result = sttDatabase.getContent(recordInfo2.getFileId(), recordInfo2.getFileName());
                Logger2.infoWithThread("OrderResultHelper", "getLocalContent:queryVsspInfo:" + result);
                if (TextUtils.isEmpty(result)) return null;
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // routes to the segment parser.
                    if (json.isNull("tag")) {
                        resultType = 0;
                        return parseVsspResult(result);
                    } else {
                        resultType = 1;
                        return parseDisplayResult(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }else {
                resultType = 1;
                return parseNewFormatResult(sttOrig);
            }
    }

    /**
     * Only meaningful after getLocalContent; see the field for the values.
     */
    public int getResultType(){
        return resultType;
    }

    /**
     * Parses a JSON array of recognition items. An item either has json_1best, with its times in
     * begin and end, or has a cn.st object with bg and ed. Items whose text comes out empty are
     * left out. Null or empty input, or any parse error, yields an OrderResult whose sentence list
     * was never set.
     */
    public OrderResult parseSttResult(String c){
        OrderResult result = new OrderResult();
        try {
            if (!TextHelper.isEmpty(c)) {

                JSONArray json = new JSONArray(c);

                List<Sentence> results = new ArrayList<Sentence>();

                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);

                    if (object.isNull("json_1best")) {
                        String text = SpeechResultUtil.parseCnResult(object.toString());
                        if (!TextUtils.isEmpty(text))  {
                            Sentence sentence = new Sentence();
                            JSONObject stJsonObject = object.getJSONObject("cn").getJSONObject("st");

                            String begin = stJsonObject.getString("bg");
                            String end = stJsonObject.getString("ed");
                            // Integer.parseInt throws on a non-numeric bg or ed. The outer catch
                            // then ends parsing before any sentences are stored.
                            sentence.setBg(Integer.parseInt(begin));
                            sentence.setEd(Integer.parseInt(end));

                            sentence.setText(text);
                            results.add(sentence);
                        }
                    } else {
                        String st = object.getString("json_1best");
                        Sentence sentence = new Sentence();

                        if (!TextUtils.isEmpty(st)) {

                            sentence.setBg(Integer.parseInt(object.getString("begin")));
                            sentence.setEd(Integer.parseInt(object.getString("end")));

                            sentence.setText(SpeechResultUtil.parseStResult(st));
                            results.add(sentence);
                        }
                    }
                }

                // Chains the sentences into one continuous timeline: the first starts at 0 and
                // each end becomes the next start. For example, [300-900], [1000-1800] and
                // [2000-2500] become [0-1000], [1000-2000] and [2000-2500]. The last end is
                // replaced by the audio time only when that value is non-empty.
                for (int k = 0; k < results.size(); k ++) {
                    Sentence sentence = results.get(k);
                    if (k == 0) {
                        sentence.setBg(0);
                    }

                    if (k < results.size() - 1) {
                        Sentence tempSentence = results.get(k + 1);
                        sentence.setEd(tempSentence.getBg());
                    }

                    if (k == results.size() - 1) {
                        if (!TextHelper.isEmpty(result.getAudiotime()))
                            sentence.setEd(Integer.parseInt(result.getAudiotime()));

                        Sentence tempSentence = results.get(results.size() - 1);
                        String text = tempSentence.getText();
                        // The last text gets a trailing line break: one \n when it already
                        // contains \r\n, otherwise two, so that a blank line ends the transcript.
                        if (text.contains("\r\n"))
                            text = text + "\n";
                        else
                            text = text + "\n\n";
                        tempSentence.setText(text);
                    }
                }
                result.setOriginalresult(results);
            }
        } catch (Exception e) {
            Logger2.logError("OrderResultHelper","order result get content error",e);
        }
        return result;
    }
    /**
     * Pairs each segment from VsppResultParser with the paragraph text whose key equals the
     * segment's index. The loop runs once per entry in sentenceTexts and skips indexes that have
     * no segment, so the sentence count is the smaller of the two sizes. Returns null when no
     * segments are built.
     */
    private OrderResult parseVsspResult(String info) {
        VsppResultParser parser=new VsppResultParser();
        List<JniVsppResultModel> segments=parser.buildSegments(info, recordInfo2);
        if(segments==null||segments.isEmpty()) {
            return null;
        }
        int segmentSize=segments.size();
        int segIndex;
        String realTag;
        RecognizeResultFile resultFile = new RecognizeResultFile(recordInfo2);
        if(resultFile.exists()){//保存到文件上
            realTag = resultFile.readResult(0);
        }else {//保存到tag上
            realTag = sttDatabase.getTag(recordInfo2.getFileId());
        }
        // Rebuilt on every call, so paragraphs from an earlier recording or call do not leak into
        // this one.
        sentenceTexts=new TreeMap<>(new SentenceKeyComparator());
        fillSentenceTexts(realTag);
        OrderResult mResult=new OrderResult();
        try {
            List<Sentence> results = new ArrayList<Sentence>();
            // Stays true while every paired text is empty. In that case the returned OrderResult
            // carries no sentence list.
            boolean isDefault=true;
            int sentenceTextSize=sentenceTexts.size();
            for(segIndex=0;segIndex<sentenceTextSize;segIndex++){
                if(segIndex<segmentSize) {
                    Sentence sentence = new Sentence();
                    JniVsppResultModel model = segments.get(segIndex);
                    int bg = model.getBgMS();
                    int ed = model.getEdMS();
                    String txt = sentenceTexts.get(String.valueOf(segIndex));
                    if(!TextUtils.isEmpty(txt)&&isDefault){
                        isDefault=false;
                    }
                    sentence.setBg(bg);
                    sentence.setEd(ed);
                    sentence.setText(txt);
                    results.add(sentence);
                }
            }
            if(isDefault){
                return mResult;
            }
            // Applies the same timeline chaining and trailing line break as parseSttResult.
            for (int k = 0; k < results.size(); k ++) {
                Sentence sentence = results.get(k);
                if (k == 0) {
                    sentence.setBg(0);
                }

                if (k < results.size() - 1) {
                    Sentence tempSentence = results.get(k + 1);
                    sentence.setEd(tempSentence.getBg());
                }

                if (k == results.size() - 1) {
                    if (!TextHelper.isEmpty(mResult.getAudiotime()))
                        sentence.setEd(Integer.parseInt(mResult.getAudiotime()));

                    Sentence tempSentence = results.get(results.size() - 1);
                    String text = tempSentence.getText();
                    if (text.contains("\r\n"))
                        text = text + "\n";
                    else
                        text = text + "\n\n";
                    tempSentence.setText(text);
                    long bg = tempSentence.getBg();
                    // A last sentence that starts after 60000, for example at 75000, switches
                    // resultType to 1 even though getLocalContent set 0 for this format.
                    if (bg > 60 * 1000) {//超过60秒
                        resultType = 1;
                    }
                }
            }
            mResult.setOriginalresult(results);
        }catch (Exception e){
            Logger2.debug("OrderResultActivity","",e);
        }
        return mResult;
    }
    /**
     * Takes timings from the display array in the database content and text from sentenceTexts,
     * matched by index. Content without a display array gives null.
     */
    private OrderResult parseDisplayResult(String result) {
        JSONArray jsonArrayResult = null;
        try {
            jsonArrayResult = new JSONObject(result).getJSONArray("display");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonArrayResult==null){
            return null;
        }
        String realTag;
        RecognizeResultFile resultFile = new RecognizeResultFile(recordInfo2);
        if(resultFile.exists()){//保存到文件上
            realTag = resultFile.readResult(0);
        }else {//保存到tag上
            realTag = sttDatabase.getTag(recordInfo2.getFileId());
        }
        sentenceTexts=new TreeMap<>(new SentenceKeyComparator());
        fillSentenceTexts(realTag);
        OrderResult mResult=new OrderResult();
        try {
            List<Sentence> results = new ArrayList<Sentence>();
            int size=sentenceTexts.size();
            int index;
            int length=jsonArrayResult.length();
            for(index=0;index<size;index++){
                if(index<length) {
                    Sentence sentence = new Sentence();
                    JSONObject object=jsonArrayResult.getJSONObject(index);
                    if(object!=null) {
                        // Stored st and et are multiplied by 10, so st 150 becomes 1500.
                        // parseNewFormatResult uses its values unscaled.
                        long st = object.getLong("st")* 10;
                        long et=object.getLong("et")* 10;
                        // Items are paired by position, so display item i takes the text stored
                        // under paragraph key i.
                        String txt = sentenceTexts.get(String.valueOf(index));
                        sentence.setBg(st);
                        sentence.setEd(et);
                        sentence.setText(txt);
                        results.add(sentence);
                    }
                }
            }
            // Same chaining and trailing line break as the other parsers.
            for (int k = 0; k < results.size(); k ++) {
                Sentence sentence = results.get(k);
                if (k == 0) {
                    sentence.setBg(0);
                }

                if (k < results.size() - 1) {
                    Sentence tempSentence = results.get(k + 1);
                    sentence.setEd(tempSentence.getBg());
                }

                if (k == results.size() - 1) {
                    if (!TextHelper.isEmpty(mResult.getAudiotime()))
                        sentence.setEd(Integer.parseInt(mResult.getAudiotime()));

                    Sentence tempSentence = results.get(results.size() - 1);
                    String text = tempSentence.getText();
                    if (text.contains("\r\n"))
                        text = text + "\n";
                    else
                        text = text + "\n\n";
                    tempSentence.setText(text);
                }
            }


            mResult.setOriginalresult(results);
        }catch (Exception e){
            Logger2.logError("OrderResultHelper","get order content error",e);
        }
        return mResult;
    }
    /**
     * Orders keys by their integer value rather than as strings, so "10" sorts after "9". TreeMap
     * lookups also go through this comparator, so a get matches keys by that value.
     */
    class SentenceKeyComparator implements Comparator{
        private SentenceKeyComparator() {}

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareKeys((String)lhs,(String)rhs);
        }

        public int compareKeys(String lhs, String rhs) {
            return TextHelper.parseInt(lhs)-TextHelper.parseInt(rhs);
        }
    }
    /**
     * Expects an array of paragraphs, each with a key p and a list w whose items nest word entries
     * under cn.st.rt[].ws[].cw[]. All words of a paragraph are concatenated and stored under p,
     * with an empty string when none were found. A later paragraph with the same key replaces the
     * earlier one.
     */
    private void fillSentenceTexts(String sttInfo) {
        if(TextUtils.isEmpty(sttInfo)) return;
        String resultString="";
        StringBuilder paragraphText=new StringBuilder();
        try{
            JsonParser2 parser=new JsonParser2();
            JsonArrayNode array=parser.parse(sttInfo).asArray();
            if(null==array) return;
            int p_size=array.size();
            for(int ps=0;ps<p_size;ps++){
                String p=array.get(ps).asObject().get("p").asString();
                JsonArrayNode wArray=array.get(ps).asObject().get("w").asArray();
                // A paragraph without a w array stops the whole fill, leaving only the paragraphs
                // already stored.
                if(null==wArray) return;
                int w_size=wArray.size();
                for(int ws=0;ws<w_size;ws++){
                    JsonObjectNode tmpWObj=wArray.get(ws).asObject();
                    JsonArrayNode rtArray=tmpWObj.getObject("cn").getObject("st").getArray("rt");
                    int rt_size=rtArray.size();
                    for(int rts=0;rts<rt_size;rts++){
                        JsonArrayNode wsArray=rtArray.get(rts).asObject().getArray("ws");
                        int ws_size=wsArray.size();
                        for(int wses=0;wses<ws_size;wses++){
                            JsonArrayNode cwArray=wsArray.get(wses).asObject().getArray("cw");
                            String wordText=extractWordText(cwArray);
                            if(!TextUtils.isEmpty(wordText)) {
                                paragraphText.append(wordText);
                            }
                        }
                    }
                }
                resultString=paragraphText.toString();
                // Empties the builder so the next paragraph starts from nothing.
                paragraphText.delete(0,resultString.length());
                if(!TextUtils.isEmpty(resultString)) {
                    sentenceTexts.put(p,resultString);
                }else{
                    sentenceTexts.put(p,"");
                }
            }


        } catch (Exception e) {
            // Any malformed or missing node lands here; entries put before the failure remain in
            // sentenceTexts.
            Logger2.logError("OrderResultHelper","getSttOriginalInfo result error",e);
        }
    }
    /**
     * Joins the w strings of one cw array in order, with no separator.
     */
    private String extractWordText(JsonArrayNode wArray) throws JSONException {
        StringBuilder sw=new StringBuilder();
        String tmp;
        int w_size=wArray.size();
        for(int ws=0;ws<w_size;ws++){
            JsonObjectNode tmpObj=wArray.get(ws).asObject();
            tmp=tmpObj.get("w").asString();
            sw.append(tmp);
        }
        return sw.toString();
    }
    /**
     * Converts an array of items with startTime, endTime and content into the display format,
     * multiplying the times by 1000 (startTime 3 becomes 3000). The result is written to the
     * result file if it exists, otherwise to the database tag. The new_tag marker makes
     * getLocalContent read it back through parseNewFormatResult.
     */
    public boolean saveOrderResult(String result){
        JsonArrayNode items=new JsonParser2().parse(result).asArray();
        JSONArray displayArray=null;
        JSONObject orderJson=new JSONObject();
        displayArray=new JSONArray();
        try {
            orderJson.put("display", displayArray);
            orderJson.put("new_tag","order_new_type");
            for(int i = 0; i<items.size(); i++){
                JsonObjectNode item = items.get(i).asObject();
                if(item !=null){
                    int startTime = item.get("startTime").asInt()*1000;
                    int endTime = item.get("endTime").asInt()*1000;
                    String text = item.get("content").asString();
                    JSONObject sentenceJson = new JSONObject();
                    sentenceJson.put("st", startTime);
                    sentenceJson.put("et", endTime);
                    sentenceJson.put("text", text);
                    displayArray.put(sentenceJson);
                }
            }
            RecognizeResultFile resultFile = new RecognizeResultFile(recordInfo2);
            if (resultFile.exists()) {//保存到文件上
                return resultFile.saveResult(orderJson.toString());
            } else {
            return sttDatabase.setTag(recordInfo2.getFileId(),orderJson.toString());
            }
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Produces the same output as saveOrderResult, but each item carries cn.st with bg, ed and
     * text, and the times are stored unchanged.
     */
    public boolean saveNewOrderResult(String result){
        JsonArrayNode items=new JsonParser2().parse(result).asArray();
        JSONArray displayArray=null;
        JSONObject orderJson=new JSONObject();
        displayArray=new JSONArray();
        try {
            orderJson.put("display", displayArray);
            orderJson.put("new_tag","order_new_type");
            for(int i = 0; i<items.size(); i++){
                JsonObjectNode item = items.get(i).asObject();
                if(item !=null){
                    JsonObjectNode stObject=item.getObject("cn").getObject("st");
                    int startTime = stObject.get("bg").asInt();
                    int endTime = stObject.get("ed").asInt();
                    String text = stObject.get("text").asString();
                    JSONObject sentenceJson = new JSONObject();
                    sentenceJson.put("st", startTime);
                    sentenceJson.put("et", endTime);
                    sentenceJson.put("text", text);
                    displayArray.put(sentenceJson);
                }
            }
            RecognizeResultFile resultFile = new RecognizeResultFile(recordInfo2);
            if (resultFile.exists()) {//保存到文件上
                return resultFile.saveResult(orderJson.toString());
            } else {
                return sttDatabase.setTag(recordInfo2.getFileId(),orderJson.toString());
            }
        }catch (JSONException e){
            return false;
        }
    }

    /**
     * Reads back the display array written by the save methods; a missing or empty array gives
     * null. Unlike parseDisplayResult, the times are used as stored and the text comes from each
     * item.
     */
    private OrderResult parseNewFormatResult(String result){
        JSONArray jsonArrayResult = null;
        try {
            jsonArrayResult = new JSONObject(result).getJSONArray("display");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if((jsonArrayResult == null) || (jsonArrayResult.length() == 0)){
            return null;
        }

        OrderResult orderResult=new OrderResult();

        try {
            List<Sentence> results = new ArrayList<Sentence>();
            int length=jsonArrayResult.length();
            for(int i=0;i<length;i++){
                Sentence sentence = new Sentence();
                JSONObject jsonObject = jsonArrayResult.getJSONObject(i);
                if (jsonObject!=null) {
                    long st = jsonObject.getLong("st");
                    long et = jsonObject.getLong("et");
                    String text = jsonObject.getString("text");
                    sentence.setBg(st);
                    sentence.setEd(et);
                    sentence.setText(text);
                    results.add(sentence);
                }
            }
            // Same chaining and trailing line break as the other parsers.
            for (int k = 0; k < results.size(); k ++) {
                Sentence sentence = results.get(k);
                if (k == 0) {
                    sentence.setBg(0);
                }

                if (k < results.size() - 1) {
                    Sentence tempSentence = results.get(k + 1);
                    sentence.setEd(tempSentence.getBg());
                }

                if (k == results.size() - 1) {
                    if (!TextHelper.isEmpty(orderResult.getAudiotime()))
                        sentence.setEd(Integer.parseInt(orderResult.getAudiotime()));

                    Sentence tempSentence = results.get(results.size() - 1);
                    String text = tempSentence.getText();
                    if (text.contains("\r\n"))
                        text = text + "\n";
                    else
                        text = text + "\n\n";
                    tempSentence.setText(text);
                }
            }


            orderResult.setOriginalresult(results);
        }catch (Exception e){
            Logger2.logError("OrderResultHelper","get new order content error",e);
        }
        return orderResult;
    }
}
