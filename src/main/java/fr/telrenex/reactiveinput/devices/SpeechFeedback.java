/*
 * Attaches one result listener to each registered recognizer, which prints what was heard on the
 * console. The listener is kept in a static table so that the same listener can be removed later.
 * Both methods synchronize on the class, so calls from different threads do not race over the
 * table.
 */
package fr.telrenex.reactiveinput.devices;

import javax.speech.recognition.Recognizer;
import javax.speech.recognition.Result;
import javax.speech.recognition.ResultAdapter;
import javax.speech.recognition.ResultEvent;
import javax.speech.recognition.ResultListener;

import java.util.Hashtable;

/**
 * Tells the user what the registered speech recognizers hear: the words of each accepted result,
 * or that a result was rejected.
 */
public class SpeechFeedback {
	private static final Hashtable listeners = new Hashtable();

	public static synchronized void registerRecognizer(Recognizer recognizer) {
		// Registering the same recognizer again does nothing, so this class never prints a result
		// twice.
		if (listeners.containsKey(recognizer))
			return;
		ResultListener listener = new ResultAdapter() {
			public void resultAccepted(ResultEvent e) {
				Result result = (Result) e.getSource();
				String text = "";
				for (int i = 0; i < result.numTokens(); i++)
					text += (i > 0 ? " " : "") + result.getBestToken(i).getWrittenText();
				System.out.println("Heard: " + text);
			}

			public void resultRejected(ResultEvent e) {
				System.out.println("Not understood");
			}
		};
		listeners.put(recognizer, listener);
		recognizer.addResultListener(listener);
	}

	public static synchronized void unregisterRecognizer(Recognizer recognizer) {
		ResultListener listener = (ResultListener) listeners.remove(recognizer);
		if (listener != null)
			recognizer.removeResultListener(listener);
	}
}
