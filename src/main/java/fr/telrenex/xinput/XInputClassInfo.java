/*
 * Wraps the address of one native XInputClassInfo entry, such as an element of an XDevice classes
 * array, and reads or writes its input_class and event_type_base through XInput natives.
 */
package fr.telrenex.xinput;

public class XInputClassInfo {
  private  long _cPtr= 0;
  private  boolean _cMemOwn= false;
  public  XInputClassInfo(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  protected  XInputClassInfo() {
  }
  public long getCPtr() {
    return _cPtr;
  }
  public void setInput_class(short value) { XInput.set_XInputClassInfo_input_class(getCPtr(),value);}
  public short getInput_class() { return XInput.get_XInputClassInfo_input_class(getCPtr());}
  public void setEvent_type_base(short value) { XInput.set_XInputClassInfo_event_type_base(getCPtr(),value);}
  public short getEvent_type_base() { return XInput.get_XInputClassInfo_event_type_base(getCPtr());}
}
