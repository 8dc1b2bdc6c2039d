package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractMutableDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.Slot;
import fr.telrenex.reactiveinput.utils.FilesUtilities;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Passes each numbered input to the matching output. While "record" is true, it also appends one
 * SlotEvent array per tick to the event list that DVirtualUser.cache holds under the file's
 * absolute path. Connecting the last slot adds a spare one, up to MAX_SLOTS.
 */
public class DInputRecorder 
	extends AbstractMutableDevice
	implements RecordCacheListener {

	// Fields
	public final int MIN_SLOTS = 1;
	/**
	 * Sizes ins, outs and definitions. addSlots stops silently at this bound, so asking for more
	 * slots than remain adds fewer.
	 */
	public final int MAX_SLOTS = 20; // the limit is 20 inputs
	public final In[] ins = new In[MAX_SLOTS];
	public final Out[] outs = new Out[MAX_SLOTS];
	/**
	 * Index of the highest slot. It is -1 until the constructor adds the first slot, and
	 * getNumSlots() is lastSlot + 1.
	 */
	int lastSlot = -1;
	protected SlotDefinition[] definitions = new SlotDefinition[MAX_SLOTS];
	protected SlotEvent[] tickEvents;
	protected LinkedList events = new LinkedList();
	protected File file = null;
	protected String[] inNames = new String[0];
	protected String[] outNames = new String[0];
	
	private boolean recordWhenSignal = true;

	private boolean lastRecord = false;

	// Constructor
	public DInputRecorder() {
		super("inputRecorder");
		// Add the first slot (as a non-mutable input)
		addSlots(MIN_SLOTS, false);

		setInfo("Records input values in a file.", null);
	}
	
	public boolean isReadyForCache() {
		return true;
	}
	
	public void cacheUpdated(Object content) {
		// Do nothing		
	}

	/**
	 * If this instance's cache updates the data only when a signal is received
	 * @return True if the cache is to be updated when a signal is received 
	 */
	public boolean getRecordWhenSignal() {
		return recordWhenSignal;
	}

	/**
	 * If this instance's cache updates the data only when a signal is received
	 * @param only boolean
	 */
	public void setRecordWhenSignal(boolean only) {
		recordWhenSignal = only;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File f) {
		if (f != null) {
			file = f;
			// Add this device to the cache listeners
			DVirtualUser.cache.addListener(this);
			try {
				if ((file != null) && (!file.exists()))
					file.createNewFile();
			} catch (Exception e) {
			}

			events = new LinkedList();
			reset();
			// Put the events into the cache
			DVirtualUser.cache.put(file.getAbsolutePath(), events, true);
		} else {
			// Removes this device from the cache listeners
			DVirtualUser.cache.removeListener(this);
		}

	}

	protected void addSlots(int howMany, boolean mutable) {
		int i;
		// Stops at MAX_SLOTS. For example, lastSlot = 18 and howMany = 3 add only slot 19, leaving
		// lastSlot = 19.
		for (i = lastSlot + 1; i < lastSlot + 1 + howMany && i < MAX_SLOTS; i++) {

			ins[i] = addMutableIn("in" + (String.valueOf(i + 1)), 6, false, mutable);
			outs[i] = addMutableOut("out" + (String.valueOf(i + 1)), 6, mutable);
			definitions[i] = new SlotDefinition("in" + (String.valueOf(i + 1)), 6);
		}

		lastSlot = i - 1;

		// Existing names are kept because mutate may have renamed them, up to the new count (removeSlots
		// leaves the arrays longer). Only the new indices take the names of the freshly created slots.
		String[] inNamesNew = new String[lastSlot + 1];
		String[] outNamesNew = new String[lastSlot + 1];
		for (int j = 0; j < inNames.length && j < inNamesNew.length; j++) {
			inNamesNew[j] = inNames[j];
			outNamesNew[j] = outNames[j];
		}
		for (int k = inNames.length; k < inNamesNew.length; k++) {
			inNamesNew[k] = ins[k].getName();
			outNamesNew[k] = outs[k].getName();
		}
		inNames = inNamesNew;
		outNames = outNamesNew;
	}

	/**
	 * @see fr.telrenex.reactiveinput.AbstractMutableDevice#getMutationTriggers()
	 */
	public Slot[] getMutationTriggers() {
		return ins;
	}

	public int getNumSlots() {
		return lastSlot + 1;
	}

	public boolean hasExternalOutput() {
		return true;
	}

	/**
	 * @see fr.telrenex.reactiveinput.AbstractDevice#isOpenable()
	 */
	public boolean isOpenable() {
		// The device is openable only if at least one of the inputs is valid.
		int visible = 0;
		for (int i = 0; i <= lastSlot; i++) {
			if (ins[i].isValid())
				++visible;
		}
		return super.isOpenable() && visible != 0;
	}

	/**
	 * This device mutates to incorporate new inputs
	 * 
	 */
	public void mutate() {
		for (int i = 0; i <= lastSlot; i++) {
			if (ins[i].isConnected()) {
				ins[i].setType(ins[i].getConnectedType());
				ins[i].rename("in" + ins[i].getConnected().getName());
				outs[i].setType(ins[i].getType());
				outs[i].rename("out" + ins[i].getConnected().getName());
				definitions[i].setName(ins[i].getConnected().getName());
				definitions[i].setType(ins[i].getConnectedType());
				inNames[i] = ins[i].getName();
				outNames[i] = outs[i].getName();
			} else {
				ins[i].rename(inNames[i]);
				outs[i].rename(outNames[i]);
			}
		}
		// A connection on the last slot opens a spare unconnected slot after it, so one more
		// source can always be plugged in until MAX_SLOTS.
		if (ins[lastSlot].isConnected()) {
			addSlots(1, true);
		}
		// Rebuild the event queue
		reset();
		// Listeners are told about the change even when no file is set, with a null key.
		if (file != null)
			DVirtualUser.cache.notifyUpdate(file.getAbsolutePath());
		else
			DVirtualUser.cache.notifyUpdate(null);
	}

	/**
	 * @see fr.telrenex.reactiveinput.AbstractMutableDevice#open(fr.telrenex.reactiveinput.OpenContext)
	 */
	public Processor open(OpenContext context) {
		Processor ok = super.open(context);
		// With no file set, open creates "inputs<millis>.rec" in the working directory and ignores
		// creation errors. The new event list goes into the cache, as in setFile.
		if (file == null) {
			// Creates a new file to save the data of this run
			file = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "inputs" + System.currentTimeMillis() + ".rec");
			events = new LinkedList();
			try {
				if (!file.exists())
					file.createNewFile();
			} catch (Exception e) {
			}
			reset();
			DVirtualUser.cache.put(file.getAbsolutePath(), events, true);
		}
		return ok;
	}

	/**
	 * In this method, the data is saved to the file
	 * 
	 * @see fr.telrenex.reactiveinput.AbstractDevice#close()
	 */
	public void close() {
		// Save the cache contents on this devices' destruction
		saveCache();
		//Removes this device from the cache listeners
		DVirtualUser.cache.removeListener(this);
		
		super.close();
	}

	protected void removeSlots(int howMany) {
		int j = lastSlot;
		// Removes from the top down. It stops at the first connected slot or at slot 0, so slot 0
		// is never removed. definitions and the name arrays keep their length.
		while (j > lastSlot - howMany && j > 0 && !ins[j].isConnected()) {
			remove(ins[j]);
			remove(outs[j]);
			--j;
		}
		lastSlot = j;
	}

	public void setNumSlots(int i) {
		if (i > getNumSlots())
			addSlots(i - getNumSlots(), true);
		else if (i < getNumSlots()) {
			removeSlots(getNumSlots() - i);
		}
	}

	/**
	 * Every event list starts with a two-entry header: lastSlot and the definitions array. Tick
	 * arrays follow. lastSlot equals the number of slots recorded per tick, because the spare last
	 * slot is excluded.
	 */
	public void reset() {
		events.clear();
		events.add(new Integer(getNumSlots() - 1));
		events.add(definitions);
	}

	/**
	 * Internal saving method
	 */
	private void saveCache() {
		// Save all cache data to file
				for (Iterator i = DVirtualUser.cache.keySet().iterator(); i.hasNext();) {
					// Writes every entry in the shared cache, not only this device's file.
					String filename = (String)i.next();
					FilesUtilities.saveDInputRecorderData(DVirtualUser.cache.get(filename),filename);
				}		
	}
	
	/**
	 * Save this Devices' data to a file
	 * The method used is FilesUtilities.saveDInputRecorderData()
	 */
	public void save(){
		// Save this device's data to file!
		if (file != null && events.size() >= 3) {
		FilesUtilities.saveDInputRecorderData(events,file.getAbsolutePath());
		DVirtualUser.cache.put(file.getAbsolutePath(), events, false);
		}		
		
	}
	
	/**
	 * Returns true if no signal is coming to all the in slots
	 * @return
	 */
	private boolean noSignalInSlots(){
		// Stops before lastSlot, so the spare last slot never counts as a signal.
		for (int i = 0; i < lastSlot; i++) {
			In slot = ins[i];
			if (slot.hasSignal()){
				return false;
			}
		}
		return true;
	}
	
	private void transmit(){
		for (int i = 0; i < lastSlot; i++) {
			In slot = ins[i];
			Out slot2 = outs[i];

			// Transmit the received signal (if any)
			if (slot.hasSignal()) {
				switch (slot.getType()) {
					case (In.TBOOLEAN) :
						slot2.setBooleanValue(slot.getBooleanValue());
						break;
					case (In.TINTEGER) :
						slot2.setIntValue(slot.getIntValue());
						break;
					case (In.TDOUBLE) :
						slot2.setDoubleValue(slot.getDoubleValue());
						break;
					case (In.TSTRING) :
						slot2.setStringValue(slot.getStringValue());
						break;
					
				}
			}
		}
	}

	/**
	 * @see fr.telrenex.reactiveinput.AbstractDevice#init()
	 */
	public void init() {
		// Clearing lastRecord makes the first recording tick after init rewrite the header.
		lastRecord = false;
		update();
	}

	/**
	 * @see fr.telrenex.reactiveinput.AbstractDevice#update()
	 */
	public void update() {
		// Transform values to strings
		String constantString = "";

		// Check for a cache save signal
		if (sav.isConnected() && sav.getBooleanValue()){
			// Saves on every tick in which saveCache is true, not only when it turns true.
			saveCache();
		}

		// Check what is the call for:
		if (recordWhenSignal && noSignalInSlots()) {
				//Nothing came to our in slots; nothing to record
				return;						
		} else if (record.getBooleanValue()) {
			// Data must be recorded
			// First check if this is just being recorded
			if (!lastRecord) {
				// Set this to record and clear the cache and set the device	
				// definitions
				reset();			
				// Each new recording run replaces the previous one, because reset() cleared the
				// list just above.
				lastRecord = true;			
			}

			// Create an array to hold all the slot data in this tick
			tickEvents = new SlotEvent[lastSlot];
			// For every slot of this device:
			for (int i = 0; i < lastSlot; i++) {
				In slot = ins[i];
				Out slot2 = outs[i];
				tickEvents[i] = new SlotEvent(definitions[i]);
				tickEvents[i].setTime(time.getIntValue());

				// Transmit the received signal (if any)
				if (slot.hasSignal()) {
					// Fill the SlotEvent which corresponds to this slots' event.
					switch (slot.getType()) {
						case (In.TBOOLEAN) :
							slot2.setBooleanValue(slot.getBooleanValue());
							constantString = String.valueOf(slot.getBooleanValue());
							break;
						case (In.TINTEGER) :
							slot2.setIntValue(slot.getIntValue());
							constantString = String.valueOf(slot.getIntValue());
							break;
						case (In.TDOUBLE) :
							slot2.setDoubleValue(slot.getDoubleValue());
							constantString = String.valueOf(slot.getDoubleValue());
							break;
						case (In.TSTRING) :
							slot2.setStringValue(slot.getStringValue());
							constantString = slot.getStringValue();
							break;
						default :
							constantString = "UNKNOWN TYPE";
							break;
					}
					tickEvents[i].setHasSignal(true);
					tickEvents[i].setValue(constantString);
				}
			}
			events.add(tickEvents);

		} else {
			// Data must be simply transparently transmitted
			transmit();			
			// The next time "record" turns true, a fresh run starts with reset().
			lastRecord = false;
		}

	}

	/**
	 * @return Returns the inNames.
	 */
	public String[] getInNames() {
		return inNames;
	}

	/**
	 * @param inNames
	 *            The inNames to set.
	 */
	public void setInNames(String[] inNames) {
		// mutate renames disconnected slots from this array, so it needs at least getNumSlots()
		// entries.
		this.inNames = inNames;
		mutate();
	}

	/**
	 * @return Returns the outNames.
	 */
	public String[] getOutNames() {
		return outNames;
	}

	/**
	 * @param outNames
	 *            The outNames to set.
	 */
	public void setOutNames(String[] outNames) {
		this.outNames = outNames;
		mutate();
	}

	// The control inputs
	In time;
	/**
	 * These are assigned in the instance initializer below. It runs after super() and before the
	 * constructor body, so time, record and saveCache are added before in1/out1.
	 */
	In record;
	In sav;	

	{
		// defines the IN slots

		time = addIn("time", In.TINTEGER, true);
		record = addIn("record", In.TBOOLEAN, true);
		sav = addIn("saveCache", In.TBOOLEAN);

	}

}
