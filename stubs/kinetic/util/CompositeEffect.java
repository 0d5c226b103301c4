/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import kinetic.Sequence;

/** An effect that shows its segmenter's segments one after another at the stage's centre,
 *  each moved its own way. A segment marked "+ time" takes twice its time, "- time" half;
 *  one marked "emphasis" is drawn larger by the effects that list that tag. */
public abstract class CompositeEffect {
	protected String name ;
	protected Segmenter segmenter ;
	protected ArrayList parameterList = new ArrayList() ;
	protected ArrayList tagList = new ArrayList() ;

	protected CompositeEffect(String name, Segmenter segmenter) {
		this.name = name ;
		this.segmenter = segmenter ;
	}

	public String getName() {
		return name ;
	}

	public ArrayList getParameterList() {
		return parameterList ;
	}

	public ArrayList getTagList() {
		return tagList ;
	}

	/** the parameters' values, in list order */
	public void setParameters(Object[] values) {
		for (int i = 0; i < values.length; i++)
			((EffectParameter) parameterList.get(i)).setValue(values[i]) ;
	}

	/** adds the segments' pieces to seq from startTime on; returns the time (ms) they take */
	public double build(Sequence seq, Graphics2D g, Rectangle stage, double startTime) {
		double time = startTime ;
		for (int i = 0; i < segmenter.getSegments().size(); i++) {
			Segment seg = (Segment) segmenter.getSegments().get(i) ;
			double duration = duration(seg) ;
			if (seg.hasTag("+ time"))
				duration *= 2.0 ;
			if (seg.hasTag("- time"))
				duration /= 2.0 ;
			seq.add(new Piece(seg, g.getFontRenderContext(), stage, time, duration)) ;
			time += duration ;
		}
		return time - startTime ;
	}

	/** how long the effect shows a segment (ms) */
	protected abstract double duration(Segment seg) ;

	/** moves g's origin, at the stage's centre, to where the letter of p is t ms into p */
	protected abstract void move(Graphics2D g, Piece p, int letter, double t) ;

	/** A segment's letters on the stage, centred and scaled to fit it. */
	protected class Piece extends Sequence.Actor {
		protected Segment.Letter[] letters ;
		protected Rectangle stage ;
		protected double width = 0.0, height = 0.0, scale = 1.0 ;

		protected Piece(Segment seg, FontRenderContext frc, Rectangle stage, double start, double duration) {
			super(start, duration) ;
			this.stage = stage ;
			letters = seg.letters(frc) ;
			for (int i = 0; i < letters.length; i++) {
				width = letters[i].x + letters[i].width ;
				height = Math.max(height, letters[i].font.getSize2D()) ;
			}
			if (tagList.contains("emphasis") && seg.hasTag("emphasis"))
				scale = 1.5 ;
			scale = Math.min(scale, 0.9 * stage.width / width) ;
		}

		protected void draw(Graphics2D g, double t) {
			for (int i = 0; i < letters.length; i++) {
				AffineTransform saved = g.getTransform() ;
				g.translate(stage.width / 2.0, stage.height / 2.0) ;
				move(g, this, i, t) ;
				g.scale(scale, scale) ;
				g.translate(letters[i].x - width / 2.0, height / 3.0) ;
				g.setFont(letters[i].font) ;
				g.setColor(letters[i].color) ;
				g.drawString(letters[i].text, 0.0f, 0.0f) ;
				g.setTransform(saved) ;
			}
		}
	}
}
