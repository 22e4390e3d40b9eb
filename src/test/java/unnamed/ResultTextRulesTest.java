/*
 * Tests the rules behind the result page. These cover how OrderResultHelper picks stored results
 * from the result file, the tag or the content; how server results in two JSON shapes are parsed
 * and saved; how SentenceLocator finds a sentence by time; how TextSegmenter marks key sentences;
 * and how VsppResultParser joins short speech runs. Each test starts past the privacy agreement
 * with record a, of type 0, inserted and its record folder created. assertSentences compares each
 * sentence's begin, end and text against flat triples.
 */
package unnamed;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the result page rests on: stored result formats, sentence lookup by time, key marks. */
@RunWith(RobolectricTestRunner.class)
public class ResultTextRulesTest {
    /** Words of two paragraphs as the speech result tag holds them. */
    static final String WORDS = "[{\"p\":\"0\",\"w\":[{\"cn\":{\"st\":{\"rt\":[{\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},"
            + "{\"cw\":[{\"w\":\"。\"}]}]}]}}}]},{\"p\":\"1\",\"w\":[{\"cn\":{\"st\":{\"rt\":[{\"ws\":[{\"cw\":[{\"w\":\"再见\"}]}]}]}}}]}]";

    private RecinboxApp app;
    private RecordInfo record;

    @Before
    public void newProcess() throws Exception {
        app = HistoryListActivityTest.newProcessPastAgreement();
        record = new RecordInfo();
        record.setFileId("a");
        // The folder is made so that files derived from this path, such as the result file the
        // first test writes, can be created.
        File audio = new File(RecordStorage.getRecordDirPath("0") + "a.lyb");
        audio.getParentFile().mkdirs();
        record.setFileName(audio.getPath());
        record.setTitle("Memo");
        record.setType("0");
        assertTrue(RecordInfoAdapter.getInstance(app).insert2(record));
    }

    @Test
    public void savedResultIsReadFromTheResultFileBeforeTheTag() throws Exception {
        // A tag is stored as well, so getting the result-file text shows that the file is read
        // before the tag; result type 1 goes with this source.
        FileInfoAdapter.getInstance(app).setTag("a", "{\"display\":[{\"st\":0,\"et\":9,\"text\":\"标签\"}],\"new_tag\":\"order_new_type\"}");
        write(RecordStorage.toSttPath(record.getFileName()), "{\"display\":[{\"st\":300,\"et\":1000,\"text\":\"甲，\"},"
                + "{\"st\":1200,\"et\":2000,\"text\":\"乙。\"}],\"new_tag\":\"order_new_type\"}");
        // Display items at 300–1000 and 1200–2000 ms come out as 0–1200 and 1200–2000.
        OrderResultHelper helper = new OrderResultHelper(app, record);
        // The first starts at 0, each ends where the next begins, the last gets its paragraph end.
        assertSentences(helper.getLocalContent(), 0, 1200, "甲，", 1200, 2000, "乙。\n\n");
        assertEquals(1, helper.getResultType());
    }

    @Test
    public void resultFromTheServerIsParsedInBothShapesAndSavedForTheNextOpening() throws Exception {
        // The first item is the cn.st form with bg and ed as strings; the second keeps its text in
        // a json_1best string, with begin and end beside it; 120–900 and 900–2000 become 0–900 and
        // 900–2000.
        String content = "[{\"cn\":{\"st\":{\"bg\":\"120\",\"ed\":\"900\",\"text\":\"甲\"}}},"
                + "{\"json_1best\":\"{\\\"st\\\":{\\\"text\\\":\\\"乙\\\"}}\",\"begin\":\"900\",\"end\":\"2000\"}]";
        OrderResultHelper helper = new OrderResultHelper(app, record);
        assertSentences(helper.parseSttResult(content), 0, 900, "甲", 900, 2000, "乙\n\n");

        // Saved as the server sends it (cn.st form), read back as the page shows it.
        String fresh = "[{\"cn\":{\"st\":{\"bg\":0,\"ed\":800,\"text\":\"丙\"}}},{\"cn\":{\"st\":{\"bg\":800,\"ed\":1500,\"text\":\"丁\"}}}]";
        // saveNewOrderResult returns true once written; a new helper reads it back, showing the
        // result comes from storage and not from this helper.
        assertTrue(helper.saveNewOrderResult(fresh));
        assertSentences(new OrderResultHelper(app, record).getLocalContent(), 0, 800, "丙", 800, 1500, "丁\n\n");
        // The one-minute trial's list (seconds) is saved in ms.
        assertTrue(helper.saveOrderResult("[{\"startTime\":0,\"endTime\":2,\"content\":\"戊\"},{\"startTime\":2,\"endTime\":5,\"content\":\"己\"}]"));
        assertSentences(new OrderResultHelper(app, record).getLocalContent(), 0, 2000, "戊", 2000, 5000, "己\n\n");
    }

    @Test
    public void speechSegmentsTakeTheirTextsFromTheTagWords() throws Exception {
        // The tag supplies the words of two paragraphs, while the content supplies only times and
        // roles.
        FileInfoAdapter.getInstance(app).setTag("a", WORDS);
        // VSPP segments (10 ms units): runs shorter than 3 s join the next one.
        FileInfoAdapter.getInstance(app).setContent("a",
                "{\"display\":[{\"st\":0,\"et\":300,\"role\":1},{\"st\":300,\"et\":350,\"role\":1},{\"st\":350,\"et\":700,\"role\":2}]}");
        OrderResultHelper helper = new OrderResultHelper(app, record);
        // 0–300 is exactly 3 s and stays on its own, while 300–350 is 0.5 s and joins 350–700,
        // giving 0–3000 and 3000–7000 ms, each filled with one paragraph's words; result type is 0
        // for this source.
        assertSentences(helper.getLocalContent(), 0, 3000, "你好。", 3000, 7000, "再见\n\n");
        assertEquals(0, helper.getResultType());

        // With a "tag" key the display items are the sentences themselves, times ×10.
        FileInfoAdapter.getInstance(app).setContent("a",
                "{\"tag\":\"1\",\"display\":[{\"st\":10,\"et\":150},{\"st\":150,\"et\":300}]}");
        helper = new OrderResultHelper(app, record);
        // Times 10–150 and 150–300 become 100–1500 and 1500–3000 ms, with the first begin moved to
        // 0.
        assertSentences(helper.getLocalContent(), 0, 1500, "你好。", 1500, 3000, "再见\n\n");
        assertEquals(1, helper.getResultType());
    }

    @Test
    public void sentenceIsFoundByTimeSkippingEmptyOnes() {
        // Times before the first sentence map to 0 and times past the last to 3; 3000 lies in the
        // empty sentence, so with skipping it gives the next non-empty one, 3, and without
        // skipping it gives the empty one, 2.
        SentenceLocator locator = new SentenceLocator(Arrays.asList(new Sentence(0, 1000, "a"),
                new Sentence(1000, 2500, "b"), new Sentence(2500, 4000, ""), new Sentence(4000, 5000, "c")));
        long[] times = {-5, 0, 999, 1000, 1800, 3000, 9000};
        int[] expected = {0, 0, 0, 1, 1, 3, 3};
        for (int i = 0; i < times.length; i++) {
            assertEquals("at " + times[i], expected[i], locator.locateSentence(times[i], true));
        }
        assertEquals(2, locator.locateSentence(3000, false));
        SentenceLocator trailingEmpty = new SentenceLocator(Arrays.asList(new Sentence(0, 1000, "a"), new Sentence(1000, 2000, "")));
        // An empty sentence with no non-empty one after it gives NOT_FOUND.
        assertEquals(SentenceLocator.NOT_FOUND, trailingEmpty.locateSentence(1500, true));
    }

    @Test
    public void keyMarksCoverTheMatchAndItsReachUntilTheParagraphEnds() {
        // Each mark holds a sentence index and a character range; the 10-character key sentence is
        // marked whole, and the next sentence is marked over its 3 characters before the newline,
        // leaving the last sentence unmarked.
        List<TextSegmenter.Segment> marks = TextSegmenter.segment(new String[]{
                "你好。", "总结一下，预算够了。", "闲聊。\n", "天气。"});
        // "总结" marks its sentence and the next five; the paragraph end stops the reach.
        assertEquals("[index: 1,start: 0,end: 10, index: 2,start: 0,end: 3]", marks.toString());
    }

    @Test
    public void lastSentenceWithoutEndMarkIsMarkedToo() {
        // The key sentence at the end has no end mark and is still marked over all 4 characters.
        List<TextSegmenter.Segment> marks = TextSegmenter.segment(new String[]{"你好。", "总结一下"});
        assertEquals("[index: 1,start: 0,end: 4]", marks.toString());
    }

    @Test
    public void speechShorterThanTheMinimumIsOneSegmentFromTheStart() {
        // 10 ms units: two runs of 1 s each, 2 s in all.
        List<JniVsppResultModel> segments = new VsppResultParser().buildSegments(
                "{\"display\":[{\"st\":0,\"et\":100,\"role\":1},{\"st\":100,\"et\":200,\"role\":1}]}", record);
        // No run reaches the minimum, yet instead of none one segment spanning 0–2000 ms comes
        // back.
        assertEquals(1, segments.size());
        assertEquals(0, segments.get(0).getBgMS());
        assertEquals(2000, segments.get(0).getEdMS());
    }

    // ---------------------------------------------------------------------------------------

    private static void assertSentences(OrderResult result, Object... expected) {
        // Expected values come as begin, end and text triples, so the sentence count is a third of
        // their number; begins and ends are compared as longs so plain ints can be passed.
        List<Sentence> list = result.getOriginalresult();
        assertEquals(expected.length / 3, list.size());
        for (int i = 0; i < list.size(); i++) {
            Sentence s = list.get(i);
            assertEquals(((Number) expected[3 * i]).longValue(), s.getBg());
            assertEquals(((Number) expected[3 * i + 1]).longValue(), s.getEd());
            assertEquals(expected[3 * i + 2], s.getText());
        }
    }

    /**
     * Writes the text as UTF-8 bytes, replacing any file already there.
     */
    private static void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
