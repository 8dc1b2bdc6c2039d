/*
 * Loads the DirectInput wrapper library once, when the class is first used, and exposes its native
 * device calls to this package; isPresent is true only when loading and the native Initialize both
 * succeeded.
 */
package fr.telrenex.win32input.jdirectinput;

import fr.telrenex.utils.Loader;

public class JDirectInput
{
    private static boolean libraryOK = false; static {if (Loader.tryToLoadLibrary("directinputwrapper.dll")) libraryOK = Initialize();}
    
    private JDirectInput() {};
    
    static native boolean AcquireDevice(int ref);
    static native int[] GetMouseState(int ref);
    static native boolean Initialize();
    static native int InitializeMouse();
    static native boolean UnacquireDevice(int ref);
    
    /** <CODE>Returns true</CODE> if the DirectInput library could be loaded. (and initialized)
    */
    
    public static boolean isPresent() {return libraryOK;}
    
}
