package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.SystemFolder;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Synthesizer;

/**
 * The MIDI devices found: a DMidiSynth per synthesizer, a DMidiIn per device that transmits, a
 * DMidiOut per other device that receives.
 */
public class FMidi extends SystemFolder {

	public FMidi() {
		super("MIDI");
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
		for (int i = 0; i < infos.length; i++) {
			try {
				MidiDevice device = MidiSystem.getMidiDevice(infos[i]);
				if (device instanceof Synthesizer)
					add(new DMidiSynth(infos[i].getName(), (Synthesizer) device));
				else if (device.getMaxTransmitters() != 0)
					add(new DMidiIn(infos[i].getName(), device));
				else if (device.getMaxReceivers() != 0)
					add(new DMidiOut(infos[i].getName(), device));
			} catch (Exception e) {
				System.err.println("MIDI device " + infos[i].getName() + " unavailable: " + e);
			}
		}
	}
}
