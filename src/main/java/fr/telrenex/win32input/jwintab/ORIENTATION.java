/*
 * Holds azimuth, altitude and twist integers; PACKET embeds one as its orientation.
 */
package fr.telrenex.win32input.jwintab;

class ORIENTATION
{
  		int	orAzimuth;
  		int	orAltitude;
  		int	orTwist;
}
