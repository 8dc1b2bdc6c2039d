/*
 * Turns a Java Speech API recognizer into a device whose outputs report three things: whether
 * someone is speaking, the microphone level, and which command string was heard. Recognizer
 * callbacks arrive through the three nested listener classes. Those listeners only record values
 * and raise send_ flags through the update*Val methods. update later copies each flagged value to
 * its Out and clears the flag. open builds the recognizer, listeners and grammar once through
 * initSpeech, and close removes them through closeSpeech. The static useEngine and releaseEngine
 * keep a use count per engine in engineUses, which DSpeechSynth shares, so an engine is
 * deallocated only when its count drops to zero.
 */
package fr.telrenex.reactiveinput.devices;

import com.ibm.speech.util.Install;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.speech.Central;
import javax.speech.Engine;
import javax.speech.EngineErrorEvent;
import javax.speech.EngineEvent;
import javax.speech.EngineModeDesc;
import javax.speech.recognition.FinalRuleResult;
import javax.speech.recognition.GrammarException;
import javax.speech.recognition.Recognizer;
import javax.speech.recognition.RecognizerAdapter;
import javax.speech.recognition.RecognizerAudioAdapter;
import javax.speech.recognition.RecognizerAudioEvent;
import javax.speech.recognition.RecognizerAudioListener;
import javax.speech.recognition.RecognizerEvent;
import javax.speech.recognition.RecognizerListener;
import javax.speech.recognition.ResultAdapter;
import javax.speech.recognition.ResultEvent;
import javax.speech.recognition.ResultListener;
import javax.speech.recognition.Rule;
import javax.speech.recognition.RuleAlternatives;
import javax.speech.recognition.RuleGrammar;
import javax.speech.recognition.RuleTag;
import javax.speech.recognition.RuleToken;

public class DSpeechCommand extends AbstractDevice {

	/**
	 * Use count per engine, shared by every device that calls useEngine and releaseEngine; an
	 * engine with no key counts as zero.
	 */
	static Hashtable engineUses = new Hashtable();
	
	/** when speech is detected */
	public Out signal = this.addOut("speech.speaking", Out.TBOOLEAN);
	/** microphone level beetween 0 (silent) and 1 (loud) */	
	public Out volume = this.addOut("speech.level", Out.TDOUBLE);
	/** when a command is issued, index of the input string, staring from 1 */
	public Out command = this.addOut("cmd.index", Out.TINTEGER);
	/** when a command is issued, the recognized command string */
	public Out commandstring = this.addOut("cmd.string", Out.TSTRING);

	/**
	 * Phrases to recognize; the entry at position i is reported as command i+1, which leaves 0
	 * free to mean rejected.
	 */
	String[] commands = new String[0];
	Recognizer recognizer;
	RuleGrammar grammar;
	RecognizerListener engineListener;
	RecognizerAudioListener audioListener;
	ResultListener resultListener;
	
	/**
	 * Each state_ value is paired with a send_ flag: listener callbacks set both, and update sends
	 * the value once and clears the flag.
	 */
	boolean state_signal;
	boolean send_signal;
	int state_command;
	boolean send_command;
	/**
	 * When true, a rejected utterance is reported as command 0.
	 */
	boolean sendIfRejected = false;
	double state_volume;
	boolean send_volume;

	/**
	 * Set after a successful first open and cleared by close; setCommands rebuilds the grammar
	 * straight away only while this is true.
	 */
	boolean alreadyOpen = false;
    long TIMEOUT = 1000;
    /**
     * Result of the last initSpeech; close tears speech down only when this is true.
     */
    boolean OK = false;
	
	/**
	 * Increments the engine's use count, then allocates the engine if it is deallocated or still
	 * deallocating. Waiting for DEALLOCATED first lets a deallocation in progress finish before
	 * allocate is called, and the second wait blocks until allocation completes. Allocation
	 * failures are printed, not thrown, and the count stays incremented.
	 */
	public static void useEngine(Engine engine) {
		int uses = engineUses.containsKey(engine)?((Integer)engineUses.get(engine)).intValue():0;
		engineUses.put(engine, new Integer(uses+1));
		long engineState = engine.getEngineState();
		// allocate the engine when needed
		if (
			(engineState&Engine.DEALLOCATED)!=0 
			||
			(engineState&Engine.DEALLOCATING_RESOURCES)!=0
		) {
			try {
				engine.waitEngineState(Engine.DEALLOCATED);
				engine.allocate();
				engine.waitEngineState(Engine.ALLOCATED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Decrements the use count and deallocates the engine once the count reaches zero or below.
	 * For example, two useEngine calls followed by one release leave a count of 1 and the engine
	 * still allocated.
	 */
	public static void releaseEngine(Engine engine) {
		int uses = engineUses.containsKey(engine)?((Integer)engineUses.get(engine)).intValue():0;
		engineUses.put(engine, new Integer(uses-1));
		if (uses-1<=0) {
			try {
				engine.deallocate();
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}
	
	public DSpeechCommand() {
		super("speechCmd");
		setInfo("A speech command recognizer","'index' slot contains the index of the recognized word starting from 1, or 0 if not recognized. \nNote: the device may fail to open the first time.");
	}
	
	/**
	 * Prints the available recognizers and synthesizers; no device is opened.
	 */
	public static void main(String[] args) {
        testCentral();
	}
	
	/**
	 * A second open without a close in between only re-enables the recognizer and grammar, so
	 * initSpeech runs once until close. Pending speaking and command values are cleared first so
	 * nothing queued while closed is sent.
	 */
	public Processor open(OpenContext context) {
	    send_signal = false;
	    send_command = false;
	    if (alreadyOpen) {
	        doEnable();
	        return this;
	    }
        // initSpeech creates the recognizer, hooks the listeners and builds the grammar; doEnable
        // must run after it because it uses recognizer and grammar.
        OK = initSpeech();
        if (OK) {
	        setLastError(null);
	        doEnable();
	        alreadyOpen = true;
            return this;
        } else {
    	    setLastError("Can't initialize recognizer (timed out)");
        }
        // Returning null reports the failure; alreadyOpen stays false, so the next open tries
        // initSpeech again.
        return null;
	}
	
	public void close() {
	    // closeSpeech runs only if speech was set up, so closing a device that never opened
	    // touches no recognizer.
	    if (OK) closeSpeech();
	    OK = alreadyOpen = false;
	}

	/**
	 * Takes focus and resumes the recognizer, then enables the grammar if one exists; any
	 * exception is printed and the device stays open.
	 */
	public void doEnable() {
		try {
			recognizer.requestFocus();
			recognizer.resume();
			if (grammar!=null) {
				grammar.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
        /**
         * Only disables the grammar; the recognizer keeps focus and stays resumed.
         */
        public void doDisable() {
		try {
			if (grammar!=null) {
				grammar.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        }
	
	/**
	 * Called from the listener classes; it only stores the value, and update sends it on the
	 * device's next cycle.
	 */
	protected void updateSpeechVal(boolean speaking) {
		state_signal = speaking;
		send_signal = true;
	}

	protected void updateCommandVal(int index) {
		state_command = index;
		send_command = true;
	}

	protected void updateVolumeVal(double volume) {
		state_volume = volume;
		send_volume = true;
	}

	public String[] getCommands() {
		return commands;
	}
	
	/**
	 * The array is kept by reference. While the device is open the grammar is rebuilt at once;
	 * otherwise the next initSpeech uses the new list.
	 */
	public void setCommands(String[] cmds) {
		commands = cmds;
	    if (alreadyOpen) updateGrammar();
	}

	// implementation of Device methods
	
	public void update() {
		// Each output is sent only when its flag was raised since the last update, so a repeated
		// value still produces a fresh signal and idle cycles send nothing.
		if (send_signal) {
			signal.setBooleanValue(state_signal);
			send_signal = false;
		}
		if (send_volume) {
			volume.setDoubleValue(state_volume);
			send_volume = false;
		}
		if (send_command) {
			command.setIntValue(state_command);
			// Index 0 means rejected and maps to an empty string, while index n maps to
			// commands[n-1]. For example, tag "2" with commands {"start","stop"} sends "stop".
			if (state_command==0) {
				commandstring.setStringValue("");
			} else {
				commandstring.setStringValue((commands[state_command-1]));
			}
			send_command = false;
		}
	}

	/**
	 * The device has no In slots; all its values come from recognizer callbacks.
	 */
	public boolean hasExternalInput() {
		return true;
	}
	
	/**
	 * Null or empty tags send nothing. Otherwise the last tag, which updateGrammar set to the
	 * command's 1-based index as text, is parsed and recorded.
	 */
	protected void processCommand(String[] tags, long startTime) {
		if (tags==null) return;
		int s = tags.length;
		if (s==0) return;
		updateCommandVal(Integer.parseInt(tags[s-1]));
	}

	protected void speechStarted() {
		updateSpeechVal(true);
	}
	
	protected void speechStopped() {
		updateSpeechVal(false);
	}
	
	/**
	 * Builds one public rule named "commands" as alternatives of the command strings, each tagged
	 * with its 1-based index. For example, {"go","halt"} gives go tagged "1" or halt tagged "2".
	 * The grammar is disabled while its rule is replaced and then enabled again; commitChanges is
	 * what makes the recognizer apply the change. With no commands the alternatives list is empty.
	 */
	protected void updateGrammar() {
		if (grammar!=null) grammar.setEnabled(false);
		int s = commands.length;
		Rule root;
		Rule[] rules = new Rule[0];
		if (s>0) {
			rules = new Rule[s];
			for (int c = 0; c < s; c++) {
				RuleToken token = new RuleToken(commands[c]);
				rules[c] = new RuleTag(token, Integer.toString(c+1));
			}
		}
		root = new RuleAlternatives(rules); 
		if (grammar==null) {
			// The grammar and its result listener are created once and reused by later rebuilds;
			// closeSpeech deletes the grammar and sets it back to null.
			grammar = recognizer.newRuleGrammar(getUniqueGrammarName());
			resultListener = new MyResultListener(this);
			grammar.addResultListener(resultListener);
		}
		grammar.setRule("commands", root, true);
		grammar.setEnabled(true);
		try {
			recognizer.commitChanges();
		} catch (GrammarException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Tries the base name with suffix 0, 1, 2 and so on until the recognizer holds no grammar of
	 * that name, so a name already taken on this recognizer is never reused.
	 */
	protected String getUniqueGrammarName() {
		String name = "";
		String base = "DSpeechCommand Grammar ";
		int cpt = 0;
		boolean conflict = true;
		while (conflict) {
			name = base+cpt;
			conflict = (recognizer.getRuleGrammar(name)!=null); 
			cpt++;
		}
		return name;
	}

    /**
     * When no recognizer can be created, the install utility runs once and creation is retried.
     * The engine is counted and allocated before the listeners and grammar are set up, because
     * updateGrammar needs the recognizer. Returns false when no recognizer exists or any step
     * throws.
     */
    protected boolean initSpeech() {
        try {
            recognizer = Central.createRecognizer(null);
            if (recognizer==null) {
                Install.main(new String[0]);
                recognizer = Central.createRecognizer(null);
            }
            if (recognizer==null) {
                System.out.println("No recognizer available.");
                setLastError("No recognizer available.");
                return false;
            }
            useEngine(recognizer);
            try{
				// A failure to request result audio is printed and setup continues.
				recognizer.getRecognizerProperties().setResultAudioProvided(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setName (recognizer.getEngineModeDesc().getEngineName());
			engineListener = new MyEngineListener(this);
			recognizer.addEngineListener(engineListener);
			audioListener = new MyAudioListener(this);
			recognizer.getAudioManager().addAudioListener(audioListener);
			updateGrammar();
			// SpeechFeedback receives the recognizer here and is detached from it first in
			// closeSpeech.
			SpeechFeedback.registerRecognizer(recognizer);
			return true;
        } catch (Exception e) {
            e.printStackTrace();
        	setLastError("A problem has occured while initializing recognizer.");            
            return false;
        }
	}
	
	/**
	 * Undoes initSpeech in roughly reverse order: it detaches feedback and listeners, disables and
	 * deletes the grammar, then releases this device's engine use. An exception skips the
	 * remaining steps and is only printed.
	 */
	protected void closeSpeech() {
		try {
			SpeechFeedback.unregisterRecognizer(recognizer); 
			recognizer.removeEngineListener(engineListener);
			recognizer.getAudioManager().removeAudioListener(audioListener);
			recognizer.removeResultListener(resultListener);
			if (grammar!=null) {
				grammar.setEnabled(false);
				recognizer.deleteRuleGrammar(grammar);
				grammar = null;
			}
			releaseEngine(recognizer);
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
		// A null mode lists every installed engine of each kind, printed as engine name and mode
		// name.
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
	}

	/**
	 * Only resultRejected reads this flag.
	 */
	public void setSendUnrecognized(boolean sendIfRejected) {
		this.sendIfRejected = sendIfRejected; 
	}
	public boolean getSendUnrecognized() {
		return sendIfRejected;
	}
	
/**
 * Registered on this device's grammar by updateGrammar.
 */
static class MyResultListener extends ResultAdapter {
	private final DSpeechCommand owner;
	MyResultListener(DSpeechCommand owner) {
		this.owner = owner;
	}
	/**
	 * Casts the source to FinalRuleResult and passes its tags and the start time of the first
	 * token to processCommand; any exception is printed and nothing is sent.
	 */
	public void resultAccepted(ResultEvent e) {
		try {
			FinalRuleResult res = (FinalRuleResult)e.getSource();
			String text = "";
			int s = res.numTokens();
			long startTime = res.getBestToken(0).getStartTime();
			for (int c = 0; c < s; c++) {
				text = text + res.getBestToken(c).getWrittenText() + " ";
			}
			String[] tags = res.getTags();
			owner.processCommand(tags, startTime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	/**
	 * A rejected utterance sends index 0 only after setSendUnrecognized(true) has been called.
	 */
	public void resultRejected(ResultEvent e) {
		if (owner.sendIfRejected) owner.updateCommandVal(0);
	}
} 
	
/**
 * Added to the recognizer's audio manager; it turns speech start, speech stop and level events
 * into pending output values.
 */
static class MyAudioListener extends RecognizerAudioAdapter  {
	private final DSpeechCommand owner;
	MyAudioListener(DSpeechCommand owner) {
		this.owner = owner;
	}
	public void speechStarted(RecognizerAudioEvent e) {
		owner.speechStarted();
	}
	public void speechStopped(RecognizerAudioEvent e) {
		owner.speechStopped();
	}
	public void audioLevel(RecognizerAudioEvent e) {
		owner.updateVolumeVal(e.getAudioLevel());
	}
}

/**
 * Logs engine errors and allocation to standard output; the other recognizer events are ignored.
 */
static class MyEngineListener extends RecognizerAdapter {
	private final DSpeechCommand owner;
	MyEngineListener(DSpeechCommand owner) {
		this.owner = owner;
	}
	public void engineError   (EngineErrorEvent e) {
		System.out.println("Engine error: "+e.getEngineError().getMessage());
	}
	public void engineAllocatingResources (EngineEvent e) {
		System.out.println("[Allocating engine]");
	}
	public void engineAllocated (EngineEvent e) {
		System.out.println("[Engine allocated]");
	}
	public void enginePaused     (EngineEvent e) {}
	public void engineResumed    (EngineEvent e) {}
	public void changesCommitted (RecognizerEvent e) {}
	public void recognizerProcessing (RecognizerEvent e) {}
	public void recognizerSuspended  (RecognizerEvent e) {}
}

	
}
