/*
 * Stand-in for a JSAPI speech recognizer engine (registered with javax.speech.Central by the
 * com.ibm.speech.util.Install stand-in): lists the one TextRecognizer mode, in the default
 * locale's language, and creates its engines.
 */
package standin.speech;

import java.util.Locale;

import javax.speech.Engine;
import javax.speech.EngineCentral;
import javax.speech.EngineCreate;
import javax.speech.EngineList;
import javax.speech.EngineModeDesc;
import javax.speech.recognition.RecognizerModeDesc;

public class TextRecognizerCentral implements EngineCentral {

	public EngineList createEngineList(EngineModeDesc require) {
		EngineList list = new EngineList();
		Mode mode = new Mode();
		if (require == null || mode.match(require))
			list.addElement(mode);
		return list;
	}

	static class Mode extends RecognizerModeDesc implements EngineCreate {
		Mode() {
			super("Text recognizer", "typed text", new Locale(Locale.getDefault().getLanguage()), Boolean.FALSE,
					Boolean.FALSE, null);
		}

		public Engine createEngine() {
			return new TextRecognizer(this);
		}
	}
}
