/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.awt.Graphics2D;

/** Words hop in from the left on an arc, land at the centre and rest. */
public class HopInEffect extends CompositeEffect {
	protected EffectParameter speed = new EffectParameter.BoundedDouble("Speed", 1.0, 0.1, 10.0) ;
	protected EffectParameter height = new EffectParameter("Height", EffectParameter.PERCENTAGE, new Double(25.0)) ;

	public HopInEffect(WordSegmenter words) {
		super("Hop", words) ;
		parameterList.add(speed) ;
		parameterList.add(height) ;
		tagList.add("emphasis") ;
	}

	public HopInEffect() {
		this(null) ;
	}

	protected double duration(Segment seg) {
		return 1000.0 / speed.doubleValue() ;
	}

	protected void move(Graphics2D g, Piece p, int letter, double t) {
		double hop = Math.min(1.0, t / (0.4 * p.duration)) ;
		g.translate(-0.6 * p.stage.width * (1.0 - hop), -Math.sin(Math.PI * hop) * height.doubleValue() / 100.0 * p.stage.height) ;
	}
}
