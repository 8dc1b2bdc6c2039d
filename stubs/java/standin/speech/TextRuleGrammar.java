/*
 * Part of the JSAPI recognizer stand-in (see TextRecognizer): a rule grammar whose enabled public
 * rules, built of tokens, tags and alternatives, are matched against the words heard.
 */
package standin.speech;

import java.util.Hashtable;
import java.util.Vector;

import javax.speech.recognition.FinalRuleResult;
import javax.speech.recognition.GrammarListener;
import javax.speech.recognition.Recognizer;
import javax.speech.recognition.ResultListener;
import javax.speech.recognition.Rule;
import javax.speech.recognition.RuleAlternatives;
import javax.speech.recognition.RuleGrammar;
import javax.speech.recognition.RuleName;
import javax.speech.recognition.RuleParse;
import javax.speech.recognition.RuleTag;
import javax.speech.recognition.RuleToken;

class TextRuleGrammar implements RuleGrammar {
	final TextRecognizer recognizer;
	final String name;
	final Hashtable rules = new Hashtable();
	final Vector publicRules = new Vector();
	final Vector enabledRules = new Vector();
	final Vector resultListeners = new Vector();
	int activationMode = RECOGNIZER_FOCUS;

	TextRuleGrammar(TextRecognizer recognizer, String name) {
		this.recognizer = recognizer;
		this.name = name;
	}

	/**
	 * @return the result of the first enabled public rule that takes all the words, or null
	 */
	TextResult match(String[] words, long time) {
		Object[] names = enabledRules.toArray();
		for (int r = 0; r < names.length; r++) {
			Vector parses = new Vector();
			parse((Rule) rules.get(names[r]), words, new Parse(0, new Vector(), new Vector()), parses);
			for (int p = 0; p < parses.size(); p++) {
				Parse parse = (Parse) parses.get(p);
				if (parse.end == words.length)
					return new TextResult(this, (String) names[r], (String[]) parse.tokens.toArray(new String[0]),
							(String[]) parse.tags.toArray(new String[0]), time);
			}
		}
		return null;
	}

	/**
	 * Adds to out every way the rule takes words from where at ends.
	 */
	private void parse(Rule rule, String[] words, Parse at, Vector out) {
		// Only tokens, tags and alternatives are matched; a RuleSequence, RuleCount or RuleName
		// gives no parse, so a rule built on them never matches, unlike JSAPI grammars.
		if (rule instanceof RuleToken) {
			String text = ((RuleToken) rule).getText();
			String[] expected = text.trim().toLowerCase().split("\\s+");
			for (int i = 0; i < expected.length; i++)
				if (at.end + i >= words.length || !words[at.end + i].equals(expected[i]))
					return;
			out.add(at.then(expected.length, text, null));
		} else if (rule instanceof RuleTag) {
			Vector inner = new Vector();
			parse(((RuleTag) rule).getRule(), words, at, inner);
			for (int i = 0; i < inner.size(); i++)
				out.add(((Parse) inner.get(i)).then(0, null, ((RuleTag) rule).getTag()));
		} else if (rule instanceof RuleAlternatives) {
			Rule[] alternatives = ((RuleAlternatives) rule).getRules();
			for (int i = 0; alternatives != null && i < alternatives.length; i++)
				parse(alternatives[i], words, at, out);
		}
	}

	static class Parse {
		final int end;
		final Vector tokens;
		final Vector tags;

		Parse(int end, Vector tokens, Vector tags) {
			this.end = end;
			this.tokens = tokens;
			this.tags = tags;
		}

		Parse then(int words, String token, String tag) {
			Parse next = new Parse(end + words, new Vector(tokens), new Vector(tags));
			if (token != null)
				next.tokens.add(token);
			if (tag != null)
				next.tags.add(tag);
			return next;
		}
	}

	public void setRule(String ruleName, Rule rule, boolean isPublic) {
		// The new rule is live at once, where JSAPI holds grammar changes until the recognizer's
		// commitChanges.
		rules.put(ruleName, rule.copy());
		publicRules.remove(ruleName);
		if (isPublic)
			publicRules.add(ruleName);
		else
			enabledRules.remove(ruleName);
	}

	public void setEnabled(boolean enabled) {
		setEnabled((String[]) publicRules.toArray(new String[0]), enabled);
	}

	public void setEnabled(String[] ruleNames, boolean enabled) {
		for (int i = 0; i < ruleNames.length; i++)
			setEnabled(ruleNames[i], enabled);
	}

	public void setEnabled(String ruleName, boolean enabled) {
		if (!publicRules.contains(ruleName))
			throw new IllegalArgumentException("No public rule " + ruleName);
		enabledRules.remove(ruleName);
		if (enabled)
			enabledRules.add(ruleName);
	}

	public boolean isEnabled() {
		return !enabledRules.isEmpty();
	}

	public boolean isEnabled(String ruleName) {
		return enabledRules.contains(ruleName);
	}

	/**
	 * @return enabled, and global or in a recognizer that has the focus
	 */
	public boolean isActive() {
		return isEnabled() && (activationMode == GLOBAL || recognizer.testEngineState(Recognizer.FOCUS_ON));
	}

	public void deleteRule(String ruleName) {
		if (rules.remove(ruleName) == null)
			throw new IllegalArgumentException("No rule " + ruleName);
		publicRules.remove(ruleName);
		enabledRules.remove(ruleName);
	}

	public Rule getRule(String ruleName) { return rules.containsKey(ruleName) ? ((Rule) rules.get(ruleName)).copy() : null; }
	public Rule getRuleInternal(String ruleName) { return (Rule) rules.get(ruleName); }
	public boolean isRulePublic(String ruleName) { return publicRules.contains(ruleName); }
	public String[] listRuleNames() { return (String[]) rules.keySet().toArray(new String[0]); }
	public String getName() { return name; }
	public Recognizer getRecognizer() { return recognizer; }
	public int getActivationMode() { return activationMode; }
	public void setActivationMode(int mode) { activationMode = mode; }
	public void addResultListener(ResultListener listener) { resultListeners.add(listener); }
	public void removeResultListener(ResultListener listener) { resultListeners.remove(listener); }
	public String toString() { return name; }

	/**
	 * Grammar listeners cannot be added, unlike JSAPI.
	 */
	public void addGrammarListener(GrammarListener listener) { throw new UnsupportedOperationException(); }
	public void removeGrammarListener(GrammarListener listener) { throw new UnsupportedOperationException(); }
	public void addImport(RuleName importName) { throw new UnsupportedOperationException(); }
	public void removeImport(RuleName importName) { throw new UnsupportedOperationException(); }
	public RuleName[] listImports() { return new RuleName[0]; }
	public RuleName resolve(RuleName ruleName) { throw new UnsupportedOperationException(); }
	/**
	 * Throws rather than parsing JSGF text into a Rule.
	 */
	public Rule ruleForJSGF(String text) { throw new UnsupportedOperationException(); }
	/**
	 * Parsing on request is not offered: the three parse methods throw instead of returning a
	 * RuleParse or null as JSAPI does.
	 */
	public RuleParse parse(String text, String ruleName) { throw new UnsupportedOperationException(); }
	public RuleParse parse(String[] tokens, String ruleName) { throw new UnsupportedOperationException(); }
	public RuleParse parse(FinalRuleResult result, int guess, String ruleName) { throw new UnsupportedOperationException(); }
}
