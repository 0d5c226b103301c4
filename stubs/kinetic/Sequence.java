/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

/** A timeline of actors, drawn at the time last set by update() under its position and scale. */
public class Sequence {
	protected String name ;
	protected double start, duration, time ;
	protected double x = 0.0, y = 0.0, scaleX = 1.0, scaleY = 1.0 ;
	protected ArrayList actors = new ArrayList() ;

	public Sequence(String name, double start, double duration) {
		this.name = name ;
		this.start = start ;
		this.duration = duration ;
	}

	public void setPosition(double x, double y) {
		this.x = x ;
		this.y = y ;
	}

	public void setScale(double sx, double sy) {
		scaleX = sx ;
		scaleY = sy ;
	}

	public void setDuration(double ms) {
		duration = ms ;
	}

	public double getDuration() {
		return duration ;
	}

	public void add(Actor actor) {
		actors.add(actor) ;
	}

	public void update(long timeMS) {
		time = timeMS - start ;
	}

	public void draw(Graphics2D g) {
		AffineTransform saved = g.getTransform() ;
		g.translate(x, y) ;
		g.scale(scaleX, scaleY) ;
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.get(i) ;
			if (time >= actor.start && time < actor.start + actor.duration)
				actor.draw(g, time - actor.start) ;
		}
		g.setTransform(saved) ;
	}

	/** Something on the stage from its start for its duration (ms). */
	public abstract static class Actor {
		public double start, duration ;

		protected Actor(double start, double duration) {
			this.start = start ;
			this.duration = duration ;
		}

		/** paints it t ms after its start */
		protected abstract void draw(Graphics2D g, double t) ;
	}
}
