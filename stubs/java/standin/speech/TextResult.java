/*
 * Part of the JSAPI recognizer stand-in (see TextRecognizer): the final result of a text heard,
 * accepted with the tokens and tags of the rule it matched, or rejected with the words heard.
 */
package standin.speech;

import java.applet.AudioClip;

import javax.speech.recognition.FinalRuleResult;
import javax.speech.recognition.Grammar;
import javax.speech.recognition.ResultListener;
import javax.speech.recognition.ResultToken;
import javax.speech.recognition.RuleGrammar;

class TextResult implements FinalRuleResult {
	final TextRuleGrammar grammar;
	final String ruleName;
	final ResultToken[] tokens;
	final String[] tags;

	TextResult(TextRuleGrammar grammar, String ruleName, String[] tokens, String[] tags, long time) {
		this.grammar = grammar;
		this.ruleName = ruleName;
		this.tags = tags;
		this.tokens = new ResultToken[tokens.length];
		for (int i = 0; i < tokens.length; i++)
			this.tokens[i] = new Token(tokens[i], time);
	}

	public int getResultState() { return grammar != null ? ACCEPTED : REJECTED; }
	public Grammar getGrammar() { return grammar; }
	public int numTokens() { return tokens.length; }
	public ResultToken getBestToken(int i) { return tokens[i]; }
	public ResultToken[] getBestTokens() { return tokens; }
	public ResultToken[] getUnfinalizedTokens() { return new ResultToken[0]; }
	public String[] getTags() { return tags; }
	public int getNumberGuesses() { return grammar != null ? 1 : 0; }
	public ResultToken[] getAlternativeTokens(int guess) { return guess == 0 ? tokens : null; }
	public RuleGrammar getRuleGrammar(int guess) { return guess == 0 ? grammar : null; }
	public String getRuleName(int guess) { return guess == 0 ? ruleName : null; }
	public boolean isAudioAvailable() { return false; }
	public boolean isTrainingInfoAvailable() { return false; }
	public void releaseAudio() {}
	public void releaseTrainingInfo() {}

	public AudioClip getAudio() { throw new UnsupportedOperationException(); }
	public AudioClip getAudio(ResultToken from, ResultToken to) { throw new UnsupportedOperationException(); }
	public void tokenCorrection(String[] correct, ResultToken from, ResultToken to, int type) { throw new UnsupportedOperationException(); }
	/**
	 * Listeners cannot be attached to a single result here, unlike JSAPI, which accepts them.
	 */
	public void addResultListener(ResultListener listener) { throw new UnsupportedOperationException(); }
	public void removeResultListener(ResultListener listener) { throw new UnsupportedOperationException(); }

	class Token implements ResultToken {
		final String text;
		final long time;

		Token(String text, long time) {
			this.text = text;
			this.time = time;
		}

		public String getWrittenText() { return text; }
		public String getSpokenText() { return text; }
		/**
		 * Start and end time are the same moment, when the text was heard, where a JSAPI engine
		 * gives the span of the speech.
		 */
		public long getStartTime() { return time; }
		public long getEndTime() { return time; }
		public int getCapitalizationHint() { return CAP_AS_IS; }
		public int getSpacingHint() { return SEPARATE; }
		public javax.speech.recognition.Result getResult() { return TextResult.this; }
	}
}
