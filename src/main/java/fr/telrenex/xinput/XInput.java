/*
 * Declares the Java side of a JNI binding to the X Input extension of Xlib. Every method except
 * the int constants is native, so a library providing them must be loaded before the first call,
 * or the JVM throws UnsatisfiedLinkError. C objects travel as long addresses. The first group
 * opens a display, lists and opens devices, builds event classes, selects them on a window and
 * waits for events. Each get_/set_ pair reads or writes one field of the C struct at a given
 * address, and wrapper classes such as XInputClassInfo hold such an address and route their
 * accessors here.
 */
package fr.telrenex.xinput;

public class XInput {
  /**
   * Returns the address of the opened Display, which every other call below takes as its display
   * argument.
   */
  public static final native long XOpenDisplay(String s);
  /**
   * The root window's XID comes back as a Java int; main_XInput passes it to
   * myXSelectExtensionEvent as the window to listen on.
   */
  public static final native int DefaultRootWindow(long display);
  /**
   * ndevices is an out-parameter: element 0 receives the device count, and the returned array
   * holds that many XDeviceInfo addresses. Callers size their own arrays from ndevices[0] after
   * the call, so the array passed in needs at least one element.
   */
  public static final native long[] XListInputDevices(long display,int[] ndevices);
  /**
   * id is an XDeviceInfo id; the result is the address of an XDevice, which main_XInput wraps
   * without ownership.
   */
  public static final native long XOpenDevice(long display,int id);
  /**
   * mode takes Relative or Absolute from below; the int result is the Xlib status.
   */
  public static final native int XSetDeviceMode(long display,long device,int mode);
  /**
   * Value of the XDeviceInfo use field that marks an extension device; main_XInput opens only
   * devices whose use equals it.
   */
  public static final int IsXExtensionDevice = 2;
  /**
   * Device modes for XSetDeviceMode, numbered as Xlib numbers them.
   */
  public static final int Relative = 0;
  public static final int Absolute = 1;


  /**
   * Each of these three returns the address of a native EventFinder built for the given XDevice
   * address, holding one event class and its event type. main_XInput wraps the motion result with
   * ownership and stores its class in the list it passes to myXSelectExtensionEvent.
   */
  public static final native long MyProximityIn(long device);
  public static final native long MyProximityOut(long device);
  public static final native long MyDeviceMotionNotify(long device);

  /**
   * Both take eventlist as event classes narrowed to int, and count as how many leading entries to
   * select on window w; main_XInput calls the second.
   */
  public static final native int XSelectExtensionEvent(long display_,int w_,int[] eventlist,int count);
  public static final native int myXSelectExtensionEvent(long display, int w, int[] event, int count);


  /**
   * Returns the address of an XEvent buffer, which main_XInput wraps with ownership and refills on
   * every XNextEvent.
   */
  public static final native long newXEvent();
  /**
   * Blocks until an event arrives, then copies it into the buffer at event, overwriting whatever
   * the previous call left there.
   */
  public static final native int XNextEvent(long display,long event);
  /**
   * Returns the number of queued events without blocking, so a caller can poll before committing
   * to XNextEvent.
   */
  public static final native int XPending(long display);
  /**
   * From here on, each get_/set_ pair reads or writes one field of the C struct at the given
   * address, and that address must point to a struct of the type named in the method.
   */
  public static final native void  set_XDeviceInfo_id(long XDeviceInfoPtr,int value);
  public static final native int  get_XDeviceInfo_id(long XDeviceInfoPtr);
  public static final native void  set_XDeviceInfo_type(long XDeviceInfoPtr,long value);
  public static final native long  get_XDeviceInfo_type(long XDeviceInfoPtr);
  /**
   * name is a C string in the struct; the setter takes a Java String and the getter returns one.
   */
  public static final native void  set_XDeviceInfo_name(long XDeviceInfoPtr,String value);
  public static final native String  get_XDeviceInfo_name(long XDeviceInfoPtr);
  public static final native void  set_XDeviceInfo_num_classes(long XDeviceInfoPtr,int value);
  public static final native int  get_XDeviceInfo_num_classes(long XDeviceInfoPtr);
  public static final native void  set_XDeviceInfo_use(long XDeviceInfoPtr,int value);
  public static final native int  get_XDeviceInfo_use(long XDeviceInfoPtr);
  public static final native void  set_XDeviceInfo_inputclassinfo(long XDeviceInfoPtr,long value);
  public static final native long  get_XDeviceInfo_inputclassinfo(long XDeviceInfoPtr);
  public static final native void  set_XInputClassInfo_input_class(long XInputClassInfoPtr,short value);
  public static final native short  get_XInputClassInfo_input_class(long XInputClassInfoPtr);
  public static final native void  set_XInputClassInfo_event_type_base(long XInputClassInfoPtr,short value);
  public static final native short  get_XInputClassInfo_event_type_base(long XInputClassInfoPtr);
  public static final native void  set_XDevice_device_id(long XDevicePtr,int value);
  public static final native int  get_XDevice_device_id(long XDevicePtr);
  public static final native void  set_XDevice_num_classes(long XDevicePtr,int value);
  public static final native int  get_XDevice_num_classes(long XDevicePtr);
  /**
   * classes is the address of the device's XInputClassInfo array and num_classes is its length; an
   * XInputClassInfo wrapper reads input_class and event_type_base from one entry.
   */
  public static final native void  set_XDevice_classes(long XDevicePtr,long value);
  public static final native long  get_XDevice_classes(long XDevicePtr);
  /**
   * EventFinder is the record the My* functions return: event_class is what
   * myXSelectExtensionEvent needs, and event_type is the value the XEvent type field holds when
   * such an event arrives.
   */
  public static final native void  set_EventFinder_event_class(long EventFinderPtr,long value);
  public static final native long  get_EventFinder_event_class(long EventFinderPtr);
  public static final native void  set_EventFinder_event_type(long EventFinderPtr,int value);
  public static final native int  get_EventFinder_event_type(long EventFinderPtr);
  /**
   * type is the first field of every event. Reading it through XEvent is how a caller decides
   * which struct's accessors to use on the same address.
   */
  public static final native void  set_XEvent_type(long XEventPtr,int value);
  public static final native int  get_XEvent_type(long XEventPtr);
  /**
   * An XEvent address whose type matches a proximity event type can be passed here as
   * XProximityNotifyEventPtr.
   */
  public static final native void  set_XProximityNotifyEvent_type(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_type(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_serial(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_serial(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_send_event(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_send_event(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_display(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_display(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_window(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_window(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_deviceid(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_deviceid(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_root(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_root(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_subwindow(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_subwindow(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_time(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_time(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_x(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_x(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_y(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_y(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_x_root(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_x_root(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_y_root(long XProximityNotifyEventPtr,int value);
  public static final native int  get_XProximityNotifyEvent_y_root(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_state(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_state(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_same_screen(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_same_screen(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_device_state(long XProximityNotifyEventPtr,long value);
  public static final native long  get_XProximityNotifyEvent_device_state(long XProximityNotifyEventPtr);
  /**
   * axes_count and first_axis describe the run of axes that axis_data carries; for example,
   * first_axis 0 and axes_count 6 cover axes 0 to 5.
   */
  public static final native void  set_XProximityNotifyEvent_axes_count(long XProximityNotifyEventPtr,short value);
  public static final native short  get_XProximityNotifyEvent_axes_count(long XProximityNotifyEventPtr);
  public static final native void  set_XProximityNotifyEvent_first_axis(long XProximityNotifyEventPtr,short value);
  public static final native short  get_XProximityNotifyEvent_first_axis(long XProximityNotifyEventPtr);
  /**
   * Getter only. Entry 0 holds axis first_axis; axes_count entries are meaningful.
   */
  public static final native int []  get_XProximityNotifyEvent_axis_data(long XProximityNotifyEventPtr);
  public static final native void  set_XDeviceMotionEvent_type(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_type(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_serial(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_serial(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_send_event(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_send_event(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_display(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_display(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_window(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_window(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_deviceid(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_deviceid(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_root(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_root(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_subwindow(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_subwindow(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_time(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_time(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_x(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_x(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_y(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_y(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_x_root(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_x_root(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_y_root(long XDeviceMotionEventPtr,int value);
  public static final native int  get_XDeviceMotionEvent_y_root(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_state(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_state(long XDeviceMotionEventPtr);
  /**
   * is_hint is a single-byte field, so it crosses as a Java byte.
   */
  public static final native void  set_XDeviceMotionEvent_is_hint(long XDeviceMotionEventPtr,byte value);
  public static final native byte  get_XDeviceMotionEvent_is_hint(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_same_screen(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_same_screen(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_device_state(long XDeviceMotionEventPtr,long value);
  public static final native long  get_XDeviceMotionEvent_device_state(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_axes_count(long XDeviceMotionEventPtr,short value);
  public static final native short  get_XDeviceMotionEvent_axes_count(long XDeviceMotionEventPtr);
  public static final native void  set_XDeviceMotionEvent_first_axis(long XDeviceMotionEventPtr,short value);
  public static final native short  get_XDeviceMotionEvent_first_axis(long XDeviceMotionEventPtr);
  /**
   * Read-only like the proximity version; main_XInput indexes it as axis_data[i - first_axis].
   */
  public static final native int []  get_XDeviceMotionEvent_axis_data(long XDeviceMotionEventPtr);


}
