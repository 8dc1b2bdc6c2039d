package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import java.util.Vector;
import java.util.regex.Pattern;

import net.java.games.input.Component;
import net.java.games.input.Controller;

/**
 * A device exposing every component of a JInput controller (and of its
 * sub-controllers) as an output: buttons as booleans, POV hats as strings
 * and other axes as doubles.
 * 
 */
public class DJInputDefaultController extends AbstractDevice {

	/**
	 * axes and outputs are parallel lists: component i feeds outputs.get(i), in the order addSlots
	 * visits them.
	 */
	Vector<Component> axes = new Vector<Component>();
	Vector<Out> outputs = new Vector<Out>();
	Controller controller=null;
	
	
	/**
	 * @param name
	 */
	public DJInputDefaultController(String name,Controller controller) {
		super(name);
		this.controller=controller;
		addSlots("",this.controller); 
		
	}
	
	private void addSlots(String prefix,Controller controller) {
		Component[] components = controller.getComponents();
		String fullprefix = prefix;
		// Top-level outputs have no prefix. Nested ones get "prefix." before "but.", "pov." or
		// "axis.".
		if (!"".equals(fullprefix))
			fullprefix += ".";
		for (int i=0;i< components.length;i++) {
			axes.add(components[i]);			
			if (isButton(components[i])){ // boolean button
				outputs.add(addOut(fullprefix+"but."+components[i].getName(),In.TBOOLEAN));			
			} else {
				if (components[i].getIdentifier() == Component.Identifier.Axis.POV) // POV specific-component
					outputs.add(addOut(fullprefix+"pov."+components[i].getName(),In.TSTRING));
				else
					outputs.add(addOut(fullprefix+"axis."+components[i].getName(),In.TDOUBLE));
			}			
		}
		Controller[] children = controller.getControllers();
		for (int i=0;i<children.length;i++) {
			// The prefix is the child's name with the first occurrence of the parent's name removed,
			// taken literally (quoted). A child "Pad Stick" of "Pad" gives " Stick".
			addSlots(children[i].getName().replaceFirst(Pattern.quote(controller.getName()),""),children[i]);
		}		
	}

	// Tests whether the component is a button
	private boolean isButton(Component component){
		return component.getIdentifier() instanceof Component.Identifier.Button;
	}

	public boolean hasExternalInput() {
		return true;
	}
	
	/**
	 * Creates a physical copy of a device. This method duplicates the device,
	 * with its name, info, and the set of inputs (*not* their contents) and if
	 * it is an instance of a prototype, the duplicate is still the same
	 * instance of the prototype.
	 * 
	 * @return the copy
	 */
	public Device copy() {	
		// call my constructor
        DJInputDefaultController newDevice = new DJInputDefaultController(this.getName(),controller);
        newDevice.setInfo(getInfo());
        // then determine if/which prototype I am an instance
        Device myprototype = DeviceUtilities.getPrototype(this);
        // then declare the copy to be a sibling of myprototype
        DeviceUtilities.setPrototype(newDevice, myprototype);
        return newDevice;
	}
	
	public Processor open(OpenContext context) {
		Processor ok = super.open( context);
		if(ok == null)
			return null;
		return ok;
	}

	/* (non-Javadoc)
	 * @see fr.telrenex.reactiveinput.AbstractDevice#init()
	 */
	public void init() {		
		// Poll the controller
		controller.poll();
		
		// Send the values of all inputs
		for (int i=0;i<axes.size();i++){			
			Component component = axes.get(i);
			Out out = outputs.get(i);
			
			if (isButton(component)){
				// A button counts as pressed when its poll value is above 0.
				out.setBooleanValue(component.getPollData() > 0f);
			} else { 
				if (component.getIdentifier() == Component.Identifier.Axis.POV) {
					// POV specific-component
					out.setStringValue(getPOVString(component.getPollData()));
				} 
				else
					out.setDoubleValue(component.getPollData());
			}			
		}		
	}

	/* (non-Javadoc)
	 * @see fr.telrenex.reactiveinput.AbstractDevice#update()
	 */
	public void update() {
		// Poll the controller
		controller.poll();
		
		// Send values
		for (int i=0;i<axes.size();i++){
			
			Component component = axes.get(i);
			Out out = outputs.get(i);
			float value = component.getPollData();
			
			if (isButton(component)) {
				// Unlike init, update passes a second flag: false for buttons and POV hats, and
				// value != 0 for axes.
				out.setBooleanValue(value > 0f,false);
			} else { 
				if (component.getIdentifier() == Component.Identifier.Axis.POV) {
					// POV specific-component
					out.setStringValue(getPOVString(value),false);
				} 
				else 
					out.setDoubleValue(value,value!=0);
			}
		}		
	}

	/**
	 * Compares the float exactly against the library's POV constants. A value matching none of
	 * them gives "OFF", the same as OFF itself.
	 */
	private String getPOVString(float value){
		if (value == Component.POV.CENTER)
			return "CENTER";
		else
		if (value == Component.POV.DOWN)
			return "DOWN";
		else
		if (value == Component.POV.DOWN_LEFT)
			return "DOWN_LEFT";
		else
		if (value == Component.POV.DOWN_RIGHT)
			return "DOWN_RIGHT";
		else
		if (value == Component.POV.LEFT)
			return "LEFT";
		else
		if (value == Component.POV.OFF)
			return "OFF";
		else
		if (value == Component.POV.RIGHT)
			return "RIGHT";
		else
		if (value == Component.POV.UP)
			return "UP";
		else
		if (value == Component.POV.UP_LEFT)
			return "UP_LEFT";
		else
		if (value == Component.POV.UP_RIGHT)
			return "UP_RIGHT";
		else return "OFF";
	}
}
