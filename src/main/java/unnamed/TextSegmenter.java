/*
 * Selects the passages of a multi-line transcript that are worth marking. Each line is split into
 * clauses that end in ，, 。, ？ or a newline. The first of PATTERNS found in a clause keeps that
 * clause and the next STEP_COUNTS[i] − 1 clauses; a clause ending in a newline ends any run and is
 * judged on its own. Kept clauses come back as Segments holding the line index and a character
 * range within it, with touching pieces of the same line merged. PATTERNS and STEP_COUNTS are
 * parallel arrays of 36 entries and must stay in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSegmenter {

    /**
     * Order matters because the first match wins: 达到目的 matches zero-based entry 13 before the
     * broader 达到 entry 27, giving a run of 5 rather than 6.
     */
    private static final Pattern[] PATTERNS = {
            //带有总结性语气的关键字
            Pattern.compile("综合"),
            Pattern.compile("结论"),
            Pattern.compile("总结"),
            Pattern.compile("总之"),
            Pattern.compile("结果"),
            Pattern.compile("指导"),
            Pattern.compile("研究"),
            Pattern.compile("概括"),
            Pattern.compile("回顾"),
            Pattern.compile("分析"),
            Pattern.compile("成绩"),
            Pattern.compile("成果"),
            Pattern.compile("阶段"),
            Pattern.compile("达到([\\S]+)?目的"),
            Pattern.compile("产生([\\S]+)?影响"),
            Pattern.compile("完成([\\S]+)?目标"),
            Pattern.compile("另外"),
            Pattern.compile("再一个"),
            Pattern.compile("最终"),
            Pattern.compile("首先"),
            Pattern.compile("其次"),
            Pattern.compile("最后"),
            Pattern.compile("第([1-9]+|[一二三四五六七八九十])"),
            Pattern.compile("(有|共|分|采用了)([1-9]+|[一二三四五六七八九十])种方法"),
            Pattern.compile("所以"),
            Pattern.compile("但是"),
            Pattern.compile("其实"),
            //主谓结构特征词语
            Pattern.compile("达到[\\S]+"),
            Pattern.compile("获([\\S]+)?奖"),
            Pattern.compile("我们希望[\\S]+"),
            Pattern.compile("这个很重要"),
            Pattern.compile("从([\\S]+)?角度看"),
            Pattern.compile("夯实([\\S]+)?基础"),
            Pattern.compile("整合([\\S]+)?资源"),
            Pattern.compile("围绕([\\S]+)?目标"),
            Pattern.compile("促进([\\S]+)?发展"),
    };

    /**
     * Gives the run length for each pattern, including the matched clause, so a value of 1 keeps
     * only that clause, as with 成果 at entry 11.
     */
    private static final int[] STEP_COUNTS = {
            //带有总结性语气的关键字
            6, 4, 6, 5, 6, 4, 6, 6,
            6, 6, 6, 1, 6, 5, 6, 1,
            6, 6, 5, 6, 6, 6, 6, 2,
            6, 6, 6,
            //主谓结构特征词语
            6, 5, 2, 6, 6,
            6, 6, 3, 6,
    };

    /**
     * 标记段落的描述信息
     */
    public static class Segment {
        public int index;   //段落的编号
        public int start;   //段落的起始位置
        /**
         * Exclusive: a clause of 4 characters starting at 0 gives start 0 and end 4.
         */
        public int end;     //段落的结束位置

        public Segment(int index, int start, int end) {
            this.index = index;
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "index: " + index + ",start: " + start + ",end: " + end;
        }
    }

    /**
     * Merges only neighbours in list order, written as (index,start,end): (0,0,5) then (0,5,9)
     * become (0,0,9), while (0,0,5) then (0,6,9), or a different index, stay apart. The stored
     * Segment objects are changed in place.
     */
    private static ArrayList<Segment> mergeSegments(ArrayList<Segment> oldSegments) {
        ArrayList<Segment> newSegments = new ArrayList<>();
        Segment storedSegment = null;
        for (Segment curSegment : oldSegments) {
            if (storedSegment != null) {
                if (storedSegment.index == curSegment.index && storedSegment.end == curSegment.start) {
                    //两个Segment属于同一条，并且是紧邻的，所以合并
                    storedSegment.end = curSegment.end;
                }
                else {
                    newSegments.add(storedSegment);
                    storedSegment = curSegment;
                }
            }
            else {
                storedSegment = curSegment;
            }
        }
        if (storedSegment != null) {
            newSegments.add(storedSegment);
        }
        return newSegments;
    }


    //segment the text into segments and return the positions of the segments
    public static ArrayList<Segment> segment(String[] text) {
        ArrayList<Segment> segments = new ArrayList<>();
        // Holds the clause text so far. A line that ends without a delimiter leaves its last piece
        // here, so that piece joins the next line's first clause for matching, and the Segments of
        // that clause carry two different line indices.
        StringBuffer stringBuffer = new StringBuffer("");
        ArrayList<Segment> tempSegments = new ArrayList<>();
        int skipSentenceNum = 0;
        for (int index = 0; index < text.length; index++) {
            //按正则分割字符串，并保留分割符(split的API不能保留字符串)
            String oneLine = text[index];
            String[] sentences = splitKeeping(oneLine, "[，。？\\n]");
            int indexInOneLine = 0;
            for (String sentence : sentences) {
                stringBuffer.append(sentence);
                // Pieces are recorded before the decision and are either all added or discarded
                // when the clause ends.
                tempSegments.add(new Segment(index, indexInOneLine, indexInOneLine + sentence.length()));
                indexInOneLine += sentence.length();
                if (sentence.endsWith("，") || sentence.endsWith("。") || sentence.endsWith("？") || sentence.endsWith("\n")) {
                    String lastSentence = stringBuffer.toString();
                    stringBuffer = new StringBuffer("");
                    if (sentence.endsWith("\n")) {
                        // A newline ends any run before this clause is judged, so the clause is
                        // matched on its own.
                        skipSentenceNum = 0;
                    }
                    if (skipSentenceNum > 0) {
                        //这一条在前一条的预测范围内,可以不做预测了
                        --skipSentenceNum;
                        segments.addAll(tempSegments);
                    }
                    else {
                        //预测这一条文本是否值得记录Segment，以及预测接下来几条也值得记录
                        int matchIndex = indexOfMatch(lastSentence, PATTERNS);
                        if (matchIndex >= 0) {
                            // For example, 结论 at entry 1 has step 4, leaving 3, so the next three
                            // clauses are kept without matching; a match inside them does not
                            // extend the run.
                            skipSentenceNum = STEP_COUNTS[matchIndex] - 1;
                            segments.addAll(tempSegments);
                        }
                    }
                    tempSegments.clear();
                }
            }
        }
        // Trailing text with no delimiter is kept if a run is still open or if it matches a
        // pattern itself.
        if (stringBuffer.length() > 0
                && (skipSentenceNum > 0 || indexOfMatch(stringBuffer.toString(), PATTERNS) >= 0)) {
            segments.addAll(tempSegments);
        }
        return mergeSegments(segments);
    }



    //查找匹配正则表达式
    private static int indexOfMatch(String s, Pattern[] patterns) {
        for (int i = 0; i < patterns.length; i++) {
            Matcher matcher = patterns[i].matcher(s);
            // find searches anywhere in the clause, not the whole string.
            if (matcher.find()) {
                return i;
            }
        }
        return -1;
    }



    /**
     * split字符串的功能，但保留了split后面的分割字符
     */
    private static String[] splitKeeping(String input, String pattern) {
        // For example, 甲，乙 splits into 甲， and 乙; an empty line gives no pieces and so adds
        // nothing.
        Matcher m = Pattern.compile(pattern).matcher(input);
        int lastEnd = 0;
        ArrayList<String> splitStrings = new ArrayList<>();
        while (m.find()) {
            splitStrings.add(input.substring(lastEnd, m.end()));
            lastEnd = m.end();
        }
        // Add remaining text if last split wasn't at end of input
        if (lastEnd < input.length()) {
            splitStrings.add(input.substring(lastEnd, input.length()));
        }
        String[] result = new String[splitStrings.size()];
        splitStrings.toArray(result);
        return result;
    }


}
