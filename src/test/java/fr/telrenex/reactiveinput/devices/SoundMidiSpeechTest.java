/*
 * Tests copy the sound, MIDI and speech devices by class from the Utils and MIDI folders into a
 * Probe and drive them through the probe's source outs over ticks. Assertions read state directly
 * from the javax.sound and javax.speech objects behind the devices: the open clip, the
 * synthesizer's voices, the speech engine. Recognized speech is injected with TextRecognizer.hear
 * before a tick. Several tests stop or close and start again to check that devices reopen. The
 * configuration is closed after each test.
 */
package fr.telrenex.reactiveinput.devices;

import static org.junit.Assert.*;

import com.ibm.speech.util.Install;

import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.Probe;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.VoiceStatus;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.speech.Engine;
import javax.speech.synthesis.SpeakableAdapter;
import javax.speech.synthesis.SpeakableEvent;

import org.junit.After;
import org.junit.Test;

import standin.speech.TextRecognizer;

/**
 * The sound, MIDI and speech devices, copied from the root's folders into a Configuration: the
 * sound card and speech engines here are the stand-ins and FreeTTS.
 */
public class SoundMidiSpeechTest {

	/**
	 * Voice directory class passed to the child JVM in the freetts.voices property.
	 */
	static final String KEVIN = "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory";
	final Probe p = new Probe();
	final Configuration conf = p.conf;
	final Probe.Source source = p.source;

	@After
	public void close() {
		conf.close();
	}

	/**
	 * getSourceLines gives the lines currently open on a mixer, so this finds the clip the audio
	 * device opened; null when none is open.
	 */
	static Clip openClip() {
		Mixer.Info[] mixers = AudioSystem.getMixerInfo();
		for (int m = 0; m < mixers.length; m++) {
			Line[] lines = AudioSystem.getMixer(mixers[m]).getSourceLines();
			for (int i = 0; i < lines.length; i++)
				if (lines[i] instanceof Clip)
					return (Clip) lines[i];
		}
		return null;
	}

	@Test
	public void clipLoopsUntilStoppedAndItsStreamIsSent() throws Exception {
		DAudioFeedback audio = (DAudioFeedback) p.copy("Utils", DAudioFeedback.class);
		audio.setLoop(true);
		// A second source drives stop, so the first source's play and send can stay true.
		Probe.Source stop = (Probe.Source) p.add(new Probe.Source());
		p.connect(source.b, audio.play);
		p.connect(source.b, audio.send);
		p.connect(stop.b, audio.stop);
		Probe.Sink sound = p.sink(audio.s_out);
		p.start();
		source.b.setBooleanValue(true);
		p.tick();
		// The stream goes out on the same tick as play.
		assertTrue(sound.got.get(0) instanceof AudioInputStream);
		Clip clip = openClip();
		// getMicrosecondLength / 1000 is the length in ms; sleeping twice that means a clip still
		// running has looped.
		Thread.sleep(2 * clip.getMicrosecondLength() / 1000);
		assertTrue(clip.isRunning());
		stop.b.setBooleanValue(true);
		p.tick();
		assertFalse(clip.isRunning());
		// Stop also rewinds the clip to frame 0; closing the configuration then closes the clip.
		assertEquals(0, clip.getFramePosition());
		conf.close();
		assertFalse(clip.isOpen());
	}

	@Test
	public void midiFolderHoldsEachDeviceAndTheSynthesizerPlaysTheNote() {
		// The MIDI folder holds one device per MidiSystem device info.
		assertEquals(MidiSystem.getMidiDeviceInfo().length, p.folder("MIDI").getDevices().length);
		DMidiSynth synth = (DMidiSynth) p.copy("MIDI", DMidiSynth.class);
		p.connect(source.b, synth.play);
		p.start();
		source.b.setBooleanValue(true);
		p.tick();
		// Note 60 on the device's channel must be active on some voice; |= folds the check over
		// every voice.
		VoiceStatus[] voices = synth.mididev.getVoiceStatus();
		boolean playing = false;
		for (int i = 0; i < voices.length; i++)
			playing |= voices[i].active && voices[i].note == 60 && voices[i].channel == synth.getChannel();
		assertTrue(playing);
	}

	@Test
	public void midiDevicesMadeWithoutADeviceDoNotOpen() {
		// Devices made with no-argument constructors have no MIDI device, so open fails.
		p.add(new DMidiIn());
		p.add(new DMidiOut());
		p.add(new DMidiSynth());
		assertFalse(conf.open());
		conf.close();
	}

	@Test
	public void midiInReleasesOnZeroVelocityNoteOnAndSendsChannelPressure() throws Exception {
		DMidiIn midi = (DMidiIn) p.copy("MIDI", DMidiIn.class);
		Probe.Sink pressed = p.sink(midi.kbd_pressed);
		Probe.Sink pressure = p.sink(midi.press_val);
		p.start();
		// A note on with velocity 0 counts as a release, so the key sink gets true then false.
		// Timestamp -1 means none.
		midi.receiver.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
		p.tick();
		midi.receiver.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 0), -1);
		// Pressure 127 comes out as 1.0.
		midi.receiver.send(new ShortMessage(ShortMessage.CHANNEL_PRESSURE, 0, 127, 0), -1);
		p.tick();
		assertEquals(Arrays.asList(true, false), pressed.got);
		assertEquals(Arrays.asList(1.0), pressure.got);
	}

	@Test
	public void synthesizerSpeaksTheString() throws Exception {
		DSpeechSynth speech = (DSpeechSynth) p.copy("Utils", DSpeechSynth.class);
		// A second copy, not connected, used below to check that closing it keeps the shared
		// engine.
		DSpeechSynth other = (DSpeechSynth) p.copy("Utils", DSpeechSynth.class);
		p.connect(source.s, speech.say);
		p.start();
		final List spoken = new Vector();
		// The listener is added after start, once the synthesizer has been opened.
		speech.synthesizer.addSpeakableListener(new SpeakableAdapter() {
			public void speakableEnded(SpeakableEvent e) {
				spoken.add(e.getSource());
			}
		});
		source.s.setStringValue("hello there");
		p.tick();
		// Waits up to 10 s, 100 times 100 ms, for speech to end.
		for (int i = 0; i < 100 && spoken.isEmpty(); i++)
			Thread.sleep(100);
		// Stop then Run opens the synthesizer again without closing it
		conf.stop();
		p.start();
		source.s.setStringValue("again");
		p.tick();
		for (int i = 0; i < 100 && spoken.size() < 2; i++)
			Thread.sleep(100);
		assertEquals(Arrays.asList("hello there", "again"), spoken);
		// the other copy shares the engine: closing it twice gives back its use once
		other.close();
		other.close();
		// The connected copy's synthesizer must still be allocated after the other copy's closes.
		assertTrue(speech.synthesizer.testEngineState(Engine.ALLOCATED));
	}

	@Test
	public void commandHeardGivesItsIndexAndStringOrZeroWhenRejected() {
		DSpeechCommand command = (DSpeechCommand) p.copy("Utils", DSpeechCommand.class);
		// Results are 1-based: Close the door matches the second command whatever its case and
		// gives 2 with the string as set; jump matches none and, with sendUnrecognized, gives 0
		// and an empty string; after stop and start, open gives 1.
		command.setCommands(new String[] { "open", "close the door" });
		command.setSendUnrecognized(true);
		Probe.Sink index = p.sink(command.command);
		Probe.Sink string = p.sink(command.commandstring);
		p.start();
		TextRecognizer.hear("Close the door");
		p.tick();
		TextRecognizer.hear("jump");
		p.tick();
		conf.stop();
		p.start();
		TextRecognizer.hear("open");
		p.tick();
		assertEquals(Arrays.asList(2, 0, 1), index.got);
		assertEquals(Arrays.asList("close the door", "", "open"), string.got);
	}

	@Test
	public void commandHeardAfterCloseAndOpenAgain() {
		DSpeechCommand command = (DSpeechCommand) p.copy("Utils", DSpeechCommand.class);
		command.setCommands(new String[] { "open" });
		Probe.Sink index = p.sink(command.command);
		p.start();
		// A full close, not only stop, before starting again; the command must still be heard.
		conf.close();
		p.start();
		TextRecognizer.hear("open");
		p.tick();
		assertEquals(Arrays.asList(1), index.got);
	}

	/**
	 * Runs as a program: main deallocates the synthesizer it allocates, and a FreeTTS engine,
	 * shared through Central, cannot be allocated again in the same JVM.
	 */
	@Test
	public void mainListsTheInstalledEnginesAndTheVoice() throws Exception {
		// Runs Install.main in this JVM before starting the child.
		Install.main(new String[0]);
		// A child JVM with the same Java home and classpath runs DSpeechSynth's main, with stderr
		// merged so all output lands in text. readAllBytes returns when the child closes its
		// output, before waitFor checks the exit code; text is the assertion message, so the
		// output shows on failure.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dfreetts.voices=" + KEVIN, DSpeechSynth.class.getName())
				.redirectErrorStream(true).start();
		String text = new String(main.getInputStream().readAllBytes());
		assertEquals(text, 0, main.waitFor());
		assertTrue(text, text.contains("Recognizers\n-----------\nText recognizer - typed text"));
		assertTrue(text, text.contains("Synthesizers\n------------\nFreeTTS en_US general synthesizer - general"));
		assertTrue(text, text.contains("voice: kevin"));
	}
}
