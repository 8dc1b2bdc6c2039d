/*
 * Command-line demo that loads the native library and lists every input device on the display. It
 * opens each extension device, collects its motion event class and selects those classes on the
 * root window. It then loops forever, printing each event's type, device id and axis values. One
 * XEvent buffer is reused across iterations, and an XDeviceMotionEvent view is laid over it
 * whenever the type matches a collected class.
 */
package fr.telrenex.xinput;

import fr.telrenex.utils.Loader;

public class main_XInput {
  static {
    // The load has to succeed before any XInput native runs, and the static block runs before
    // main; if it fails, the process exits with status 1.
    if (!Loader.tryToLoadLibrary("libXInput.so")) System.exit(1);
  }
  public static void main(String args[]) {
    long display0=XInput.XOpenDisplay("");
    int window0=XInput.DefaultRootWindow(display0);
    int [] ndevices = {0};
    long [] list0= XInput.XListInputDevices(display0,ndevices);
    XDeviceInfo [] devices = new XDeviceInfo[ndevices[0]];
    int count=0;
    // Room for five classes per device, while one motion class is stored per opened device; count
    // tracks how many leading entries are filled.
    int [] event_list = new int[5*ndevices[0]];
    System.out.println("Number of devices: "+ndevices[0]);
    for (int i=0;i<ndevices[0];i++) {
      XDeviceInfo xi=new XDeviceInfo(list0[i],false);
      devices[i]=xi;
      System.out.println();
      System.out.println(xi.getName()+"  use:"+xi.getUse());
      if (xi.getUse()==XInput.IsXExtensionDevice) {
        long device= XInput.XOpenDevice(display0,xi.getId());
	System.out.println("Opened with success");
        XDevice dev = new XDevice(device,false);
        long e ;
        e=XInput.MyDeviceMotionNotify(dev.getCPtr());
        // The EventFinder is wrapped with ownership true, and its class is narrowed to int for the
        // list.
        EventFinder ef= new EventFinder(e,true);
        event_list[count]=(int) ef.getEvent_class();
	count++;
        System.out.println("Added event class "+i+" "+ef.getEvent_class());
      }
    }
    System.out.println();
    System.out.println("Event count = "+count);
    for (int i=0;i<count;i++) {
       System.out.println("Event "+i+" class "+event_list[i]);
    }

    System.out.println("display "+display0+" window "+window0);
    // Only the first count entries are selected, so devices that were not opened add nothing.
    XInput.myXSelectExtensionEvent(display0,window0,event_list,count);
    // One buffer serves the whole loop, and each XNextEvent overwrites it.
    XEvent ev = new XEvent(XInput.newXEvent(),true);

    while (true) {
      XInput.XNextEvent(display0,ev.getCPtr());
      int t = ev.getType();
      boolean found = false;
      for (int i=0; i<ndevices[0]; i++) {
        // An event class is the device id shifted left 8 bits, or'ed with the event type.
        if (t == (event_list[i] & 0xff)) {
          found = true;
          break;
        }
      }
      if (found) {
        // A view over the same buffer without ownership, so it reads the event just received.
        XDeviceMotionEvent e = new XDeviceMotionEvent(ev.getCPtr(),false);
        System.out.println("type: " + t +
                           " x:" +
                           " device:" + e.getDeviceid());
        short ac = e.getAxes_count();
        if (ac == 0) continue;
        short fa = e.getFirst_axis();
        // Exclusive end axis: first_axis 2 and axes_count 3 give 5. axis_data holds the values
        // from first_axis on, so axis i is at i - fa.
        int eax = ac + fa;
        int [] axis_data = e.getAxis_data();
        for (int i = fa; i < eax; i++) {
          System.out.print("1:"+ axis_data[i - fa] +" ");
        }
        System.out.println();
      }
      else {
        System.out.println("unknown event " + t);
      }
    }

  }

}
