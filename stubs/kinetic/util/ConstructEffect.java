/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.awt.Graphics2D;

/** A line's letters fly in one after another from a side of the stage and assemble. */
public class ConstructEffect extends CompositeEffect {
	protected static final double FLIGHT = 400.0, REST = 800.0 ;
	protected EffectParameter from = new EffectParameter.EnumeratedString("From", new String[] {"Left", "Right", "Top", "Bottom"}) ;
	protected EffectParameter letterDelay = new EffectParameter.BoundedInteger("Letter delay", 60, 0, 500) ;

	public ConstructEffect(LineSegmenter lines) {
		super("Construct", lines) ;
		parameterList.add(from) ;
		parameterList.add(letterDelay) ;
	}

	public ConstructEffect() {
		this(null) ;
	}

	protected double duration(Segment seg) {
		return seg.getText().length() * letterDelay.intValue() + FLIGHT + REST ;
	}

	protected void move(Graphics2D g, Piece p, int letter, double t) {
		double away = 1.0 - Math.max(0.0, Math.min(1.0, (t - letter * letterDelay.intValue()) / FLIGHT)) ;
		switch (from.intValue()) {
		case 0:
			g.translate(-p.stage.width * away, 0.0) ;
			break ;
		case 1:
			g.translate(p.stage.width * away, 0.0) ;
			break ;
		case 2:
			g.translate(0.0, -p.stage.height * away) ;
			break ;
		default:
			g.translate(0.0, p.stage.height * away) ;
		}
	}
}
