/*
 * Speaks text through a Java Speech API synthesizer, either from the In slots read in update or
 * from direct calls to say and sayNow. say queues text behind whatever is playing. sayNow cancels
 * the queue and leaves its text for a queue-emptied listener, installed by initSpeech, to speak.
 * open creates and allocates the synthesizer once, counting its use through
 * DSpeechCommand.useEngine so recognizers and synthesizers share one count per engine; close
 * cancels speech and releases that use. Voice settings live in fields and reach the synthesizer
 * through initializeVoice.
 */
package fr.telrenex.reactiveinput.devices;

import com.ibm.speech.util.Install;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

import java.util.Enumeration;

import javax.speech.Central;
import javax.speech.Engine;
import javax.speech.EngineModeDesc;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerAdapter;
import javax.speech.synthesis.SynthesizerEvent;
import javax.speech.synthesis.SynthesizerProperties;

public class DSpeechSynth extends AbstractDevice {

	/**
	 * Index slots pick an entry of messages counted from 0; string slots speak their text as
	 * given.
	 */
	public In say_int = this.addIn("say.index", In.TINTEGER);
	public In say = this.addIn("say.string", In.TSTRING);
	public In say_now_int = this.addIn("sayNow.index", In.TINTEGER);
	public In say_now = this.addIn("sayNow.string", In.TSTRING);

	String[] messages = new String[0];
	Synthesizer synthesizer;
	SynthesizerProperties properties;
	
	/**
	 * Applied by initializeVoice; the setters below only store values until the next call to open.
	 */
	float default_voice_volume = 0.6f;
	float default_voice_rate = 176;
	float default_voice_pitch = 118;
	float default_voice_pitchrange = 0;

    boolean alreadyOpen = false;
    /**
     * Text waiting for the queue-emptied event after sayNow cancelled the queue; null when nothing
     * is waiting.
     */
    String sayThisWhenQueueEmptied = null;
    long TIMEOUT = 1000;
    boolean OK = false;
    boolean INIT = false;
	
	public DSpeechSynth() {
		super("speechSynth");
		setInfo("A speech synthesizer","'say.index' slot contains the index of the word to speak starting from 0. \nNote: the device may fail to open the first time.");
	}

	public static void main(String[] args) {
        testCentral();
	}

	/**
	 * A second open without a close in between only reapplies the voice settings, which is how
	 * setter changes reach the synthesizer. initSpeech and the queue listener are set up once
	 * until close.
	 */
	public Processor open(OpenContext context) {
	    if (alreadyOpen) {
            initializeVoice();
	        return this;
	    }
        OK = initSpeech();
        if (OK) {
            setLastError(null);
            alreadyOpen = true;
            return this;
        } else {
            setLastError("Can't initialize synthesizer (timed out)");
        }
        // null signals failure; alreadyOpen stays false, so the next open retries initSpeech.
        return null;
	}
	
	public void close() {
	    // closeSpeech runs only if initSpeech succeeded.
	    if (OK) closeSpeech();
	    OK = alreadyOpen = false;
	}
		
	public String[] getMessages() {
		return messages;
	}
	
	/**
	 * The array is kept by reference and is read by the next update without reopening.
	 */
	public void setMessages(String[] mess) {
		messages = mess;
	}
	
	// implementation of Device
	
	public void update() {
		// Out-of-range indexes are ignored; with three messages, for example, index 3 or -1 speaks
		// nothing. All four slots are checked each cycle, so a sayNow signal can cancel what the
		// say slots queued in the same update.
		if (say_int.hasSignal()) {
			if (say_int.getIntValue()>=0&&say_int.getIntValue()<messages.length) {
				say(messages[say_int.getIntValue()]);
			}
		}
		if (say.hasSignal()) {
			say(say.getStringValue());
		}
		if (say_now_int.hasSignal()) {
			if (say_now_int.getIntValue()>=0&&say_now_int.getIntValue()<messages.length) {
				sayNow(messages[say_now_int.getIntValue()]);
			}
		}
		if (say_now.hasSignal()) {
			sayNow(say_now.getStringValue());
		}
	}

	/**
	 * Null or empty text is ignored; speakPlainText adds the text to the synthesizer's queue, and
	 * failures are printed.
	 */
	public void say(String message) {
		if (message==null||message.length()==0) return;
		try {
			synthesizer.speakPlainText(message,null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void sayNow(String message) {
		if (message==null||message.length()==0) return;
		// if messages are still queued, drop them and speak this one once the queue is empty
		if ((synthesizer.getEngineState()&Synthesizer.QUEUE_NOT_EMPTY)>0) {
			// kept first: the cancel may fire queue-emptied at once on the engine's thread
			sayThisWhenQueueEmptied = message;
			synthesizer.cancelAll();
		} else {
			// Nothing is queued, so speaking at once already puts this message first.
			say(message);
		}
	}

	/**
	 * The device has no Out slots; its effect is the speech it produces.
	 */
	public boolean hasExternalOutput() {
		return true;
	}

	/**
	 * When no synthesizer can be created, the install utility runs once and creation is retried.
	 * The engine is counted and allocated before the voice settings are applied, and the queue
	 * listener is added last.
	 */
	protected boolean initSpeech() {
	    try {
			synthesizer = Central.createSynthesizer(null);
            if (synthesizer==null) {
                Install.main(new String[0]);
                synthesizer = Central.createSynthesizer(null);
            }
            if (synthesizer==null) {
                System.out.println("No synthesizer available.");
			    setLastError("No synthesizer available.");
                return false;
            }
			setName(synthesizer.getEngineModeDesc().getEngineName());
	        DSpeechCommand.useEngine(synthesizer);
		} catch (Exception e) {
			e.printStackTrace();
		    setLastError("A problem has occured while initializing synthesizer.");
			return false;
		}
		initializeVoice();
		
		// add some watching
		
		synthesizer.addEngineListener(new SynthesizerAdapter() {
			// Speaks the message kept by sayNow and clears it, so a queue that empties normally
			// speaks nothing extra.
			public void queueEmptied(SynthesizerEvent evt) {
				if (sayThisWhenQueueEmptied!=null) {
					say(sayThisWhenQueueEmptied);
				}
				sayThisWhenQueueEmptied = null;
			}
		});
		return true;
	}
	
    /**
     * Reads the properties object again and sets volume, rate, pitch and pitch range in that
     * order; the first rejected value is printed and the values after it are not applied.
     */
    protected void initializeVoice() {
        properties = synthesizer.getSynthesizerProperties();
        try {
            properties.setVolume(default_voice_volume);
            properties.setSpeakingRate(default_voice_rate);
            properties.setPitch(default_voice_pitch);
            properties.setPitchRange(default_voice_pitchrange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
		
	/**
	 * Stored only; the synthesizer gets it at the next open.
	 */
	public void setVoiceVolume(float f) {
		default_voice_volume = f;
	}
	
	public float getVoiceVolume() {
		return default_voice_volume;
	}
	
	public void setVoiceRate(float f) {
		default_voice_rate = f;
	}
	
	public float getVoiceRate() {
		return default_voice_rate;
	}
	
	public void setVoicePitch(float f) {
		default_voice_pitch = f;
	}
	
	public float getVoicePitch() {
		return default_voice_pitch;
	}
	
	public void setVoicePitchRange(float f) {
		default_voice_pitchrange = f;
	}
	
	public float getVoicePitchRange() {
		return default_voice_pitchrange;
	}
	
	/**
	 * Cancels queued speech, then releases this device's engine use, which deallocates the engine
	 * once no other user holds it.
	 */
	protected void closeSpeech() {
		try {
			synthesizer.cancelAll();
			DSpeechCommand.releaseEngine(synthesizer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// test function
	public static void testCentral() {
		// get the list of recognizers
        System.out.println();
        System.out.println("Recognizers");
        System.out.println("-----------");
		// A null mode lists every installed engine of each kind.
		Enumeration e = Central.availableRecognizers(null).elements();
	    while(e.hasMoreElements()) {
	    	EngineModeDesc md = (EngineModeDesc)e.nextElement();
	    	System.out.println(md.getEngineName()+" - "+md.getModeName());
	    }
		// get the list of synthesizers
        System.out.println();
        System.out.println("Synthesizers");
        System.out.println("------------");
		e = Central.availableSynthesizers(null).elements();
	    while(e.hasMoreElements()) {
	    	EngineModeDesc md = (EngineModeDesc)e.nextElement();
	    	System.out.println(md.getEngineName()+" - "+md.getModeName());
	    }
	    // choose the first synthesizer available
		Synthesizer synth;
		try{
			// The engine is allocated directly, without the shared use count, and deallocated
			// again at the end.
			synth = Central.createSynthesizer(null);
			if (synth==null) {
				System.out.println("No synthesizer available.");
				return;
			}
			// Allocates the engine
			long engineState = synth.getEngineState();
			if (
				(engineState&Engine.DEALLOCATED)!=0 
				||
				(engineState&Engine.DEALLOCATING_RESOURCES)!=0
			) {
				synth.waitEngineState(Engine.DEALLOCATED);
				synth.allocate();
				synth.waitEngineState(Engine.ALLOCATED);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// list properties of this synth
		SynthesizerProperties sprops = synth.getSynthesizerProperties();
		// Prints the current settings of the synthesizer created above.
		System.out.println("pitch: "+sprops.getPitch());
		System.out.println("pitchRange: "+sprops.getPitchRange());
		System.out.println("speakingRate: "+sprops.getSpeakingRate());
		System.out.println("volume: "+sprops.getVolume());
		System.out.println("voice: "+sprops.getVoice().getName());

		// deallocate the synthesizer
		try {
			synth.deallocate();
		} catch (Exception ex) {
			// do nothing, we are ending
		}		
	}

	
}
