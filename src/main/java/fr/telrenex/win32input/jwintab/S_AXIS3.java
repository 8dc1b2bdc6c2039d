/*
 * Groups three S_AXIS descriptions as plain fields, without behavior.
 */
package fr.telrenex.win32input.jwintab;

class S_AXIS3
{
public S_AXIS	axis1;
public S_AXIS	axis2;
public S_AXIS	axis3;
}
