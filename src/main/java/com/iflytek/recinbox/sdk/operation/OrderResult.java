/*
 * Holds one order's result: audio id, audio time and a list of recognized sentences, plus the
 * inherited code and description. getString joins the sentence texts into one block of text.
 * getTestSentences builds a large fixed list of Chinese sample sentences in the same form.
 */
package com.iflytek.recinbox.sdk.operation;

import java.util.ArrayList;
import java.util.List;

public class OrderResult extends BasicInfo {
	private String							audioid;
	private String							audiotime;

	private List<Sentence>					originalresult;

	public String getAudioid() {
		return audioid;
	}

	public void setAudioid(String audioid) {
		this.audioid = audioid;
	}

	public String getAudiotime() {
		return audiotime;
	}

	public void setAudiotime(String audiotime) {
		this.audiotime = audiotime;
	}

	public List<Sentence> getOriginalresult() {
		return originalresult;
	}

	public void setOriginalresult(List<Sentence> originalresult) {
		this.originalresult = originalresult;
	}

	/**
	 * Appends each sentence's text in list order with no separator, so any line breaks come from
	 * the texts themselves. A null or empty list gives an empty string.
	 */
	public String getString() {
		StringBuffer strBuffer = new StringBuffer();
		if(originalresult != null) {
			int size = originalresult.size();
			for(int i = 0;i<size;i++) {
				strBuffer.append(originalresult.get(i).getText());
			}
		}
		return strBuffer.toString();
	}
	
	/**
	 * The loop runs 240 times and adds 5 sentences each time. It adds a sixth, ending in "\n",
	 * when i is a multiple of 4, which happens 60 times for i = 0, 4, ..., 236. With the closing
	 * sentence that gives 240*5 + 60 + 1 = 1261 entries.
	 */
	private List<Sentence> getTestSentences() {
		List<Sentence> sl = new ArrayList<Sentence>();
		for(int i = 0;i<240;i++) {
			Sentence sen = new Sentence();
			sen.setText("首先，然后就传教的寒假的这个概念，");
			sl.add(sen);
			
			Sentence sen2 = new Sentence();
			sen2.setText("他会热爱对他人这个他人，那我作为一个第一二次元，");
			sl.add(sen2);
			
			Sentence sen3 = new Sentence();
			sen3.setText("我会去回去发现这种是也可能哪些人是");
			sl.add(sen3);
			
			Sentence sen4 = new Sentence();
			sen4.setText("有潜力成为这个这个他就有这种能力对呀，");
			sl.add(sen4);
			
			Sentence sen5 = new Sentence();
			sen5.setText("第一句话是这个加载完文件凑100字啊啊，");
			sl.add(sen5);
			
			if(i%4 == 0){
				Sentence sen6 = new Sentence();
				sen6.setText("这是要分段的地方。\n");
				sl.add(sen6);
			}
		}
		
		// The final sentence ends with two newlines, so getString output ends in a blank line.
		Sentence sen = new Sentence();
		sen.setText("这是最后一句，\n\n");
		sl.add(sen);
		
		return sl;
	}
}
