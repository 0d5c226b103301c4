/*
 * The drawing hooks a segment kind uses for its highlight, its selector swatch, and the text at
 * its start and end. SegmentDescriptor implements it and forwards calls to an installed artist.
 */
package PeltaDor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public interface TagArtist extends Serializable
{
	/**
	 * Distinct bit values passed in drawHighlightRect's ends argument.
	 */
	public static int LEFT_END = 1, RIGHT_END = 2;
	
	public void drawHighlightRect(Graphics g, Rectangle drawRect, int baselineOff, JTextComponent inComponent, int startPos, int endPos, View forView, Shape viewBounds, int ends);
	public void drawSelectorRect(Graphics g, Rectangle drawRect);
	
	public void drawStartText(Graphics g, String text, Rectangle drawRect, int baselineOff);
	public void drawEndText(Graphics g, String text, Rectangle drawRect, int baselineOff);
}
