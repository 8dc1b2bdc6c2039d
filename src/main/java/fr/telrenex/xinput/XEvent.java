package fr.telrenex.xinput;

/**
 * Wraps the address of a native XEvent buffer (XInput.newXEvent) that XInput.XNextEvent fills.
 */
public class XEvent {
  private  long _cPtr= 0;
  private  boolean _cMemOwn= false;
  public  XEvent(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  public long getCPtr() {
    return _cPtr;
  }
  public int getType() { return XInput.get_XEvent_type(getCPtr());}
}
