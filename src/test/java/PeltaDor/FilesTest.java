/*
 * Tests saving, opening and movie export with no user in the loop. picking swaps an editor's file
 * chooser for one that approves at once and returns a fixed file, newFile gives a temp path that
 * does not yet exist, and closeNextDialog dismisses the warning an operation shows while keeping
 * its message. The round trip saves an effect with a changed parameter and a marking, reopens them
 * into an empty document, and checks that the restored effect and marking are still the objects
 * the editor's controls and menus act on.
 */
package PeltaDor;

import static PeltaDor.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;

public class FilesTest {

	// a file chooser that picks this file at once
	static JFileChooser picking(final File file) {
		return new JFileChooser() {
			public int showSaveDialog(Component parent) { return APPROVE_OPTION; }
			public int showOpenDialog(Component parent) { return APPROVE_OPTION; }
			public File getSelectedFile() { return file; }
		};
	}

	static File newFile(String suffix) throws Exception {
		File file = File.createTempFile("kinedit", suffix);
		// createTempFile reserves a unique name by creating the file; deleting it leaves the path
		// free for the save or export to create, and deleteOnExit still removes whatever is
		// written there.
		file.delete();
		file.deleteOnExit();
		return file;
	}

	// closes the next message dialog to show, keeping its message
	static String[] closeNextDialog() {
		final String[] message = new String[1];
		// The timer polls every 50 ms on the event thread, which keeps dispatching while a modal
		// dialog blocks the caller; it disposes each showing JDialog and stores its JOptionPane's
		// message in the array, which the caller reads once the blocked call returns.
		final Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					message[0] = String.valueOf(((JOptionPane) find((JDialog) w, JOptionPane.class)).getMessage());
					timer.stop();
					w.dispose();
				}
		});
		timer.start();
		return message;
	}

	@Test
	public void savedDocumentOpensAgainTheSame() throws Exception {
		KTEdit editor = editorWith("Type your message");
		File file = newFile(".kt");
		onEdt(() -> {
			apply(editor, 0, 9, "Effects", "Yell");
			apply(editor, 5, 9, "Markings", "emphasis");
			// The caret at 1 lies in Yell, so Yell's controls are shown; clearing the first check
			// box sets its parameter 1 to false before the save.
			editor.textPane.setCaretPosition(1);
			((JCheckBox) find(editor.effectControlContainer, JCheckBox.class)).setSelected(false);
			editor.filePicker = picking(file);
			assertTrue(editor.saveDocumentAs());

			// Installing an empty document first means the text, effect and marking checked below
			// can only have come from the file.
			editor.installNewDocument(new javax.swing.text.DefaultStyledDocument(), null);
			editor.openDocument();
			assertEquals("Type your message", editor.theDoc.getText(0, editor.theDoc.getLength()));
			assertTrue(editor.getTitle().startsWith(file.getName()));
			assertFalse(editor.undoAction.isEnabled());	// the last document's edits are gone with it
			EffectInstanceDescriptor yell = effectAt(editor, 0);
			assertEquals("Yell", yell.getName());
			assertSame(yell, effectAt(editor, 8));
			assertNull(effectAt(editor, 10));
			// The false set through the check box has come through the save and the reopen.
			assertEquals(Boolean.FALSE, yell.getParameterValue(1).getValue());
			assertFalse(markedAt(editor, 0, "emphasis"));
			assertTrue(markedAt(editor, 5, "emphasis"));

			editor.textPane.setCaretPosition(1);		// its controls still work
			((JCheckBox) find(editor.effectControlContainer, JCheckBox.class)).setSelected(true);
			assertEquals(Boolean.TRUE, yell.getParameterValue(1).getValue());

			apply(editor, 0, 4, "Effects", "Hop");		// and another effect still replaces it
			// Looking up the reopened Yell instance itself as the attribute key shows it is gone
			// from "Type".
			assertNull(editor.theDoc.getCharacterElement(0).getAttributes().getAttribute(yell));
			apply(editor, 5, 9, "Markings", "emphasis");	// and the marking comes off
			assertFalse(markedAt(editor, 5, "emphasis"));
		});
	}

	@Test
	public void openRefusesAFileHoldingMoreThanADocument() throws Exception {
		KTEdit editor = editorWith("Type your message");
		File file = newFile(".kt");
		DefaultStyledDocument doc = new DefaultStyledDocument();
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		attrs.addAttribute("source", file);		// a class that no document is made of
		doc.insertString(0, "Other", attrs);
		// The document is serialized by hand, so the file is a readable object stream whose graph
		// also holds a File.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(doc);
		out.close();
		onEdt(() -> {
			editor.filePicker = picking(file);
			editor.curFileSaved = true;
			// The timer must be running before openDocument, since the warning dialog blocks that
			// call until it is closed.
			String[] warning = closeNextDialog();
			editor.openDocument();
			// The refused file leaves the current document as it was.
			assertEquals("Type your message", editor.theDoc.getText(0, editor.theDoc.getLength()));
			assertTrue(warning[0], warning[0].contains("cannot be read as a Kinedit document"));
		});
	}

	@Test
	public void exportWritesAFrameForEachThirtiethOfASecond() throws Exception {
		KTEdit editor = editorWith("Go");
		File file = newFile(".mov");
		onEdt(() -> {
			// The chooser returns the path without ".mov", so the export adds the extension itself
			// for the movie to land on the file read below.
			editor.exportFilePicker = picking(new File(file.getPath().replaceAll("\\.mov$", "")));
			editor.exportQT();
		});
		// onEdt has returned, so the export has finished and the movie is read off the event
		// thread.
		MP4Demuxer movie = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file));
		// SequenceExporter.export writes seconds * fps frames, so 30 frames at 30 fps is a
		// one-second movie.
		assertEquals(30, movie.getVideoTrack().getMeta().getTotalFrames());
	}
}
