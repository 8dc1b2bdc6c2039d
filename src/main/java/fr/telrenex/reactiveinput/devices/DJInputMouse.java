/*
 * Wraps a JInput mouse as a device whose output slots carry relative motion, an optional wheel
 * value, the left button and any other buttons the mouse reports. The constructor creates an
 * optional slot only when the controller has that component, and init and update test each
 * optional slot for null before writing it. Both init and update poll the mouse first and then
 * read each component's poll data. open takes a JFrame from the context and, when disableSystem is
 * set and a frame exists, installs the shared SystemMouseDisabler. Under the same condition,
 * update calls doDisable on each pass, and doDisable and close uninstall it.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.Device;
import fr.telrenex.reactiveinput.DeviceUtilities;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.reactiveinput.system.SystemMouseDisabler;

import javax.swing.JFrame;

import net.java.games.input.Controller;
import net.java.games.input.Mouse;

/** A JInput Device for the Mouse.
 *
 * Can disable the system mouse driver through a SystemMouseDisabler.
 */
public class DJInputMouse extends AbstractDevice {

  /**
   * Holds the last nonzero horizontal delta, because update skips polls in which neither axis
   * moved.
   */
  public Out dx;

  public Out dy;

  public Out left;
  public Out middle;
  public Out right;
  public Out side;
  public Out extra;
  public Out back;
  public Out forward;
  
  public Out wheel;
  public Out[] axes;

  /**
   * Set once by the constructor and read on every init and update call.
   */
  Mouse mouse = null;

  double[] values;
  /**
   * The last wheel value written, which update compares against so an unchanged reading is not
   * written again.
   */
  double _w;
  double w;

  /**
   * Defaults to true; together with a non-null frame it gates installing, refreshing and
   * uninstalling the system mouse disabler.
   */
  boolean disableSystem = true;

  /**
   * Taken from the OpenContext in open; it is left as it was when open receives a null context.
   */
  JFrame frame;

  SystemMouseDisabler mouseDisabler = SystemMouseDisabler.getInstance();
  
  /*///////////
   * Setting *
   *///////////

  public DJInputMouse(String name, Controller m) {
    super(name);
    // Throws ClassCastException when the controller is not a JInput Mouse.
    mouse = (Mouse) m;
    // Optional slots that are not created stay null, which is the test init and update use before
    // touching the matching component.
    addButtonsSlots();
    addAxisSlots();
    setInfo("The standard mouse, with relative pos", 
	    "This device uses JInput (may work under Windows, Linux and MacOSX). Use the 'disableSystem' property to enable/disable OS mouse driver (not yet fully implemented).");
  }

  public boolean getDisableSystem() {
    return disableSystem;
  }

  public void setDisableSystem(boolean b) {
    disableSystem = b;
  }



  @Override
  public boolean hasExternalInput() {
    return true;
  }


  @Override
  public Device copy() {
    // The copy is built on the same Mouse object, so both devices poll one controller.
    DJInputMouse copy = new DJInputMouse(getName(), mouse);
    copy.setInfo(getInfo());
    DeviceUtilities.setPrototype(copy,
				 DeviceUtilities.getPrototype(this));
    return copy;
  }

  @Override
  public Processor open(OpenContext context) {
    if (context != null) {
      frame = context.getJFrameValue();
    }

    Processor proc = super.open(context);
    // When the superclass refuses to open, the method returns before the disabler is installed.
    if (proc == null) return null;

    if (disableSystem && frame != null) {
      mouseDisabler.install(frame, mouse);
    } 
    return proc;
  }
  
  @Override
  public void doDisable() {
    // Uses the same condition as open, so uninstall runs only when install could have run.
    if (disableSystem && frame != null) {
      mouseDisabler.uninstall();
    } 
  }

  @Override
  public void close() {
    if (disableSystem && frame != null) {
      mouseDisabler.uninstall();
    } 
  }


  /**
   * Adds the axis slots.
   */
  private void addAxisSlots() {
    dx = addOut("p.dx", Out.TDOUBLE);
    dy = addOut("p.dy", Out.TDOUBLE);

    // The wheel slot exists only when JInput reports a wheel component; update relies on that null
    // check.
    if (mouse.getWheel() != null) {
      wheel = addOut("wheel", Out.TDOUBLE);
    }
  }

  private void addButtonsSlots() {
    // The left button is always created, and init and update read getLeft without a null check.
    left = addOut("but.left", Out.TBOOLEAN);
    if (mouse.getMiddle() != null) {
      middle = addOut("but.middle", Out.TBOOLEAN);
    }
    if (mouse.getRight() != null) {
      right = addOut("but.right", Out.TBOOLEAN);
    }
    if (mouse.getSide() != null) {
      side = addOut("but.side", Out.TBOOLEAN);
    }
    if (mouse.getExtra() != null) {
      extra = addOut("but.extra", Out.TBOOLEAN);
    }
    if (mouse.getBack() != null) {
      back = addOut("but.back", Out.TBOOLEAN);
    }
    if (mouse.getForward() != null) {
      forward = addOut("but.forward", Out.TBOOLEAN);
    }
  }

  /*************
   * The Device*
   *************/


  @Override
  public void init() {
    // Polling first makes each getPollData call return this poll's state; init writes every slot
    // unconditionally to seed the outputs.
    mouse.poll();

    dx.setDoubleValue(mouse.getX().getPollData());
    dy.setDoubleValue(mouse.getY().getPollData());
    
    if (wheel != null) {
      _w = mouse.getWheel().getPollData();
      wheel.setDoubleValue(_w);
    }

    // Any positive poll value counts as pressed.
    left.setBooleanValue(mouse.getLeft().getPollData() > 0);
    if (middle != null) {
      middle.setBooleanValue(mouse.getMiddle().getPollData() > 0);
    }
    if (right != null) {
      right.setBooleanValue(mouse.getRight().getPollData() > 0);
    }
    if (side != null) {
      side.setBooleanValue(mouse.getSide().getPollData() > 0);
    }
    if (extra != null) {
      extra.setBooleanValue(mouse.getExtra().getPollData() > 0);
    }
    if (back != null) {
      back.setBooleanValue(mouse.getBack().getPollData() > 0);
    }
    if (forward != null) {
      forward.setBooleanValue(mouse.getForward().getPollData() > 0);
    }
  }


  @Override
  public void update() {
    mouse.poll();

    double mx = mouse.getX().getPollData();
    double my = mouse.getY().getPollData();
    // Example: a poll of (3, 0) writes dx=3 and dy=0, and a later poll of (0, 0) writes nothing,
    // so dx stays 3.
    if (mx != 0 || my != 0) {
      dx.setDoubleValue(mx);
      dy.setDoubleValue(my);
    }
    
    if (wheel != null) {
      w = mouse.getWheel().getPollData();
      // Example: if _w is 0 and the poll reads 1, the value 1 is written and stored; a following
      // poll of 1 writes nothing.
      if (w != _w) {
	wheel.setDoubleValue(w);
	_w = w;
      }
    }
    
    left.setBooleanValue(mouse.getLeft().getPollData() > 0, false);
    if (middle != null) {
      middle.setBooleanValue(mouse.getMiddle().getPollData() > 0, false);
    }
    if (right != null) {
      right.setBooleanValue(mouse.getRight().getPollData() > 0, false);
    }
    if (side != null) {
      side.setBooleanValue(mouse.getSide().getPollData() > 0, false);
    }
    if (extra != null) {
      extra.setBooleanValue(mouse.getExtra().getPollData() > 0, false);
    }
    if (back != null) {
      back.setBooleanValue(mouse.getBack().getPollData() > 0, false);
    }
    if (forward != null) {
      forward.setBooleanValue(mouse.getForward().getPollData() > 0, false);
    }

    if (disableSystem && frame != null) {
      // Calls the disabler on every update pass while the gating condition holds.
      mouseDisabler.doDisable();
    } 

  }

}
