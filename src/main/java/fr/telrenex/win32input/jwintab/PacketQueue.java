/*
 * Reads packets for one TabletContext through its native handle, returning null or 0 whenever the
 * context is closed. setFormat stores the two masks that are passed to every packet read; until it
 * is called, both are 0.
 */
package fr.telrenex.win32input.jwintab;

/**A data structure for <CODE>TabletPacket</CODE>s. For internal use only.
*/

public class PacketQueue
{
    TabletContext context;
    int size;
    int mask;
    int dataMask;
    
    PacketQueue(TabletContext context)
    {
        this.context = context;
    }
    
    /** Currently does nothing. */
    
    public void             flush() 
    { 
    }

    public TabletContext    getContext() 
    {
        return context;
    }
  
	public TabletPacket     getLastPacket()
    {
        if (!context.isOpen())
            return null;
        int[] packetData = JWintab.WTGetLastPacket(context.HCTX, mask, dataMask);
        // A null native result is passed on as null instead of being wrapped.
        if (packetData == null) return null;
        return new TabletPacket(packetData);
    }

    public TabletPacket     getPacket()
    {
        if (!context.isOpen())
            return null;
        // Requests at most one packet per call.
        int[] packetData = JWintab.WTPacketsGet(context.HCTX, 1, mask, dataMask);
        if (packetData == null) return null;
        return new TabletPacket(packetData);
    }

    public int              getSize()
    {
        if (context.isOpen())
          return JWintab.WTQueueSizeGet(context.HCTX);
        else
          return 0;
    }
    
    void setFormat(int mask, int dataMask)
    {
        this.mask      = mask;
        this.dataMask  = dataMask;
        // flush is empty, so this call only records the masks.
        this.flush();
    }

    public void setSize(int no)
    {
        // While the context is closed, the request is dropped without any message.
        if (context.isOpen())
        {
            if (!JWintab.WTQueueSizeSet(context.HCTX, no))
            {
                System.out.println("COULD NOT SET THE PACKET SIZE");
            }
        }
    }
}
