package fr.telrenex.examples.icondraw;

import fr.telrenex.reactiveinput.AbstractFolder;

/**
 * IConDraw's folder: its drawing tools, each drawing on the program's view and shown in its tool
 * palette.
 */
public class FIconDraw extends AbstractFolder
{
	public FIconDraw (JIconDraw idraw)
	{
		super ("IConDraw");
		add (new DRect ("rectangle", idraw.view));
		idraw.addTool ("rectangle", "Draws rectangles", true);
	}
}
