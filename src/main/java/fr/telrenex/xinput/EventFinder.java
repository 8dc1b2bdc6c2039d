package fr.telrenex.xinput;

/**
 * Wraps the address of a native EventFinder: the event class to select and the event type it delivers.
 */
public class EventFinder {
  private  long _cPtr= 0;
  private  boolean _cMemOwn= false;
  public  EventFinder(long cPtr,boolean cMemOwn) {
    _cPtr=cPtr;
    _cMemOwn=cMemOwn;
  }
  public long getCPtr() {
    return _cPtr;
  }
  public long getEvent_class() { return XInput.get_EventFinder_event_class(getCPtr());}
}
