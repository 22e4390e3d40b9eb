/*
 * Builds the display text of a recording's transcript from stored data, either per sentence or as
 * one string. The constructor picks one of two paths. When the tag that FileInfoAdapter stores for
 * the file contains "new_tag", it parses a JSON "display" array into Sentence objects inside an
 * OrderResult. Otherwise loadResults fills wordCache from the tag JSON and calls the inherited
 * queryPartInfo or queryOrgInfo. Per-sentence lookups prefer marked words, then sentences, then
 * textCache, then text rebuilt from sttMap candidate words. getFullText joins those lookups, or
 * returns the parsed sentences on its first call after the "new_tag" path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayRecordRecognizeHelper extends AbsRecognizeHelper {

    /**
     * Set only when the constructor parsed a "new_tag" result. getFullText clears it after one
     * use, so later calls build the text from database content instead.
     */
    private boolean useOriginalResult = false;
    /**
     * Filled by convertToDomain on the "new_tag" path and again by getOriginalText. On the other
     * path it stays null, and getSentenceText falls back to the caches.
     */
    List<Sentence> sentences;
    /**
     * Segments built lazily by getFullText from database content. Once non-null they are kept, and
     * their count fixes how many sentence indexes getFullText asks for.
     */
    private ArrayList<JniVsppResultModel> cachedModels;


    /**
     * Keyed by the sentence index as a decimal string. Only non-empty rebuilds are stored, so an
     * empty rebuild is retried on every request.
     */
    private HashMap<String, String> textCache = new HashMap<String, String>(); //text 字面量缓存
    /**
     * Keyed by the "p" value from the tag JSON and holding its "w" value. The "###" and "***"
     * values are turned into null and empty text by getResultWord.
     */
    private HashMap<String, String> wordCache = new HashMap<String, String>();//标记词缓存

    /**
     * Null unless the "new_tag" path parsed a non-empty display array.
     */
    private OrderResult orderResult;



    public PlayRecordRecognizeHelper(Context context, RecordInfo recordInfo) {
        super(context, recordInfo);
        useOriginalResult = false;
        orderResult = null;

        // Only a non-empty tag containing "new_tag" takes the parsed-display path. Anything else,
        // including a null tag, loads the word cache and per-sentence results.
        String result = FileInfoAdapter.getInstance(this.context).getTag(this.recordInfo.getFileId());
        if (!TextUtils.isEmpty(result) && result.contains("new_tag")) {
            AppLogger.debug("PlayRecordRecognizeHelper", "result" + result);
            useOriginalResult = true;
            orderResult = parseSttResult(result);
        } else {
            loadResults();
        }
    }

    /**
     * Tries three sources in order and moves on whenever the current one yields null or empty
     * text. First comes the sentence list, used only for an in-range index with a non-null entry,
     * then textCache, then a fresh rebuild from sttMap.
     */
    public String getSentenceText(int pages) {
        AppLogger.debug("PlayRecordRecognizeHelper", "orgText:index" + pages);

        String orgTxt = null;
        if (sentences != null && !sentences.isEmpty() && pages < sentences.size()){
            // Indexes past the end of sentences fall through to the lookups below.
            if (sentences.get(pages) != null) {
                AppLogger.debug("PlayRecordRecognizeHelper", sentences.get(pages).getText());
                orgTxt = (sentences.get(pages).getText());
            }
        }
        if (TextUtils.isEmpty(orgTxt)) {
            orgTxt = textCache.get(Integer.toString(pages));
        }
        if (TextUtils.isEmpty(orgTxt)) {
            orgTxt = extractOriginalText(pages);
        }

        return orgTxt;
    }

    /**
     * Turns the stored marking into three outcomes. "###" becomes null, so callers fall back to
     * recognized text. "***" becomes an empty string, so the sentence shows blank. Any other
     * value, or a missing entry (null), is returned as is.
     */
    public String getResultWord(int page) {
        String word = wordCache.get(Integer.toString(page));
        if ("###".equals(word)) {
            word = null;
        }
        if ("***".equals(word)) {
            word = "";
        }
        return word;
    }

    /**
     * Only acts when the result file was loaded partially; it then pulls the rest with
     * queryOrgInfo.
     */
    public void loadRemainder() {
        if (resultFile.isPartialLoad()) {
            queryOrgInfo();
        }
    }

    /**
     * A null recordInfo stops before any loading. parseWordCache runs before the query and may
     * already put entries into sttMap. Any exception, including malformed tag JSON, is only
     * logged, and whatever was cached up to that point is kept.
     */
    public void loadResults() {
        try {
            if (recordInfo == null) {
                return;
            }
            parseWordCache();
            if (resultFile.isPartialLoad()) {
                AppLogger.debug("PlayRecordRecognizeHelper","加载部分");
                queryPartInfo();
            } else {
                AppLogger.debug("PlayRecordRecognizeHelper","加载全部");
                queryOrgInfo();
            }

        } catch (Exception e) {
            AppLogger.debug("PlayRecordRecognizeHelper","",e);
        }
    }

    /**
     * Each array item needs both "p" and "w"; a missing key makes getString throw, which ends the
     * loop and is logged by loadResults. For a "###" item, sttMap gets an object whose "w" is an
     * empty array, so extractOriginalText rebuilds an empty string for that sentence. The "p"
     * written into that object is the array position i.
     */
    private void parseWordCache() throws JSONException {
        //获取标记词信息
        String json = dbHelper.getTag(recordInfo.getFileId());
        if (!TextUtils.isEmpty(json)){
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i=0;i<size;i++){
                JSONObject object = array.getJSONObject(i);

                String pages = object.getString("p");//第几句
                String words = object.getString("w");//这一句中被选中的词

                if ("###".equals(words)){
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("p", i);
                    jsonObject.put("w", jsonArray);
                    sttMap.put(pages,jsonObject.toString());
                }
                wordCache.put(pages, words);
            }
        }
    }

    /**
     * Reads the raw JSON for the sentence from sttMap and walks w, then cn.st.rt, then ws, then
     * cw, appending the best candidate of each word group. A missing entry returns null. A failure
     * part-way is logged, and the text collected so far is still returned and cached if non-empty.
     */
    private String extractOriginalText(int pages) {
        String key = Integer.toString(pages);
        StringBuilder orgBuilder = new StringBuilder();
        try {
            String json = sttMap.get(key);
            AppLogger.debug("PlayRecordRecognizeHelper", "原始json：" + json);
            if (json == null) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(json);
            JSONArray w = jsonObject.getJSONArray("w");
            if (w == null) {
                return null;
            }
            int wLength = w.length();
            // 遍历句子
            for (int i = 0; i < wLength; i++) {
                JSONArray rt = w.getJSONObject(i).getJSONObject("cn")
                        .getJSONObject("st").getJSONArray("rt");
                int rtLength = rt.length();

                // 遍历 rt
                for (int j = 0; j < rtLength; j++) {
                    JSONArray ws = rt.getJSONObject(j).getJSONArray("ws");
                    int wsLength = ws.length();

                    // 遍历 ws
                    for (int k = 0; k < wsLength; k++) {
                        JSONArray cw = ws.getJSONObject(k).getJSONArray("cw");
                        String orgWord = pickBestWord(cw);
                        if (!TextUtils.isEmpty(orgWord)) {
                            orgBuilder.append(orgWord);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.debug("PlayRecordRecognizeHelper", "getSttOriginalInfo exception:", e);
        }
        String value = orgBuilder.toString();
        if (!TextUtils.isEmpty(value)) {
            textCache.put(key, value);
        }

        return value;
    }

    /** 从候选词列表中挑出置信度最高的词，低于80时用[[ ]]包裹 */
    private String pickBestWord(JSONArray cw) throws JSONException {
        int cwLength = cw.length();
        int bestScore = 0;
        String bestWord = "";
        for (int l = 0; l < cwLength; l++) {
            JSONObject cwObj = cw.getJSONObject(l);
            // Confidence wc is scaled to an integer percentage by truncation; for example, 0.5
            // gives 50, which is below 80, so the word is bracketed. Because the comparison is >=,
            // the later of equally scored candidates wins, and an empty cw list yields "[[]]".
            int score = (int) (cwObj.getDouble("wc") * 100);
            if (score >= bestScore) {
                bestScore = score;
                bestWord = cwObj.getString("w");
            }
        }

        if (bestScore >= 80) {
            return bestWord;
        } else {
            return "[[" + bestWord + "]]";
        }
    }

    /**
     * Synchronized so that callers take turns through the lazy load of cachedModels. With no
     * content, or when the parser gives null, the result is an empty string. Otherwise each model
     * index is resolved through getSentenceOrFallback, and empty pieces are skipped.
     */
    public synchronized String getFullText(){
        if(useOriginalResult){
            useOriginalResult = false;
            return getOriginalText();
        }

        StringBuilder show = new StringBuilder();
        if(cachedModels == null){
            String json = dbHelper.getContent(recordInfo.getFileId(),
                    recordInfo.getFileName());

            VsppResultParser parser = new VsppResultParser();
            if (!TextUtils.isEmpty(json)) {
                cachedModels = parser.buildSegments(json, recordInfo);
            }
        }

        if(cachedModels == null){
            return  "";
        }
        for (int i = 0; i < cachedModels.size(); i++) {
            String showText = getSentenceOrFallback(i);
            if (!TextHelper.isEmpty(showText)) {
                show.append(showText);
            }
        }

        return show.toString();
    }

    /**
     * An empty string from a "***" marking is still returned as is. Recognized text has its
     * low-confidence [[ ]] markers stripped. null comes back when nothing is found, and
     * getFullText skips it.
     */
    private String getSentenceOrFallback(int index){
        // 优先使用已保存的标记结果
        String resultWord = getResultWord(index);

        if (resultWord != null) {
            return resultWord;
        }

        // 否则使用原始识别结果
        String orgTxt = getSentenceText(index);

        if(orgTxt != null) {
            return orgTxt.replace("[[", "").replace("]]", "");
        }
        return orgTxt;
    }

    /**
     * Replaces sentences with the parsed result's list, so later getSentenceText calls read the
     * same sentences. Returns an empty string when nothing was parsed.
     */
    private String getOriginalText(){

        StringBuilder show = new StringBuilder();
        if(orderResult == null){
            return show.toString();
        }

        sentences = orderResult.getOriginalresult();
        if (sentences == null || sentences.isEmpty()){
            return show.toString();
        }

        int size = sentences.size();
        for (int i=0;i<size;i++){
            String showText = sentences.get(i).getText();
            if(!TextHelper.isEmpty(showText)){
                show.append(showText);
            }
        }

        return show.toString();
    }
    //将保存在本地的全文字符串解析成list
    private OrderResult parseSttResult(String result) {
        // Only a top-level object with a non-empty "display" array produces a model. Invalid JSON
        // is printed and, like a missing or empty array, yields null.
        AppLogger.debug("PlayRecordRecognizeHelper", result);
        JSONArray display = null;
        try {
            JSONObject object = new JSONObject(result);
            display = object.getJSONArray("display");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (display == null || display.length() == 0) {
            return null;
        }
        OrderResult model = new OrderResult();

        // 解析时间戳信息
        convertToDomain(display, model);

        return model;
    }

    /**
     * Each display item supplies st, et and text. The timing pass then makes the sentences
     * contiguous: the first starts at 0 and each one ends where the next begins. For example,
     * starts of 500, 2000 and 4100 become spans 0 to 2000 and 2000 to 4100, and the last keeps its
     * own et unless the model already carries an audio time. Line breaks are removed from the last
     * sentence's text. Any exception is swallowed, which can leave sentences partly filled and the
     * model without an original result.
     */
    private void convertToDomain(JSONArray display, OrderResult model) {
        try {
            sentences = new ArrayList<>();
            int size = display.length();

            // 将转写结果填入sentences列表中
            for(int i = 0; i < size; i++){
                Sentence sentence = new Sentence();
                JSONObject jsonObject = display.getJSONObject(i);
                if (jsonObject == null){
                    continue;
                }
                long st = jsonObject.getLong("st");
                long et = jsonObject.getLong("et");
                String text = jsonObject.getString("text");
                sentence.setBg(st);
                sentence.setEd(et);
                sentence.setText(text);
                sentences.add(sentence);
            }
            int sentenceSize = sentences.size();
            for (int i = 0; i < sentenceSize; i++){
                Sentence sentence = sentences.get(i);
                if (i == 0 ){//第一句需要更改bg为0
                    sentence.setBg(0);
                }
                if (i < sentenceSize - 1) {
                    sentence.setEd(sentences.get(i + 1).getBg());//用下一句的bg更新该句的ed
                }
                if (i == (sentenceSize - 1)){//最后一句需要注意
                    if (!TextHelper.isEmpty(model.getAudiotime())){
                        sentence.setEd(Integer.parseInt(model.getAudiotime()));
                    }
                    //去除回车换行
                    Sentence lastSentence = sentences.get(sentences.size() - 1);
                    String sentenceText = lastSentence.getText();
                    sentenceText = sentenceText.replace("\r","");
                    sentenceText = sentenceText.replace("\n","");
                    lastSentence.setText(sentenceText);
                }
            }
            model.setOriginalresult(sentences);

            Iterator it = sentences.iterator();
            while(it.hasNext()){
                Sentence sen = (Sentence) (it.next());
                AppLogger.debug("PlayRecordRecognizeHelper", "sentence处理结果：" + sen.toString());
            }
        } catch (Exception e){
            // ignore
        }

    }

}
