/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

/** Splits a segment into its words. */
public class WordSegmenter extends Segmenter {
	public WordSegmenter(Segment seg) {
		super(seg) ;
	}

	protected boolean isBreak(char c) {
		return Character.isWhitespace(c) ;
	}
}
