/*
 * Plain packet record: context, time, cursor, buttons, position, pressure, orientation.
 */
package fr.telrenex.win32input.jwintab;

class PACKET
{
  int   pkContext;
  int   pkTime;
  int   pkChanged;
  int   pkCursor;
  int   pkButtons;
  int   pkX;
  int   pkY;
  int   pkNormalPressure;
  ORIENTATION pkOrientation;
}
