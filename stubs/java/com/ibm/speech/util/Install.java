/*
 * Stand-in for com.ibm.speech.util.Install, the speech engines' installer. It registers the
 * engines with JSAPI's Central and writes them to speech.properties in the user's home, where
 * Central finds them at its next start: the text recognizer stand-in (standin.speech), and
 * FreeTTS for synthesis (its voices named by the freetts.voices property, set to its kevin16 voice
 * when unset), or FreeTTS's text synthesizer where Java Sound has no audio line.
 */
package com.ibm.speech.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.speech.Central;

import standin.speech.TextRecognizerCentral;

public class Install {

	public static void main(String[] args) {
		Properties engines = new Properties();
		File file = new File(System.getProperty("user.home"), "speech.properties");
		try {
			if (file.isFile()) {
				FileInputStream in = new FileInputStream(file);
				engines.load(in);
				in.close();
			}
		} catch (IOException e) {
			System.err.println("Cannot read " + file + ": " + e);
		}
		engines.setProperty("TextRecognizerEngineCentral", TextRecognizerCentral.class.getName());
		if (AudioSystem.isLineSupported(new Line.Info(SourceDataLine.class))) {
			engines.setProperty("FreeTTSSynthEngineCentral", "com.sun.speech.freetts.jsapi.FreeTTSEngineCentral");
			if (System.getProperty("freetts.voices") == null)
				System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
		} else
			engines.setProperty("TextSynthEngineCentral", "com.sun.speech.engine.synthesis.text.TextEngineCentral");
		for (Enumeration e = engines.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			try {
				Central.registerEngineCentral(engines.getProperty(name));
			} catch (Exception ex) {
				System.err.println("Cannot register " + engines.getProperty(name) + ": " + ex);
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			engines.store(out, "Speech engines");
			out.close();
			System.out.println("Speech engines installed in " + file);
		} catch (IOException e) {
			System.err.println("Cannot write " + file + ": " + e);
		}
	}
}
