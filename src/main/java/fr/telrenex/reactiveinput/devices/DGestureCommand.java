/*
 * Records a pointer stroke while the 'use' input is held and, on release, either hands it to a
 * Rubine interpreter or outputs it as uninterpreted. Each point is stored twice: converted into
 * the overlay's coordinates in currentStroke, which is drawn and interpreted, and as received in
 * sendedStroke, which sendStrokes publishes. open must run before update, since it installs the
 * JGestureCommand overlay in the context frame and builds the interpreter from the configured
 * gesture file. close removes the overlay but keeps the interpreter, and setInterpreterConfig only
 * flags a reload for the next open.
 */
package fr.telrenex.reactiveinput.devices;

import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import fr.telrenex.cursors.JGestureCommand;
import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A gesture recognition command device, implemented from Rubine algorithm available with the Satin library.
 */
public class DGestureCommand extends AbstractDevice {

    In use          = addIn("use",In.TBOOLEAN,true);
    /**
     * Read only when a stroke starts, so a change during a stroke applies to the next one.
     */
    In interpret = addIn("interpret",In.TBOOLEAN);
    In x            = addIn("p.x",In.TDOUBLE,true);
    In y            = addIn("p.y",In.TDOUBLE,true);
    /**
     * When connected, its integer value timestamps every point added; otherwise points are added
     * without a time.
     */
    In time         = addIn("time",In.TINTEGER);

    Out group       = addOut("command.group",Out.TSTRING);
    Out command     = addOut("command.name",Out.TSTRING);
    Out stroke      = addOut("info.stroke",5);
    Out strokeBounds= addOut("info.bounds",5);
    Out strokeStartX= addOut("info.startPoint.x",Out.TDOUBLE);    
    Out strokeStartY= addOut("info.startPoint.y",Out.TDOUBLE);
    Out strokeEndX  = addOut("info.endPoint.x",Out.TDOUBLE);    
    Out strokeEndY  = addOut("info.endPoint.y",Out.TDOUBLE);

  // Directory of the gesture configuration files
  public static String DEFAULT_INTERPRETERS_DATA = 
	"lib" + System.getProperty("file.separator") + 
	"satindata" + System.getProperty("file.separator") +
	"interpreters" + System.getProperty("file.separator") ;
  
  public static final String unrecognizedCommand = "unrecognized";
  /**
   * Written to both command outputs when a finished stroke is not interpreted.
   */
  public static final String unInterpreted = "uninterpreted";

    private StandardRubineInterpreter interpreter;
    private boolean interpreterChanged; /* set by setInterpreterConfig: the next open reloads */
    private JFrame frame;
    private File interpreterConfig;         /* Configuration of the Rubine interpreter */
    private DGestureCommandConf configuration = null; /* Local device configuration */
    /**
     * Last accepted value of 'use'; use_has_changed is true only during the update in which that
     * value flipped.
     */
    private boolean in_use;
    private boolean use_has_changed;
    /**
     * Holds overlay-local points; sendedStroke holds the same points in the coordinates received
     * on p.x and p.y.
     */
    private TimedStroke currentStroke;
  private TimedStroke sendedStroke;

    private boolean displayGesture = true;
    private Color gestureColor = Color.red;
    private JGestureCommand jgesture = null;
    private double transparency = 0.3;

    private double confidence = 0.8;
  private boolean inter = true; // valeur par défaut de l'interpréteur
  
    public DGestureCommand() {
        super("gestureCommand");
        setInfo("A gesture command recognizer, implemented with the Rubine implementation of the Satin library.",
		"'command.group' slot contains the string of the group name of "+
		"the recognized command and 'command.name' slot contains the "+
		"string of the command name, according to the loaded gesture "+
		"configuration file.\n"+
		" Others infos are sended when a command is recognized: "+
		"the stroke of the gesture (type: edu.berkeley.guir.lib.satin.stroke.TimedStroke), "+
		"the bounds of this stroke (type: Rectangle2D), starting and "+
		"ending points (type: Point2D)");
  if (configuration == null)
      configuration = new DGestureCommandConf();
    }

  @Override
  public boolean hasExternalOutput(){ return true;}

    public static String getUnrecognizedCommand() {
  return unrecognizedCommand;
    }

    @Override
    public Processor open(OpenContext context) {
  if (super.open(context)==null)
      return null;
  // The local frame shadows the field so that it can be compared with the frame of the previous
  // open before the field is overwritten.
  JFrame frame = null;
  if (context != null) {
      frame = context.getJFrameValue();
  }
  if (frame == null) {
      setLastError("No JFrame context.");
      return null;
  }

  if (configuration == null)
      configuration = new DGestureCommandConf();

    // The interpreter is built only once. setInterpreterConfig marks it changed, so the next open
    // reloads the gesture file; until then a running device keeps the interpreter it has.
    if (interpreter == null || interpreterChanged) {
  interpreterChanged = false;
  Locale l = Locale.getDefault();
  // The default locale is French only while the interpreter is built and is restored when the
  // block ends, so any default-locale use during loading sees French, and the rest of the program
  // keeps its own locale.
  Locale.setDefault(Locale.FRENCH);
  // A null or missing file falls back to standard.gsa under DEFAULT_INTERPRETERS_DATA, which then
  // becomes interpreterConfig.
  if (interpreterConfig!=null && interpreterConfig.exists()) {
      interpreter = new StandardRubineInterpreter(interpreterConfig.getAbsolutePath());
      interpreter.installGestureDevice(this);
      configuration.setGestureFileName(interpreterConfig.getAbsolutePath());
  } else {
      interpreter = new StandardRubineInterpreter(DEFAULT_INTERPRETERS_DATA + "standard.gsa");
      interpreter.installGestureDevice(this);
      interpreterConfig = new File(DEFAULT_INTERPRETERS_DATA + "standard.gsa");
      configuration.setGestureFileName(interpreterConfig.getAbsolutePath());
    }
  // setConfidence reaches only an interpreter that already exists, so the stored value is applied
  // to each newly built one here.
  interpreter.setConfidence(confidence);
  Locale.setDefault(l);
 }

  // recréation du jgesture
  if (jgesture == null) {
      jgesture = new JGestureCommand();
      jgesture.install(frame);
  } else if (frame != this.frame) {
      jgesture.uninstall();
      jgesture.install(frame);
  }

  jgesture.setTransparency(transparency);
  jgesture.setStrokeColor(gestureColor);
  // Clears any stroke still shown from an earlier run.
  jgesture.setStroke(null);

  this.frame = frame;

  return super.open(context);
    }

    @Override
    public void close() {
  // The interpreter is not released, so reopening reuses it unless the configuration changed.
  if (jgesture != null) {
      jgesture.setVisible(false);
      jgesture.uninstall();
      jgesture = null;
      frame = null;
  }
    }

    public double getTransparency() {
  return transparency;
    }

    public void setTransparency(double transparency) {
  // Clamped to [0, 1], e.g. 1.4 becomes 1.0; a change under 0.001, such as from 0.3 to 0.3005, is
  // ignored.
  if (transparency < 0.0)
      transparency = 0.0;
  if (transparency > 1.0)
      transparency = 1.0;
  if (Math.abs(transparency-this.transparency)<0.001)
      return;
  this.transparency = transparency;
  if (jgesture != null)
      jgesture.setTransparency(transparency);
    }

    public Color getGestureColor() {
  return gestureColor;
    }

    public void setGestureColor(Color gestureColor) {
  // A null color is ignored and the current one kept.
  if (gestureColor != null) {
      this.gestureColor = gestureColor;
      if (jgesture != null)
    jgesture.setStrokeColor(gestureColor);
  }
    }

    public boolean getDisplayGesture() {
  return displayGesture;
    }

    public void setDisplayGesture(boolean displayGesture) {
  // Read only by update, which then skips all drawing and repainting.
  this.displayGesture = displayGesture;
    }

  public File getInterpreterConfig() {
      return interpreterConfig;
  }

  /**
   * Changes the interpreter configuration file.
   */
  public void setInterpreterConfig(File f) {
      // Resolution order: the file itself if it exists, then a file of the same name under
      // DEFAULT_INTERPRETERS_DATA, then standard.gsa there. Example: a missing /tmp/shapes.gsa
      // resolves to lib/satindata/interpreters/shapes.gsa if present, otherwise standard.gsa.
      if (f != null && f.exists()) {
    if (configuration != null)
        configuration.setGestureFileName(f.getAbsolutePath());
    interpreterConfig = f;
      } else {
    File aFile = null;
    if (f != null)
        aFile = new File(DEFAULT_INTERPRETERS_DATA + f.getName());
    else
        aFile = new File(DEFAULT_INTERPRETERS_DATA + "standard.gsa");
    if (!aFile.exists()) {
        aFile = new File(DEFAULT_INTERPRETERS_DATA + "standard.gsa");
    }
    if (configuration != null)
        configuration.setGestureFileName(aFile.getAbsolutePath());
    interpreterConfig = aFile;
      }

      interpreterChanged = true;
  }

    public DGestureCommandConf getConfiguration() {
  return configuration;
    }

    public void setConfiguration(DGestureCommandConf configuration) {
  if (configuration != null) {
      this.configuration = configuration;
      // Going through setInterpreterConfig applies the same fallback and may rewrite the new
      // configuration's file name to the resolved path.
      setInterpreterConfig(new File(configuration.getGestureFileName()));
  }
    }

    public void setConfidence(double confidence) {
  // Same clamping and 0.001 threshold as setTransparency.
  if (confidence < 0.0)
      confidence = 0.0;
  if (confidence > 1.0)
      confidence = 1.0;
  if (Math.abs(confidence-this.confidence) < 0.001) {
      return;
  }
  this.confidence = confidence;
  if (interpreter != null)
      interpreter.setConfidence(confidence);
    }

    public double getConfidence() {
  return confidence;
    }
    
    private void toLocal(Point p) {
  // Converts screen coordinates into the overlay's; the overlay must already have been installed
  // by open.
  SwingUtilities.convertPointFromScreen(p, jgesture);
    }

    @Override
    public void init() {
  in_use = false;
  use_has_changed = false;
  currentStroke = null;
  sendedStroke = null;
  // With state cleared, the update call treats a present 'use' signal set to true as the start of
  // a stroke.
  update();
    }

  public void sendStrokes() {
    // Publishes the raw-coordinate stroke; sendedStroke must be non-null, which holds once a
    // stroke has finished.
    stroke.setObjectValue(sendedStroke);
    strokeBounds.setObjectValue(sendedStroke.getBounds2D());
    Point2D p = sendedStroke.getStartPoint2D(12);
    strokeStartX.setDoubleValue(p.getX());
    strokeStartY.setDoubleValue(p.getY());
    p = sendedStroke.getEndPoint2D(12);
    strokeEndX.setDoubleValue((p.getX()));
    strokeEndY.setDoubleValue((p.getY()));
  }

    @Override
    public void update() {
  // Example: with in_use false, a signal on 'use' with value true sets use_has_changed; the next
  // update without a signal resets it to false while in_use stays true.
  if (use.hasSignal() && use.getBooleanValue()!=in_use) {
      in_use = use.getBooleanValue();
      use_has_changed = true;
  } else use_has_changed = false;

  // p is converted to overlay coordinates below, while ps keeps the raw values.
  Point p = new Point((int) x.getDoubleValue(), (int) y.getDoubleValue());
  Point ps = new Point((int) x.getDoubleValue(), (int) y.getDoubleValue());
  toLocal(p);
   
  // Rising edge: both strokes restart with their first point.
  if (use_has_changed && in_use) {
      if (interpret.hasSignal()) inter = interpret.getBooleanValue();
      currentStroke = new TimedStroke();
      sendedStroke = new TimedStroke();
      if (time.isConnected()) {
    currentStroke.addPoint(p,time.getIntValue());
    sendedStroke.addPoint(ps,time.getIntValue());
      }
      else {
    currentStroke.addPoint(p);
    sendedStroke.addPoint(ps);
      }

      if (displayGesture) {
    jgesture.setStroke(currentStroke);
    Rectangle r = currentStroke.getBounds();
    // Repaints use the stroke bounds grown by 4 pixels on each side.
    r.grow(4,4);
    jgesture.repaint(r);
      }
  } else if (use_has_changed && !in_use && currentStroke!=null) {
      if (time.isConnected()) {
    currentStroke.addPoint(p,time.getIntValue());
    sendedStroke.addPoint(ps,time.getIntValue());
      }
      else {
    currentStroke.addPoint(p);
    sendedStroke.addPoint(ps);
      }

      if (displayGesture) {
    Rectangle r = currentStroke.getBounds();
    r.grow(4,4);
    jgesture.repaint(r);
      }
      // Both strokes are closed before the stroke event is built and dispatched.
      currentStroke.doneAddingPoints();
      sendedStroke.doneAddingPoints();
      SingleStrokeEvent sse = new SingleStrokeEvent(this,currentStroke);
   
      // When 'inter' is true the result is left to the interpreter; otherwise the outputs show the
      // uninterpreted marker and the raw stroke.
      if (inter) interpreter.handleSingleStroke(sse);
      else {
    group.setStringValue(unInterpreted);
    command.setStringValue(unInterpreted);
    sendStrokes();
      }

      if (displayGesture) {
    jgesture.setStroke(null);
    Rectangle r = currentStroke.getBounds();
    r.grow(4,4);
    jgesture.repaint(r);
      }
  } else if (in_use && (x.hasSignal() || y.hasSignal())) {
      if (time.isConnected()) {
    currentStroke.addPoint(p,time.getIntValue());
    sendedStroke.addPoint(ps,time.getIntValue());
      }
      else {
    currentStroke.addPoint(p);
    sendedStroke.addPoint(ps);
      }

      if (displayGesture) {
    Rectangle r = currentStroke.getBounds();
    r.grow(4,4);
    jgesture.repaint(r);
      }
  }
    }
}
