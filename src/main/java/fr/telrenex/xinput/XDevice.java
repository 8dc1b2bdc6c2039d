package fr.telrenex.xinput;

/**
 * Wraps the address of a native XDevice opened with XInput.XOpenDevice.
 */
public class XDevice {
  private  long _cPtr= 0;
  private  boolean _cMemOwn= false;
  public  XDevice(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  public long getCPtr() {
    return _cPtr;
  }
}
