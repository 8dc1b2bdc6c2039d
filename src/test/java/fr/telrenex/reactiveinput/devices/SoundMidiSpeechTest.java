package fr.telrenex.reactiveinput.devices;

import static org.junit.Assert.*;

import com.ibm.speech.util.Install;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Configuration;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceFolder;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.VoiceStatus;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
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

	static class Source extends AbstractDevice {
		final Out b = addOut("b", 1);
		final Out s = addOut("s", 4);

		Source() {
			super("source");
		}
	}

	static class Sink extends AbstractDevice {
		final In in = addIn("in", 6);
		final List got = new Vector();

		Sink() {
			super("sink");
		}

		public void update() {
			if (in.hasSignal())
				got.add(in.getObjectValue());
		}
	}

	static final String KEVIN = "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory";
	final Configuration conf = new Configuration(null);
	final Source source = (Source) add(new Source());

	@After
	public void close() {
		conf.close();
	}

	Device add(Device device) {
		conf.add(device);
		return device;
	}

	DeviceFolder folder(String name) {
		DeviceFolder[] folders = conf.getRoot().getSubfolders();
		for (int f = 0; f < folders.length; f++)
			if (folders[f].getName().equals(name))
				return folders[f];
		throw new IllegalArgumentException(name);
	}

	Device copy(String folder, Class type) {
		Device[] prototypes = folder(folder).getDevices();
		for (int i = 0; i < prototypes.length; i++)
			if (type.isInstance(prototypes[i]))
				return add(prototypes[i].copy());
		throw new IllegalArgumentException(folder + " has no " + type);
	}

	Sink sink(Out out) {
		Sink sink = (Sink) add(new Sink());
		connect(out, sink.in);
		return sink;
	}

	void connect(Out out, In in) {
		assertTrue(conf.connect(out, in));
	}

	void start() {
		assertTrue(conf.open());
		conf.getMachine().init();
	}

	void tick() {
		conf.getMachine().runOneTick();
	}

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
		DAudioFeedback audio = (DAudioFeedback) copy("Utils", DAudioFeedback.class);
		audio.setLoop(true);
		Source stop = (Source) add(new Source());
		connect(source.b, audio.play);
		connect(source.b, audio.send);
		connect(stop.b, audio.stop);
		Sink sound = sink(audio.s_out);
		start();
		source.b.setBooleanValue(true);
		tick();
		assertTrue(sound.got.get(0) instanceof AudioInputStream);
		Clip clip = openClip();
		Thread.sleep(2 * clip.getMicrosecondLength() / 1000);
		assertTrue(clip.isRunning());
		stop.b.setBooleanValue(true);
		tick();
		assertFalse(clip.isRunning());
		assertEquals(0, clip.getFramePosition());
		conf.close();
		assertFalse(clip.isOpen());
	}

	@Test
	public void midiFolderHoldsEachDeviceAndTheSynthesizerPlaysTheNote() {
		assertEquals(MidiSystem.getMidiDeviceInfo().length, folder("MIDI").getDevices().length);
		DMidiSynth synth = (DMidiSynth) copy("MIDI", DMidiSynth.class);
		connect(source.b, synth.play);
		start();
		source.b.setBooleanValue(true);
		tick();
		VoiceStatus[] voices = synth.mididev.getVoiceStatus();
		boolean playing = false;
		for (int i = 0; i < voices.length; i++)
			playing |= voices[i].active && voices[i].note == 60 && voices[i].channel == synth.getChannel();
		assertTrue(playing);
	}

	@Test
	public void synthesizerSpeaksTheString() throws Exception {
		DSpeechSynth speech = (DSpeechSynth) copy("Utils", DSpeechSynth.class);
		connect(source.s, speech.say);
		start();
		final List spoken = new Vector();
		speech.synthesizer.addSpeakableListener(new SpeakableAdapter() {
			public void speakableEnded(SpeakableEvent e) {
				spoken.add(e.getSource());
			}
		});
		source.s.setStringValue("hello there");
		tick();
		for (int i = 0; i < 100 && spoken.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(Arrays.asList("hello there"), spoken);
	}

	@Test
	public void commandHeardGivesItsIndexAndStringOrZeroWhenRejected() {
		DSpeechCommand command = (DSpeechCommand) copy("Utils", DSpeechCommand.class);
		command.setCommands(new String[] { "open", "close the door" });
		command.setSendUnrecognized(true);
		Sink index = sink(command.command);
		Sink string = sink(command.commandstring);
		start();
		TextRecognizer.hear("Close the door");
		tick();
		TextRecognizer.hear("jump");
		tick();
		assertEquals(Arrays.asList(2, 0), index.got);
		assertEquals(Arrays.asList("close the door", ""), string.got);
	}

	/**
	 * Runs as a program: main deallocates the synthesizer it allocates, and a FreeTTS engine,
	 * shared through Central, cannot be allocated again in the same JVM.
	 */
	@Test
	public void mainListsTheInstalledEnginesAndTheVoice() throws Exception {
		Install.main(new String[0]);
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
