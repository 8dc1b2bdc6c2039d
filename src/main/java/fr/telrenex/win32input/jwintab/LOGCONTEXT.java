/*
 * Plain Java mirror of a WinTab logical context record, grouping input origin and extent, output
 * mapping, sensitivity and system-cursor fields; getDefaultContext returns a new one.
 */
package fr.telrenex.win32input.jwintab;

class LOGCONTEXT
{
    LOGCONTEXT()
    {
    }
    
    /**
     * Stays null, and every numeric field stays zero, as Java defaults, until assigned.
     */
    String   lcName;
    int   lcOptions;
    int   lcStatus;
    int   lcLocks;
    int   lcMsgBase;
    int   lcDevice;
    int   lcPktRate;
    int   lcPktData;
    int   lcPktMode;
    int   lcMoveMask;
    int   lcBtnDnMask;
    int   lcBtnUpMask;
    int   lcInOrgX;
    int   lcInOrgY;
    int   lcInOrgZ;
    int   lcInExtX;
    int   lcInExtY;
    int   lcInExtZ;
  // Output Context
    int   lcOutOrgX;
    int   lcOutOrgY;
    int   lcOutOrgZ;  
    int   lcOutExtX;
    int   lcOutExtY;
    int   lcOutExtZ;  
  // Sensitivity factors
    int   lcSensX;  
    int   lcSensY;  
    int   lcSensZ;  
    boolean  lcSysMode;  
    int   lcSysOrgX;  
    int   lcSysOrgY;  
    int   lcSysExtX;  
    int   lcSysExtY;  
    int   lcSysSensX;  
    int   lcSysSensY;  
}
