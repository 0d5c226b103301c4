/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.awt.Graphics2D;

/** Words start large and shrink to their size, shaking. */
public class YellEffect extends CompositeEffect {
	protected EffectParameter loudness = new EffectParameter("Loudness", EffectParameter.ZERO_TO_ONE, new Double(0.5)) ;
	protected EffectParameter shake = new EffectParameter("Shake", EffectParameter.BOOLEAN, Boolean.TRUE) ;

	public YellEffect(WordSegmenter words) {
		super("Yell", words) ;
		parameterList.add(loudness) ;
		parameterList.add(shake) ;
		tagList.add("emphasis") ;
	}

	public YellEffect() {
		this(null) ;
	}

	protected double duration(Segment seg) {
		return 800.0 ;
	}

	protected void move(Graphics2D g, Piece p, int letter, double t) {
		if (shake.booleanValue()) {
			double amp = 10.0 * loudness.doubleValue() ;
			g.translate(amp * Math.sin(t / 13.0), amp * Math.cos(t / 7.0)) ;
		}
		double s = 1.0 + 4.0 * loudness.doubleValue() * (1.0 - Math.min(1.0, t / (0.5 * p.duration))) ;
		g.scale(s, s) ;
	}
}
