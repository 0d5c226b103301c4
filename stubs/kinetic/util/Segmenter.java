/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

import java.util.ArrayList;

/** Splits a segment into the runs between its break characters, leaving out blank ones. */
public abstract class Segmenter {
	protected ArrayList segments = new ArrayList() ;

	protected Segmenter(Segment seg) {
		String text = seg.getText() ;
		int start = 0 ;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || isBreak(text.charAt(i))) {
				if (text.substring(start, i).trim().length() > 0)
					segments.add(seg.subSegment(start, i - start)) ;
				start = i + 1 ;
			}
		}
	}

	protected abstract boolean isBreak(char c) ;

	public ArrayList getSegments() {
		return segments ;
	}
}
