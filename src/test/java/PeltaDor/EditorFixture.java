package PeltaDor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Starts Kinedit once, the way its users do, and drives it on the event thread. */
public class EditorFixture {

	/**
	 * Unlike Runnable, a step may throw checked exceptions, and onEdt passes them back to the
	 * calling thread.
	 */
	public interface Step {
		void run() throws Exception;
	}

	// runs a step on the event thread, passing on what it throws
	public static void onEdt(final Step step) throws Exception {
		// Single-element arrays let the anonymous Runnable hand back what it caught. Without them,
		// invokeAndWait would wrap the throwable in an InvocationTargetException.
		final Exception[] thrown = new Exception[1];
		final Error[] failed = new Error[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { step.run(); }
				catch (Exception e) { thrown[0] = e; }
				catch (Error e) { failed[0] = e; }
			}
		});
		if (thrown[0] != null) throw thrown[0];
		if (failed[0] != null) throw failed[0];
	}

	/**
	 * The editor starts through main only on the first call. Later calls reuse the same instance,
	 * so tests share one editor and its state.
	 */
	public static KTEdit editor() throws Exception {
		onEdt(new Step() {
			public void run() {
				if (KTEdit.getInstance() == null) KTEdit.main(new String[0]);
			}
		});
		return KTEdit.getInstance();
	}

	// the editor, holding a new document with this text
	public static KTEdit editorWith(final String text) throws Exception {
		final KTEdit editor = editor();
		onEdt(new Step() {
			public void run() throws BadLocationException {
				DefaultStyledDocument doc = new DefaultStyledDocument();
				SimpleAttributeSet attrs = new SimpleAttributeSet();
				// KTEditTest expects 24 points on text that no Size item has touched.
				StyleConstants.setFontSize(attrs, 24);
				doc.insertString(0, text, attrs);
				editor.installNewDocument(doc, null);
			}
		});
		return editor;
	}

	// the editor's menu of this name
	public static JMenu menu(KTEdit editor, String menuName) {
		for (int m = 0; m < editor.getJMenuBar().getMenuCount(); m++)
			if (editor.getJMenuBar().getMenu(m).getText().equals(menuName))
				return editor.getJMenuBar().getMenu(m);
		throw new AssertionError("no menu " + menuName);
	}

	// the item of the named menu with this text
	public static javax.swing.Action menuAction(KTEdit editor, String menuName, String itemText) {
		JMenu menu = menu(editor, menuName);
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && itemText.equals(menu.getItem(i).getText()))
				return menu.getItem(i).getAction();
		throw new AssertionError("no " + menuName + " > " + itemText);
	}

	// selects [start, end) and fires the menu item with the text pane as the event's source
	public static void apply(KTEdit editor, int start, int end, String menuName, String itemText) {
		// The caret is set to start first and then moved to end, so the selection runs from start
		// to end. When start == end, only a caret is left.
		editor.textPane.setCaretPosition(start);
		editor.textPane.moveCaretPosition(end);
		menuAction(editor, menuName, itemText).actionPerformed(new ActionEvent(editor.textPane, ActionEvent.ACTION_PERFORMED, itemText));
	}

	// the effect on the text at pos, or null
	public static EffectInstanceDescriptor effectAt(KTEdit editor, int pos) {
		return EffectSegment.getEffectAtPos(editor.theDoc, pos);
	}

	// whether the marking of this name is set on the text at pos
	public static boolean markedAt(KTEdit editor, int pos, String tagName) {
		TagDescriptor tag = KTEngineInterface.findTag(tagName);
		// A marking is set when the tag is stored with itself as both key and value. An absent key
		// gives null, so the check is false.
		return tag.equals(editor.theDoc.getCharacterElement(pos).getAttributes().getAttribute(tag));
	}

	// the first component of this class inside the container
	public static Component find(Container in, Class type) {
		// Searches depth first in component order. Returns null when nothing matches.
		for (int i = 0; i < in.getComponentCount(); i++) {
			Component c = in.getComponent(i);
			if (type.isInstance(c)) return c;
			if (c instanceof Container) {
				Component found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
