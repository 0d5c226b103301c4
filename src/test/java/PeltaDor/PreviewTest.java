/*
 * Checks that the preview sequence follows the document: a "+ time" marking lengthens Slide, a
 * longer Pause lengthens it again once installNewPreview rebuilds the sequence, and drawing at a
 * time inside the sequence leaves non-white pixels in the engine's image buffer while a time past
 * its end leaves none.
 */
package PeltaDor;

import static PeltaDor.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

import kinetic.Sequence;

public class PreviewTest {

	/**
	 * Alpha is masked off, so any pixel whose colour is not pure white counts as drawn.
	 */
	static boolean drawsSomething(BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) return true;
		return false;
	}

	@Test
	public void previewSequenceFollowsTheDocumentsEffectsMarkingsAndParameters() throws Exception {
		KTEdit editor = editorWith("Type your message");
		onEdt(() -> {
			PreviewManager preview = editor.getPreview();
			apply(editor, 10, 17, "Effects", "Slide");
			double plain = preview.buildPreviewSequence(editor.theDoc).getDuration();
			assertTrue(plain > 0);

			apply(editor, 10, 17, "Markings", "+ time");
			double longer = preview.buildPreviewSequence(editor.theDoc).getDuration();
			assertTrue(longer > plain);

			EffectInstanceDescriptor slide = effectAt(editor, 10);
			// Parameter 0 of Slide is set to 5000 ms; getCurrentPreviewSequence then returns the
			// sequence that installNewPreview rebuilt with it.
			slide.getParameterValue(0).setValue(5000);		// Pause
			editor.installNewPreview(false);
			Sequence seq = preview.getCurrentPreviewSequence();
			assertTrue(seq.getDuration() > longer);
			assertEquals((long) seq.getDuration(), preview.getSequenceDuration());

			preview.resetAnimationTime(100);
			assertTrue(drawsSomething(KTEngineInterface.imageBuffer));
			// 10 ms past the sequence's end the buffer should be blank white again.
			preview.resetAnimationTime((long) seq.getDuration() + 10);
			assertFalse(drawsSomething(KTEngineInterface.imageBuffer));
		});
	}
}
