/*
 * Describes one kind of tagged text segment: a name, a highlight colour, a conflict group and an
 * optional TagArtist to draw it. Each public draw method hands drawing to the installed artist.
 * When no artist is installed, or the artist is this descriptor, it falls back to the matching
 * default method. The highlight and selector defaults fill the rectangle in the segment colour,
 * and the text defaults draw nothing. Subclasses can override the default methods while leaving
 * the delegation rule in place.
 */
package PeltaDor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;
import java.util.Objects;

import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class SegmentDescriptor implements TagArtist, Serializable {
	protected Object conflictGroup = null;				public Object getConflictGroup() { return conflictGroup; }
														public void setConflictGroup(Object grp) { conflictGroup=grp; }
	protected String name = "$$Default$$";				public String getName() { return name; }
														public void setName(String nm) { name=nm; }
	
	protected Color segmentColor = null;				public Color getSegmentColor() { return segmentColor; }
														public void setSegmentColor(Color clr) { segmentColor=clr; }
	
	protected TagArtist artist = null;					public TagArtist getArtist() { return artist; }
															public void setArtist(TagArtist art) { artist=art; }
	/**
	 * Two descriptors conflict when their groups are equal under Objects.equals. Two descriptors
	 * that both have a null group therefore conflict with each other, while a null group never
	 * matches a non-null one.
	 */
	public boolean conflictsWith(SegmentDescriptor other) { return Objects.equals(other.getConflictGroup(), getConflictGroup()); }
	
	/**
	 * A descriptor named "Bold" with no group prints as "Bold()". With group "style" it prints as
	 * "Bold(style)".
	 */
	public String toString() { return  getName() + "(" + (getConflictGroup()==null?"":getConflictGroup()) + ")"; }
	
	/**
	 * Keeps the full rectangle's left, top and width, and uses the baseline offset as the height.
	 * For example, (10, 20, 80, 30) with offset 12 becomes (10, 20, 80, 12), the part from the top
	 * down to the baseline.
	 */
	public static Rectangle baselineRect(Rectangle fromFullRect, int baselineOff) {
		return new Rectangle( (int)fromFullRect.getX(), (int)fromFullRect.getY(), (int)fromFullRect.getWidth(), baselineOff );
	}
	
	/** This is how we actually draw the highlighting.
	 * Right now it's just a basic rectangle in the color specified by getSegmentColor.
	 * 
	 * The default implementations exist here so that they can be overridden, which is handy.
	 * 
	 * Segment-specific implementations should go here in the segment descriptor and
	 * specific overrides should go in the tag artist, if one is installed, or subclasses created
	 * for specific tag artists.
	 */
	public void defaultDrawHighlightRect(Graphics g, Rectangle drawRect, int baselineOff, JTextComponent inComponent, int startPos, int endPos, View forView, Shape viewBounds, int ends) {
		// Only the rectangle and colour are used; the text, view and ends arguments are accepted
		// so that overrides can use them.
		g.setColor( getSegmentColor() );
		g.fillRect(drawRect.x, drawRect.y, drawRect.width, drawRect.height);
	}
	public void defaultDrawSelectorRect(Graphics g, Rectangle drawRect) { 
		g.setColor( getSegmentColor() );
		g.fillRect(drawRect.x, drawRect.y, drawRect.width, drawRect.height);
	}
	/**
	 * Start and end labels are drawn only when an artist or subclass supplies them.
	 */
	public void defaultDrawStartText(Graphics g, String text, Rectangle drawRect, int baselineOff) {}	// do nothing
	public void defaultDrawEndText(Graphics g, String text, Rectangle drawRect, int baselineOff) {}		// do nothing
	
	public void drawHighlightRect(Graphics g, Rectangle drawRect, int baselineOff, JTextComponent inComponent, int startPos, int endPos, View forView, Shape viewBounds, int ends) {				
		// The descriptor is itself a TagArtist, so it can be installed as its own artist. The
		// identity check sends that case to the default method and prevents endless
		// self-delegation.
		if ( (getArtist() != null)  && (getArtist() != this) ) {
			getArtist().drawHighlightRect(g, drawRect, baselineOff, inComponent, startPos, endPos, forView, viewBounds, ends);
		} else {
			defaultDrawHighlightRect(g, drawRect, baselineOff, inComponent, startPos, endPos, forView, viewBounds, ends);
		}
	}
	public void drawSelectorRect(Graphics g, Rectangle drawRect) { 				
		if ( (getArtist() != null)  && (getArtist() != this) ) {
			getArtist().drawSelectorRect(g, drawRect);
		} else {
			defaultDrawSelectorRect( g, drawRect );
		}
	}
	
		
	public void drawStartText(Graphics g, String text, Rectangle drawRect, int baselineOff) {
		if ( (getArtist() != null)  && (getArtist() != this) ) {
			getArtist().drawStartText(g, text, drawRect, baselineOff);
		} else {
			defaultDrawStartText(g, text, drawRect, baselineOff);
		}
	}
	public void drawEndText(Graphics g, String text, Rectangle drawRect, int baselineOff) {
		if ( (getArtist() != null)  && (getArtist() != this) ) {
			getArtist().drawEndText(g, text, drawRect, baselineOff);
		} else {
			defaultDrawEndText(g, text, drawRect, baselineOff);
		}
	}
	
	/**
	 * Every shorter constructor ends here. Those constructors pass a null artist, so their
	 * descriptors draw with the default methods.
	 */
	public SegmentDescriptor(String nm, Color clr, TagArtist tArtist, Object conflGrp) {
		setName(nm);
		setSegmentColor(clr);
		setConflictGroup(conflGrp);
		setArtist(tArtist);
	}
	public SegmentDescriptor(String nm, Color clr, Object conflGrp) {
		this( nm, clr, null, conflGrp );
	}
	public SegmentDescriptor(String nm, Color clr) {
		this( nm, clr, null );
	}
	public SegmentDescriptor(String nm) {
		// The four float components give mid-grey at half opacity, so the highlighted text stays
		// visible underneath.
		this( nm, new Color(0.5f, 0.5f, 0.5f, 0.5f), null );
	}
	public SegmentDescriptor() {
		this( "$$Default$$", new Color(0.5f, 0.5f, 0.5f, 0.5f), null );
	}
}
