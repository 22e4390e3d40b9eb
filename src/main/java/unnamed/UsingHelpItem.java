/*
 * Holds one help entry's title and answer, each with a getter and setter, plus an int type that
 * can only be set.
 */
package unnamed;

public class UsingHelpItem {
	private String title;
	private String answer;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setType(int type) {
		this.type = type;
	}
}
