/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/** A run of a styled document's text. */
public class Segment {
	protected StyledDocument doc ;
	protected int offset, length ;

	public Segment(StyledDocument doc, int offset, int length) {
		this.doc = doc ;
		this.offset = offset ;
		this.length = Math.min(length, doc.getLength() - offset) ;	// an editor's run may end past the document's last newline
	}

	public String getText() {
		try {
			return doc.getText(offset, length) ;
		} catch (BadLocationException e) {
			return "" ;
		}
	}

	public Segment subSegment(int start, int len) {
		return new Segment(doc, offset + start, len) ;
	}

	/** Whether the segment's text is marked with the named tag: an attribute whose value equals
	 *  its key, the key showing itself as name + "(" + group + ")". */
	public boolean hasTag(String tagName) {
		AttributeSet attrs = doc.getCharacterElement(offset).getAttributes() ;
		for (Enumeration en = attrs.getAttributeNames(); en.hasMoreElements(); ) {
			Object key = en.nextElement() ;
			if (key.equals(attrs.getAttribute(key)) && key.toString().startsWith(tagName + "("))
				return true ;
		}
		return false ;
	}

	/** One letter, in the font, size, bold/italic and colour its text carries, at x from the run's start. */
	public static class Letter {
		public String text ;
		public Font font ;
		public Color color ;
		public double x, width ;
	}

	public Letter[] letters(FontRenderContext frc) {
		String text = getText() ;
		Letter[] result = new Letter[text.length()] ;
		double x = 0.0 ;
		for (int i = 0; i < result.length; i++) {
			AttributeSet attrs = doc.getCharacterElement(offset + i).getAttributes() ;
			Letter letter = new Letter() ;
			letter.text = text.substring(i, i + 1) ;
			letter.font = doc.getFont(attrs) ;
			letter.color = doc.getForeground(attrs) ;
			letter.x = x ;
			letter.width = letter.font.getStringBounds(letter.text, frc).getWidth() ;
			x += letter.width ;
			result[i] = letter ;
		}
		return result ;
	}
}
