package fr.telrenex.xinput;

/**
 * Live view of a native XDeviceMotionEvent: each getter reads the buffer at call time.
 */
public class XDeviceMotionEvent {
  private  long _cPtr= 0;
  private  boolean _cMemOwn= false;
  public  XDeviceMotionEvent(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  public long getCPtr() {
    return _cPtr;
  }
  public int getDeviceid() { return XInput.get_XDeviceMotionEvent_deviceid(getCPtr());}
  /**
   * axes_count and first_axis bound the meaningful part of getAxis_data().
   */
  public short getAxes_count() { return XInput.get_XDeviceMotionEvent_axes_count(getCPtr());}
  public short getFirst_axis() { return XInput.get_XDeviceMotionEvent_first_axis(getCPtr());}
  public int [] getAxis_data() { return XInput.get_XDeviceMotionEvent_axis_data(getCPtr());}
}
