/*
 * Describes one axis by its minimum, maximum, units and resolution.
 */
package fr.telrenex.win32input.jwintab;

class S_AXIS
{
		public int		axMin, axMax;
		public int		axUnits;
		
		// fixed-point value
		public int		axResolution;
}
