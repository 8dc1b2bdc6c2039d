/*
 * Stand-in for a JSAPI speech recognizer engine: instead of a microphone it hears the text given
 * to hear(String). Every allocated, resumed recognizer matches the words against its active
 * rule grammars (tokens, tags and alternatives) and sends an accepted result, with the tokens and
 * tags of the first rule that takes all the words, or a rejected one, to the listeners of the
 * grammars and of the recognizer; its audio listeners hear the speech start and stop.
 */
package standin.speech;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

import javax.speech.recognition.DictationGrammar;
import javax.speech.recognition.Grammar;
import javax.speech.recognition.Recognizer;
import javax.speech.recognition.RecognizerAudioEvent;
import javax.speech.recognition.RecognizerAudioListener;
import javax.speech.recognition.RecognizerModeDesc;
import javax.speech.recognition.RecognizerProperties;
import javax.speech.recognition.Result;
import javax.speech.recognition.ResultEvent;
import javax.speech.recognition.ResultListener;
import javax.speech.recognition.RuleGrammar;
import javax.speech.recognition.SpeakerManager;

import com.sun.speech.engine.BaseAudioManager;
import com.sun.speech.engine.BaseEngine;
import com.sun.speech.engine.BaseEngineProperties;

public class TextRecognizer extends BaseEngine implements Recognizer {
	/** the allocated recognizers, that hear the text */
	private static final Vector allocated = new Vector();
	final Vector grammars = new Vector();
	final Vector resultListeners = new Vector();
	private final Properties properties = new Properties();

	TextRecognizer(RecognizerModeDesc mode) {
		super(mode);
		audioManager = new AudioManager();
	}

	/**
	 * Gives the text to every allocated recognizer, as if it were said.
	 */
	public static void hear(String text) {
		Object[] all = allocated.toArray();
		for (int i = 0; i < all.length; i++)
			((TextRecognizer) all[i]).recognize(text);
	}

	void recognize(String text) {
		if (!testEngineState(ALLOCATED | RESUMED))
			return;
		String[] words = text.trim().toLowerCase().split("\\s+");
		long time = System.currentTimeMillis();
		((AudioManager) audioManager).fire(RecognizerAudioEvent.SPEECH_STARTED);
		((AudioManager) audioManager).fire(RecognizerAudioEvent.SPEECH_STOPPED);
		Object[] all = grammars.toArray();
		TextResult result = null;
		for (int g = 0; g < all.length && result == null; g++)
			if (((TextRuleGrammar) all[g]).isActive())
				result = ((TextRuleGrammar) all[g]).match(words, time);
		Vector listeners = new Vector(resultListeners);
		if (result != null)
			listeners.addAll(result.grammar.resultListeners);
		else
			for (int g = 0; g < all.length; g++)
				if (((TextRuleGrammar) all[g]).isActive())
					listeners.addAll(((TextRuleGrammar) all[g]).resultListeners);
		// Only RESULT_ACCEPTED or RESULT_REJECTED is sent, unlike a JSAPI recognizer, which first
		// sends RESULT_CREATED and may send RESULT_UPDATED before the result is finalized.
		ResultEvent event = new ResultEvent(result != null ? result : new TextResult(null, null, words, new String[0], time),
				result != null ? ResultEvent.RESULT_ACCEPTED : ResultEvent.RESULT_REJECTED);
		for (int l = 0; l < listeners.size(); l++)
			if (result != null)
				((ResultListener) listeners.get(l)).resultAccepted(event);
			else
				((ResultListener) listeners.get(l)).resultRejected(event);
	}

	protected void handleAllocate() {
		long[] states = setEngineState(CLEAR_ALL_STATE, ALLOCATED | RESUMED | LISTENING | FOCUS_OFF);
		allocated.add(this);
		postEngineAllocated(states[0], states[1]);
	}

	protected void handleDeallocate() {
		allocated.remove(this);
		grammars.clear();
		long[] states = setEngineState(CLEAR_ALL_STATE, DEALLOCATED);
		postEngineDeallocated(states[0], states[1]);
	}

	protected void handlePause() {}
	protected void handleResume() {}

	protected BaseEngineProperties createEngineProperties() {
		return properties;
	}

	public RecognizerProperties getRecognizerProperties() {
		return properties;
	}

	public RuleGrammar newRuleGrammar(String name) {
		if (getRuleGrammar(name) != null)
			throw new IllegalArgumentException("Grammar exists: " + name);
		TextRuleGrammar grammar = new TextRuleGrammar(this, name);
		grammars.add(grammar);
		return grammar;
	}

	public RuleGrammar getRuleGrammar(String name) {
		for (int i = 0; i < grammars.size(); i++)
			if (((Grammar) grammars.get(i)).getName().equals(name))
				return (RuleGrammar) grammars.get(i);
		return null;
	}

	public RuleGrammar[] listRuleGrammars() {
		return (RuleGrammar[]) grammars.toArray(new RuleGrammar[grammars.size()]);
	}

	public void deleteRuleGrammar(RuleGrammar grammar) {
		if (!grammars.remove(grammar))
			throw new IllegalArgumentException("Unknown grammar: " + grammar.getName());
	}

	/** Rule changes are live at once: there is nothing left to commit. */
	public void commitChanges() {}

	public void requestFocus() {
		// Only the focus state changes here; no FOCUS_GAINED event goes to engine listeners, as a
		// JSAPI recognizer would issue.
		setEngineState(FOCUS_OFF, FOCUS_ON);
	}

	public void releaseFocus() {
		setEngineState(FOCUS_ON, FOCUS_OFF);
	}

	public void addResultListener(ResultListener listener) { resultListeners.add(listener); }
	public void removeResultListener(ResultListener listener) { resultListeners.remove(listener); }

	/**
	 * Throws instead of suspending the recognizer as JSAPI does.
	 */
	public void suspend() { throw new UnsupportedOperationException(); }
	public void forceFinalize(boolean flush) { throw new UnsupportedOperationException(); }
	public DictationGrammar getDictationGrammar(String name) { return null; }
	public SpeakerManager getSpeakerManager() { return null; }
	/**
	 * No JSGF is read: each loadJSGF throws rather than building a RuleGrammar as JSAPI does.
	 */
	public RuleGrammar loadJSGF(Reader jsgf) { throw new UnsupportedOperationException(); }
	public RuleGrammar loadJSGF(URL base, String name) { throw new UnsupportedOperationException(); }
	public RuleGrammar loadJSGF(URL base, String name, boolean imports, boolean reload, Vector loaded) { throw new UnsupportedOperationException(); }
	/**
	 * Vendor formats are neither read nor written: these four methods throw.
	 */
	public Grammar readVendorGrammar(InputStream in) { throw new UnsupportedOperationException(); }
	public Result readVendorResult(InputStream in) { throw new UnsupportedOperationException(); }
	public void writeVendorGrammar(OutputStream out, Grammar grammar) { throw new UnsupportedOperationException(); }
	public void writeVendorResult(OutputStream out, Result result) { throw new UnsupportedOperationException(); }

	class AudioManager extends BaseAudioManager {
		void fire(int id) {
			RecognizerAudioEvent event = new RecognizerAudioEvent(TextRecognizer.this, id);
			Object[] all = listeners.toArray();
			for (int i = 0; i < all.length; i++)
				if (all[i] instanceof RecognizerAudioListener) {
					if (id == RecognizerAudioEvent.SPEECH_STARTED)
						((RecognizerAudioListener) all[i]).speechStarted(event);
					else
						((RecognizerAudioListener) all[i]).speechStopped(event);
				}
		}
	}

	/** The recognizer's properties: held, not used. */
	static class Properties extends BaseEngineProperties implements RecognizerProperties {
		float completeTimeout, confidenceLevel = 0.5f, incompleteTimeout, sensitivity = 0.5f, speedVsAccuracy = 0.5f;
		int numResultAlternatives = 1;
		boolean resultAudioProvided, trainingProvided;

		public void reset() {}
		public float getCompleteTimeout() { return completeTimeout; }
		public float getConfidenceLevel() { return confidenceLevel; }
		public float getIncompleteTimeout() { return incompleteTimeout; }
		public int getNumResultAlternatives() { return numResultAlternatives; }
		public float getSensitivity() { return sensitivity; }
		public float getSpeedVsAccuracy() { return speedVsAccuracy; }
		public boolean isResultAudioProvided() { return resultAudioProvided; }
		public boolean isTrainingProvided() { return trainingProvided; }
		public void setCompleteTimeout(float f) { completeTimeout = f; }
		public void setConfidenceLevel(float f) { confidenceLevel = f; }
		public void setIncompleteTimeout(float f) { incompleteTimeout = f; }
		public void setNumResultAlternatives(int n) { numResultAlternatives = n; }
		public void setResultAudioProvided(boolean b) { resultAudioProvided = b; }
		public void setSensitivity(float f) { sensitivity = f; }
		public void setSpeedVsAccuracy(float f) { speedVsAccuracy = f; }
		public void setTrainingProvided(boolean b) { trainingProvided = b; }
	}
}
