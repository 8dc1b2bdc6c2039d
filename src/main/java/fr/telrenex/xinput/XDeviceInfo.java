package fr.telrenex.xinput;

/**
 * Wraps the address of one native XDeviceInfo entry of XInput.XListInputDevices.
 */
public class XDeviceInfo {
  private  long _cPtr= 0;
  private  boolean _cMemOwn= false;
  public  XDeviceInfo(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  public long getCPtr() {
    return _cPtr;
  }
  public int getId() { return XInput.get_XDeviceInfo_id(getCPtr());}
  public String getName() { return XInput.get_XDeviceInfo_name(getCPtr());}
  /**
   * IsXPointer 0, IsXKeyboard 1, XInput.IsXExtensionDevice 2, IsXExtensionKeyboard 3,
   * IsXExtensionPointer 4.
   */
  public int getUse() { return XInput.get_XDeviceInfo_use(getCPtr());}
}
