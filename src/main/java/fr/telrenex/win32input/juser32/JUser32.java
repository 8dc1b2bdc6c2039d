/*
 * Thin static facade over a native user32 wrapper library that is loaded when the class is first
 * used. The public methods forward to private native calls and reshape their results, picking
 * mouse parameters out of an array and converting clip rectangles between corner and size forms.
 * isPresent only tells whether the library loaded; callers should check it first, because calling
 * a native method whose library is absent throws UnsatisfiedLinkError.
 */
package fr.telrenex.win32input.juser32;

import fr.telrenex.utils.Loader;

import java.awt.Frame;

/**A set methods providing access to the user32 windows DLL.
*/

public class JUser32
{
    
    static boolean present = false; static {present = Loader.tryToLoadLibrary("user32wrapper.dll");}
    
    protected static native int GetDoubleClickTime();
    protected static native int[] GetMouse();
    protected static native int ShowCursor(boolean show);
    protected static native int FindWindow(String name);
    protected static native boolean SetCursorPos(int x, int y);
    protected static native boolean ClipCursor(int x1, int y1, int x2, int y2);
    protected static native boolean UnclipCursor();
    protected static native int[] GetClipCursor();
    
    private JUser32() {};
    
    public static boolean isPresent() {return present;}
    
    public static int getDoubleClickTime() 
    { 
        return GetDoubleClickTime();
    }
    
    public static int getFrameHWND(java.awt.Frame frame)
    {
        // A frame that is not on screen has no native window to find, so 0 is returned without
        // touching the frame.
        if (!frame.isShowing()) return 0;
        boolean visible = frame.isVisible();
        frame.setVisible(true);
        String title = frame.getTitle();
        // temporary unique title so the native window can be found by name
        String searchTitle = "Searching HWND " + (int)(Math.random()*1000000);
        frame.setTitle(searchTitle);
        int hwnd = FindWindow(searchTitle);
        // Title and visibility are restored right after the lookup, so the search title is shown
        // only briefly.
        frame.setTitle(title);
        frame.setVisible(visible);
        return hwnd;
    }
    
    public static int getMouseSpeed() 
    {
        int[] mouseParam = GetMouse();
        // The native array holds the two thresholds at indices 0 and 1 and the speed at index 2.
        return mouseParam[2];
    }
    
    public static int[]    getMouseThreshold() 
    {
        int[] mouseParam = GetMouse();
        int[] threshold = new int[2];
        threshold[0] = mouseParam[0];
        threshold[1] = mouseParam[1];
        return threshold;
    }

    public static void hideCursor() { ShowCursor(false); }
    public static void moveSystemCursor(int x,int y) { SetCursorPos(x, y);}
    public static void showCursor() { ShowCursor(true); }
    // ClipCursor takes the corners, right and bottom inclusive as getClipCursor reads them back.
    public static boolean clipCursor(int x,int y,int width,int height) { return ClipCursor(x,y,x+width-1,y+height-1); }
    public static boolean unclipCursor() { return UnclipCursor(); }
    public static int[] getClipCursor() {
         // specification is different so we transform it for this API
         int[] r = GetClipCursor();
         // Turns inclusive corners back into origin and size, the inverse of clipCursor: corners
         // 0,0,1023,767 become 0,0,1024,768.
         return new int[] {r[0],r[1],1+r[2]-r[0],1+r[3]-r[1]};
    }
    public static void main(String[] args) {
         System.out.println(clipCursor(0,0,1024,768));
         int[] r = getClipCursor();
         System.out.println(r[0] + " " + r[1] + " " + r[2] + " " + r[3]);
    }
}
