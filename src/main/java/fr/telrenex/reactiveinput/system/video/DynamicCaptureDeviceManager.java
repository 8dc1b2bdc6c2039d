/*
 * Static wrappers over a device manager class in the cdm package, bound by reflection. The static
 * initializer loads and instantiates that class once, then looks up the methods it declares. Each
 * wrapper runs its method only when both the instance and that method handle were found. Otherwise
 * it falls back to null, false, an empty Vector or doing nothing. Reflective failures are printed
 * rather than propagated.
 */
package fr.telrenex.reactiveinput.system.video;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.Format;

/**
 * Dynamic, on runtime, linkage of the static and dynamic points of view.
 */
public class DynamicCaptureDeviceManager {
   /**
    * Set only when the loaded class produced an instance of the expected type; every wrapper
    * treats null here as the feature being unavailable.
    */
   private static fr.telrenex.reactiveinput.system.video.cdm.DynamicCaptureDeviceManager cdm = null;


   /**
    * A handle stays null when the matching public method is only inherited; if one lookup throws,
    * cdm is already set but the handles after it stay null.
    */
   private static Method mGetDeviceList = null, mGetDevice = null,
      mAddDevice = null, mRemoveDevice = null, mCommit = null, mReadReg = null;

   static {
      try {
         Class classCDM= Class.forName("fr.telrenex.reactiveinput.system.video.cdm.DynamicCaptureDeviceManager");
         if (classCDM != null) {
            Object tryCDM= classCDM.newInstance();
            // If this check fails, cdm and every handle stay null, so all wrappers return their
            // defaults.
            if (tryCDM instanceof fr.telrenex.reactiveinput.system.video.cdm.DynamicCaptureDeviceManager) {
             cdm = (fr.telrenex.reactiveinput.system.video.cdm.DynamicCaptureDeviceManager) tryCDM;
             mGetDeviceList = getDeclaredMethod(classCDM, "getDeviceList",
                new Class[] { Format.class });
             mGetDevice = getDeclaredMethod(classCDM, "getDevice",
                new Class[] { String.class });
             // A null parameter array selects the no-argument overload.
             mCommit = getDeclaredMethod(classCDM, "commit", null);
             mAddDevice = getDeclaredMethod(classCDM, "addDevice",
                new Class[] { CaptureDeviceInfo.class });
             mRemoveDevice = getDeclaredMethod(classCDM, "removeDevice",
                new Class[] { CaptureDeviceInfo.class });
             mReadReg = getDeclaredMethod(classCDM, "readFromRegistry",
                new Class[] { });
            } else {
              System.out.println("tryCDM pas bon !!! " + tryCDM.getClass());
            }
         } else {
           System.out.println("classCDM null !!!");
         }
      } catch (ClassNotFoundException e) {
         System.err.println(e);
      } catch (InstantiationException e) {
         System.err.println(e);
      } catch (IllegalAccessException e) {
         System.err.println(e);
      } catch (SecurityException e) {
         System.err.println(e);
      } catch (NoSuchMethodException e) {
         System.err.println(e);
      }
   }

   
   /**
    * The receiver passed is null, so the invocation targets the method as a static one; any
    * reflective exception is printed and turned into null, which each caller maps to its own
    * default.
    */
   private static Object runMethod(Method m, Object[] param) {
     try {
       return m.invoke(null,  param);
     } catch (IllegalAccessException e) {
       System.err.println(e);
     } catch (IllegalArgumentException e) {
       System.err.println(e);
     } catch (InvocationTargetException e) {
       System.err.println(e);
     }
     return null;
   }
    
    
   public static void readFromRegistry() {
      if ((cdm != null) && (mReadReg != null)) {
         runMethod(mReadReg, null);
      }
   }
    
   public static CaptureDeviceInfo getDevice(String name) {
      if ((cdm != null) && (mGetDevice != null)) {
         Object[] param = new Object[1];
         param[0] = name;
         return (CaptureDeviceInfo) runMethod(mGetDevice, param);
      }
      return null;
   }
    
   /**
    * A null result, from failure or from the method itself, becomes an empty Vector of capacity 1,
    * so callers can iterate without a null check.
    */
   public static Vector getDeviceList(Format format) {
      if ((cdm != null) && (mGetDeviceList != null)) {
         Object[] param = new Object[1];
         param[0] = format;
         Vector res = (Vector) runMethod(mGetDeviceList, param);
         if (res == null) {
           return new Vector(1);
         } else {
           return res;
         }
      }
      return new Vector(1);
   }
    
   /**
    * The reflected result is unboxed from Boolean; a null result reads as false.
    */
   public static boolean addDevice(CaptureDeviceInfo dev) {
      if ((cdm != null) && (mAddDevice != null)) {
         Object[] param = new Object[1];
         param[0] = dev;
         Object res = runMethod(mAddDevice, param);
         if (res != null) {
           return ((Boolean) res).booleanValue();
         } else {
           return false;
         }
      }
      return false;
   }
    
   public static boolean removeDevice(CaptureDeviceInfo dev) {
      if ((cdm != null) && (mRemoveDevice != null)) {
         Object[] param = new Object[1];
         param[0] = dev;
         Object res = runMethod(mRemoveDevice, param);
         if (res != null) {
           return ((Boolean) res).booleanValue();
         } else {
           return false;
         }
      }
      return false;
   }

   /**
    * Declares IOException, but failures inside the reflected call are printed by runMethod rather
    * than rethrown.
    */
   public static void commit() throws IOException {
      if ((cdm != null) && (mCommit != null)) {
        runMethod(mCommit, null);
      }
   }
    
   /**
    * getMethod finds only public methods, including inherited ones. A missing method throws
    * NoSuchMethodException, and a match declared by a superclass yields null rather than the
    * inherited method.
    */
   static Method getDeclaredMethod(Class cls, String name, Class[] args) 
     throws NoSuchMethodException {
      Method m = cls.getMethod(name, args);
      
      if(m.getDeclaringClass() == cls) return m;
      else return null;
   }
}
