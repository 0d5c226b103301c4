/*
 * Checks how effects and markings are laid on a 24-point document through the Effects and Markings
 * menus: over part of a word, at the caret, replacing one another, toggling off, and overlapping.
 * Each test builds its document with editorWith, then runs its whole body on the event thread
 * through onEdt, using apply to select and fire a menu item and effectAt or markedAt to read the
 * result.
 */
package PeltaDor;

import static PeltaDor.EditorFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class EffectsTest {

	@Test
	public void effectOnPartWordsCoversWholeWordsTogglesAndReplaces() throws Exception {
		KTEdit editor = editorWith("Type your message here");
		onEdt(() -> {
			// Selecting 2..7 covers only "pe yo", but the effect reaches out to the whole words
			// "Type your", so positions 0 and 8 share one instance while 10, in "message", has
			// none.
			apply(editor, 2, 7, "Effects", "Hop");			// "pe yo"
			EffectInstanceDescriptor hop = effectAt(editor, 0);
			assertEquals("Hop", hop.getName());
			assertSame(hop, effectAt(editor, 8));
			assertNull(effectAt(editor, 10));
			assertSame(hop, editor.currentEffectInstance);	// its controls are shown

			// This range starts inside the Hop range, so rather than a new instance the existing
			// one spreads over "message" and reaches position 15.
			apply(editor, 6, 12, "Effects", "Hop");			// reaching on from it: the same instance grows
			assertSame(hop, effectAt(editor, 15));

			// Yell on 0..4 replaces Hop on "Type" only; position 5, in "your", keeps the same Hop.
			apply(editor, 0, 4, "Effects", "Yell");			// another effect replaces it
			assertEquals("Yell", effectAt(editor, 0).getName());
			assertSame(hop, effectAt(editor, 5));

			// 1..3 lies wholly inside Yell, so the same item takes it off, and position 0, outside
			// the selection, is freed too.
			apply(editor, 1, 3, "Effects", "Yell");			// applied again, it comes off
			assertNull(effectAt(editor, 0));
		});
	}

	@Test
	public void effectAtTheCaretGoesOnWhatIsTypedNext() throws Exception {
		KTEdit editor = editorWith("Type ");
		onEdt(() -> {
			// An empty selection at 5, the end of "Type ", puts Slide on the next insertion:
			// "more" at 5..9 gets it and the old text does not.
			apply(editor, 5, 5, "Effects", "Slide");
			editor.textPane.replaceSelection("more");
			assertNull(effectAt(editor, 0));
			assertEquals("Slide", effectAt(editor, 6).getName());
		});
	}

	@Test
	public void markingsStandBesideEachOtherAndTheEffect() throws Exception {
		KTEdit editor = editorWith("Type your message here");
		onEdt(() -> {
			apply(editor, 0, 17, "Effects", "Yell");
			apply(editor, 0, 9, "Markings", "emphasis");
			// Position 7 lies in both markings and under Yell; 0 lies in emphasis only, and 12
			// lies past emphasis.
			apply(editor, 6, 12, "Markings", "+ time");		// "our me"
			assertTrue(markedAt(editor, 7, "emphasis"));
			assertTrue(markedAt(editor, 7, "+ time"));
			assertFalse(markedAt(editor, 0, "+ time"));
			assertFalse(markedAt(editor, 12, "emphasis"));
			assertEquals("Yell", effectAt(editor, 7).getName());

			// 5..9 is "your", already all emphasised, so emphasis comes off there while 0, in
			// "Type", keeps it and "+ time" is left alone.
			apply(editor, 5, 9, "Markings", "emphasis");	// all marked already: it comes off
			assertFalse(markedAt(editor, 7, "emphasis"));
			assertTrue(markedAt(editor, 0, "emphasis"));
			assertTrue(markedAt(editor, 7, "+ time"));
		});
	}
}
