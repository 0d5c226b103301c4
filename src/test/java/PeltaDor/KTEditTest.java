/*
 * Checks the editor window as a whole: what startup shows, how Style and Size items widen a
 * selection to whole words, the caret label at the bottom of the content pane, undo and redo over
 * typing and an effect including the Ctrl+Z binding, and the extra leading ExtraLeadingTextPane
 * gives lines that carry an effect. editor() starts the editor only if getInstance() is null, so
 * the tests share one editor and give it a new document each.
 */
package PeltaDor;

import static PeltaDor.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class KTEditTest {

	@Test
	public void startShowsEditorPreviewAndTheEnginesEffectsAndMarkings() throws Exception {
		KTEdit editor = editor();
		onEdt(() -> {
			assertTrue(editor.isVisible());
			assertTrue(editor.getPreview().previewFrame.isVisible());
			// The menus must list the engine's effects and markings in exactly this order; itemsOf
			// collects each item's text in menu order.
			assertEquals(java.util.Arrays.asList("Hop", "Yell", "Construct", "Slide"), itemsOf(editor, "Effects"));
			assertEquals(java.util.Arrays.asList("emphasis", "+ time", "- time"), itemsOf(editor, "Markings"));
		});
	}

	static List<String> itemsOf(KTEdit editor, String menuName) {
		List<String> items = new ArrayList<String>();
		JMenu menu = menu(editor, menuName);
		for (int i = 0; i < menu.getItemCount(); i++) items.add(menu.getItem(i).getText());
		return items;
	}

	@Test
	public void styleReachesWholeWordsButStopsAfterWhitespace() throws Exception {
		KTEdit editor = editorWith("Type your message");
		onEdt(() -> {
			// The range ends just after the space, so only "Type" is widened and made bold;
			// position 5, the first letter of "your", stays plain.
			apply(editor, 1, 5, "Style", "Bold");		// "ype " ends just after a space
			assertTrue(StyleConstants.isBold(editor.theDoc.getCharacterElement(0).getAttributes()));
			assertFalse(StyleConstants.isBold(editor.theDoc.getCharacterElement(5).getAttributes()));
			// 6..12 widens both ways to "your message", so positions 5 and 16 become 48 points
			// while 0 keeps the 24 that editorWith set.
			apply(editor, 6, 12, "Size", "48");		// "our me"
			assertEquals(48, StyleConstants.getFontSize(editor.theDoc.getCharacterElement(5).getAttributes()));
			assertEquals(48, StyleConstants.getFontSize(editor.theDoc.getCharacterElement(16).getAttributes()));
			assertEquals(24, StyleConstants.getFontSize(editor.theDoc.getCharacterElement(0).getAttributes()));
			assertEquals(6, editor.textPane.getSelectionStart());	// the user's selection comes back
		});
	}

	@Test
	public void caretLabelReportsCaretAndSelection() throws Exception {
		KTEdit editor = editorWith("Type your message");
		onEdt(() -> {
			// The caret label is the component that the content pane's BorderLayout holds at
			// SOUTH.
			JLabel label = (JLabel) ((BorderLayout) editor.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			editor.textPane.setCaretPosition(3);
			assertTrue(label.getText(), label.getText().startsWith("caret: text position: 3"));
			editor.textPane.moveCaretPosition(8);
			// Once there is a selection, the label's whole text switches to the from/to form,
			// ending in a newline.
			assertEquals("selection from: 3 to 8\n", label.getText());
		});
	}

	@Test
	public void undoAndRedoAnEffectAndTyping() throws Exception {
		KTEdit editor = editorWith("Type your message");
		onEdt(() -> {
			editor.textPane.setCaretPosition(17);
			editor.textPane.replaceSelection("!");
			// Typing and then an effect make two undoable edits: the first undo removes only Yell,
			// the second the "!", and two redos bring back both in order.
			apply(editor, 0, 4, "Effects", "Yell");
			editor.undoAction.actionPerformed(null);
			assertNull(effectAt(editor, 0));
			assertEquals("Type your message!", editor.theDoc.getText(0, editor.theDoc.getLength()));
			editor.undoAction.actionPerformed(null);
			assertEquals("Type your message", editor.theDoc.getText(0, editor.theDoc.getLength()));
			editor.redoAction.actionPerformed(null);
			editor.redoAction.actionPerformed(null);
			assertEquals("Yell", effectAt(editor, 0).getName());
			assertEquals("Type your message!", editor.theDoc.getText(0, editor.theDoc.getLength()));
			// Ctrl+Z pressed in the editor reaches the Edit menu's Undo
			SwingUtilities.processKeyBindings(new KeyEvent(editor.textPane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED));
			// Yell is gone again, so the key binding reached from the text pane runs the same
			// undo.
			assertNull(effectAt(editor, 0));
		});
	}

	@Test
	public void linesWithAnEffectGetRoomForItsLabel() throws Exception {
		KTEdit editor = editorWith("one\ntwo\nsix\n");
		onEdt(() -> {
			// Positions 0, 4 and 8 start the three lines, which without any effect are evenly
			// spaced.
			Rectangle one = editor.textPane.modelToView(0), two = editor.textPane.modelToView(4), six = editor.textPane.modelToView(8);
			assertEquals(two.y - one.y, six.y - two.y);
			// Slide on "two" makes that line's text tagged; validate lays the frame out again
			// before it is measured.
			apply(editor, 4, 7, "Effects", "Slide");
			editor.validate();
			Rectangle twoNow = editor.textPane.modelToView(4), sixNow = editor.textPane.modelToView(8);
			// The tagged line itself does not move; the gap below it grows by exactly tagLeading,
			// cast to int because modelToView's rectangles use whole pixels.
			assertEquals(two.y, twoNow.y);
			assertEquals(sixNow.y - twoNow.y, six.y - two.y + (int) ((ExtraLeadingTextPane) editor.textPane).tagLeading);
		});
	}
}
