package fr.telrenex.win32input.jdirectinput;

/** A class that provides access to a Windows/DirectInput mouse.
* <P>
* The following code prints the mouse position if it's present.
* <P>
* <CODE>
* DirectMouse mouse = new DirectMouse();<BR>
* if (mouse.isInitialized())<BR>
* {<BR>
*     int[] mouseState = mouse.getState();<BR>
*     <BR>
*     System.out.println("XY = " + mouseState[0] + " " + mouseState[1]);<BR>
* }
* </CODE>
*/

public class DirectMouse
{
    public int ref;
    boolean init = false;
    
    /** Creates a direct mouse and try to intialize it.
    * <P>
    * <CODE>isInitialized</CODE> can be called after to know if the creation succeeded.
    */
    
    public DirectMouse()
    {
        // init() stores the handle in ref even when it fails; init is true only when the mouse was
        // both created and acquired.
        init = init();
        if (!init) System.out.println("WARNING: Could not create DirectMouse");
    }
    
    
    /** Destroys the direct mouse object.
    */
    
    public void finalize() throws Throwable
    {
        // Unacquire only runs after a successful acquire, so a failed init leaves nothing to
        // release.
        if (isInitialized()) JDirectInput.UnacquireDevice(ref);
        super.finalize();
    }
    
    
    /** Returns an array with the current mouse state.
    * <P>
    * Whats's inside of the buffer :
    * <P>
    * 0 : x
    * 1 : y
    * 2 to 5 : four buttons state (0 or 1)
    */
    
    public int[] getState()
    {
        return JDirectInput.GetMouseState(ref);
    }
    
    /**Tries to initialize the mouse.
    * @return  <CODE>true</CODE> if it succeeded.
    */
    
    private boolean init()
    {
        if (!JDirectInput.isPresent()) return false;
        ref = JDirectInput.InitializeMouse();
        // A zero handle means no mouse was created, so acquiring is not attempted.
        if (ref == 0)
            return false;
        
        if (!JDirectInput.AcquireDevice(ref))
            return false;
        
        return true;
    }
    
    /**Returns <CODE>true</CODE> if the mouse is initialized.
    */
    
    public boolean isInitialized()
    {
        return init;
    }
    
}
