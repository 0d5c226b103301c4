/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.awt.Graphics2D;

/** Words slide in from the right, rest, and slide out to the left. */
public class SlideEffect extends CompositeEffect {
	protected EffectParameter pause = new EffectParameter("Pause", EffectParameter.INTEGER, new Integer(600)) ;
	protected EffectParameter speed = new EffectParameter("Speed", EffectParameter.DOUBLE, new Double(1.0)) ;

	public SlideEffect(WordSegmenter words) {
		super("Slide", words) ;
		parameterList.add(pause) ;
		parameterList.add(speed) ;
	}

	public SlideEffect() {
		this(null) ;
	}

	protected double slideTime() {
		return 500.0 / speed.doubleValue() ;
	}

	protected double duration(Segment seg) {
		return 2.0 * slideTime() + pause.intValue() ;
	}

	protected void move(Graphics2D g, Piece p, int letter, double t) {
		if (t < slideTime())
			g.translate(p.stage.width * (1.0 - t / slideTime()), 0.0) ;
		else if (t > p.duration - slideTime())
			g.translate(-p.stage.width * (t - p.duration + slideTime()) / slideTime(), 0.0) ;
	}
}
