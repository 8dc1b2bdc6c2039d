/*
 * Views one XProximityNotifyEvent in native memory through its address. Each accessor passes the
 * stored address to the matching XInput native, so values are read live from C memory and nothing
 * is kept in Java. It can be built over an XEvent buffer whose type matched a proximity event, the
 * same way main_XInput lays an XDeviceMotionEvent over its buffer. The view then sees whatever
 * each later XNextEvent writes into that buffer.
 */
package fr.telrenex.xinput;

public class XProximityNotifyEvent {
  /**
   * Address of the C struct; it stays 0 after the protected constructor, and every accessor then
   * hands 0 to the native side.
   */
  private  long _cPtr= 0;
  /**
   * Ownership flag given at construction; this class only stores it.
   */
  private  boolean _cMemOwn= false;
  /**
   * cPtr must point to a struct laid out as an XProximityNotifyEvent, such as an XEvent buffer
   * that holds a proximity event.
   */
  public  XProximityNotifyEvent(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  protected  XProximityNotifyEvent() {
  }
  public long getCPtr() {
    return _cPtr;
  }
  /**
   * type tells which event arrived; compare it with an EventFinder event_type before relying on
   * the other fields.
   */
  public void setType(int value) { XInput.set_XProximityNotifyEvent_type(getCPtr(),value);}
  public int getType() { return XInput.get_XProximityNotifyEvent_type(getCPtr());}
  public void setSerial(long value) { XInput.set_XProximityNotifyEvent_serial(getCPtr(),value);}
  public long getSerial() { return XInput.get_XProximityNotifyEvent_serial(getCPtr());}
  public void setSend_event(long value) { XInput.set_XProximityNotifyEvent_send_event(getCPtr(),value);}
  public long getSend_event() { return XInput.get_XProximityNotifyEvent_send_event(getCPtr());}
  public void setDisplay(long value) { XInput.set_XProximityNotifyEvent_display(getCPtr(),value);}
  public long getDisplay() { return XInput.get_XProximityNotifyEvent_display(getCPtr());}
  public void setWindow(int value) { XInput.set_XProximityNotifyEvent_window(getCPtr(),value);}
  public int getWindow() { return XInput.get_XProximityNotifyEvent_window(getCPtr());}
  public void setDeviceid(int value) { XInput.set_XProximityNotifyEvent_deviceid(getCPtr(),value);}
  public int getDeviceid() { return XInput.get_XProximityNotifyEvent_deviceid(getCPtr());}
  public void setRoot(int value) { XInput.set_XProximityNotifyEvent_root(getCPtr(),value);}
  public int getRoot() { return XInput.get_XProximityNotifyEvent_root(getCPtr());}
  public void setSubwindow(int value) { XInput.set_XProximityNotifyEvent_subwindow(getCPtr(),value);}
  public int getSubwindow() { return XInput.get_XProximityNotifyEvent_subwindow(getCPtr());}
  public void setTime(long value) { XInput.set_XProximityNotifyEvent_time(getCPtr(),value);}
  public long getTime() { return XInput.get_XProximityNotifyEvent_time(getCPtr());}
  public void setX(int value) { XInput.set_XProximityNotifyEvent_x(getCPtr(),value);}
  public int getX() { return XInput.get_XProximityNotifyEvent_x(getCPtr());}
  public void setY(int value) { XInput.set_XProximityNotifyEvent_y(getCPtr(),value);}
  public int getY() { return XInput.get_XProximityNotifyEvent_y(getCPtr());}
  public void setX_root(int value) { XInput.set_XProximityNotifyEvent_x_root(getCPtr(),value);}
  public int getX_root() { return XInput.get_XProximityNotifyEvent_x_root(getCPtr());}
  public void setY_root(int value) { XInput.set_XProximityNotifyEvent_y_root(getCPtr(),value);}
  public int getY_root() { return XInput.get_XProximityNotifyEvent_y_root(getCPtr());}
  public void setState(long value) { XInput.set_XProximityNotifyEvent_state(getCPtr(),value);}
  public long getState() { return XInput.get_XProximityNotifyEvent_state(getCPtr());}
  public void setSame_screen(long value) { XInput.set_XProximityNotifyEvent_same_screen(getCPtr(),value);}
  public long getSame_screen() { return XInput.get_XProximityNotifyEvent_same_screen(getCPtr());}
  public void setDevice_state(long value) { XInput.set_XProximityNotifyEvent_device_state(getCPtr(),value);}
  public long getDevice_state() { return XInput.get_XProximityNotifyEvent_device_state(getCPtr());}
  public void setAxes_count(short value) { XInput.set_XProximityNotifyEvent_axes_count(getCPtr(),value);}
  public short getAxes_count() { return XInput.get_XProximityNotifyEvent_axes_count(getCPtr());}
  public void setFirst_axis(short value) { XInput.set_XProximityNotifyEvent_first_axis(getCPtr(),value);}
  public short getFirst_axis() { return XInput.get_XProximityNotifyEvent_first_axis(getCPtr());}
  /**
   * Read the result as axis_data[axis - getFirst_axis()] for axes from getFirst_axis() to
   * getFirst_axis() + getAxes_count() - 1; when axes_count is 0, no entry holds a value.
   */
  public int [] getAxis_data() { return XInput.get_XProximityNotifyEvent_axis_data(getCPtr());}
}
