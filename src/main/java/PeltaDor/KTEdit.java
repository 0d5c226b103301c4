package PeltaDor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import kinetic.Sequence;
import kinetic.util.MovieEncoder.SequenceExporter;

public class KTEdit extends JFrame
{

	//
	//
	// STATIC DATA/INITIALIZATION

	// the single instance of this class
	protected static KTEdit instance = null;
	// accessor for the single instance of this class
	public static KTEdit getInstance()
	{
		// This returns null until main has built and shown the frame, because instance is assigned
		// only there.
		return instance;
	}

	// a newline string, for building status messaging
	protected String newline = "\n";
	// the visual component that renders this text document
	protected JTextPane textPane;
	// the text document model for this app
	protected DefaultStyledDocument theDoc;

	// actions table
	protected Hashtable actions;
	// the effect instance (if any) at the current caret position
	EffectInstanceDescriptor currentEffectInstance = null;
	// current effect parameter box
	JComponent dummyEffectsControls =
		EffectInstanceDescriptor.buildParmBox(null);
	// container that holds the current effects UI as it changes out
	// (defaults to dummy UI when no effect instance exists)
	JComponent effectControlContainer = null;
	// timer for auto preview
	PreviewAutoFire autoFire = null;
	// undo listener
	protected UndoAction undoAction;
	// redo listener
	protected RedoAction redoAction;
	// undo-manager for this window's text document
	protected UndoManager undo = new UndoManager();
	// tracker of the effect at the current caret position
	protected CaretListener tracker = null;
	
	// application title, for creating titles on further windows
	public final String frameTitle = "Kinedit (Kinetic Typography Editor)";

	///
	///
	/// CONSTRUCTION AND INITIALIZATION:
	public KTEdit()
	{

		super();	// make a JFrame

		// create and initialize the backing document for the main editor
		theDoc = new DefaultStyledDocument();
		// The starting text is inserted before buildMainUI adds the undo and document listeners.
		// That text is therefore not on the undo stack and does not start the auto-preview timer.
		initDocument(theDoc);

		// set title for out initial unnamed file
		setTitle("Untitled" + " - " + frameTitle);

		// build the app's main UI
		buildMainUI(theDoc);

		// build the preview UI and assign it to this window
		preview = new PreviewManager();
		preview.buildPreviewUI();
		preview.showPreviewUI();
	}

	/// Give the UI components their models
	protected void buildMainUI(StyledDocument doc)
	{
		// text pane -- apply kinetic typography feature that adds leading to line
		// spacing according to the effects used within each line
		textPane = new ExtraLeadingTextPane();
		textPane.setDocument(doc);
		textPane.setHighlighter(new TagHighlighter());
		textPane.setCaretPosition(0);
		textPane.setMargin(new Insets(5, 5, 5, 5));
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setPreferredSize(new Dimension(600, 450));

		// effect parameters control box
		Box effectParmBox = Box.createHorizontalBox();
		effectControlContainer = effectParmBox;
		effectControlContainer.add(dummyEffectsControls);
		JScrollPane scrollPaneForParms = new JScrollPane(effectParmBox);
		scrollPaneForParms.setMinimumSize(new Dimension(150, 125));

		// wrap controls in a split pane
		JSplitPane splitPane =
			new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				scrollPaneForParms,
				scrollPane);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(175);

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(splitPane, BorderLayout.CENTER);
		setContentPane(contentPane);

		// status label under the editor, reporting the caret position or selection
		CaretListenerLabel caretListenerLabel =
			new CaretListenerLabel(this, "Caret Status");
		contentPane.add(caretListenerLabel, BorderLayout.SOUTH);
		textPane.addCaretListener(caretListenerLabel);

		// look up the host engine's available effects and tags
		EffectDescriptor[] effectsList = KTEngineInterface.getEffectsList();
		TagDescriptor[] tagsList = KTEngineInterface.getTagsList();

		// The action table must exist before createEditMenu, which looks up cut, copy, paste and
		// select-all by name.
		createActionTable(textPane);
		JMenu fileMenu = createFileMenu();
		// createEditMenu creates undoAction and redoAction. Both must exist before the undoable
		// edit listener is installed further down and before installNewDocument runs, because both
		// of those refresh them.
		JMenu editMenu = createEditMenu();
		JMenu styleMenu = createStyleMenu();
		JMenu fontMenu = createFontMenu();
		JMenu sizeMenu = createSizeMenu();
		JMenu effectsMenu = createEffectsMenu(effectsList);
		JMenu tagsMenu = createTagsMenu(tagsList);

		JMenuBar mb = new JMenuBar();
		mb.add(fileMenu);
		mb.add(editMenu);
		mb.add(fontMenu);
		mb.add(sizeMenu);
		mb.add(styleMenu);
		mb.add(effectsMenu);
		mb.add(tagsMenu);
		this.setJMenuBar(mb);

		// start a tracker to keep track of the effect at the current caret
		// position
		tracker = new EffectAtCaretTracker();
		textPane.addCaretListener(tracker);

		// install an undoable edit listener
		doc.addUndoableEditListener(new MyUndoableEditListener());

		// install an edit-finished timer, to auto fire the preview when it's safe
		// do to so
		if( autoFire == null )
		{
			// A single PreviewAutoFire is kept and reused for every document this window shows.
			autoFire = new PreviewAutoFire();
		}
		doc.addDocumentListener(autoFire);
	}

	/// Call when a new document has been read, to install it in this window
	/// and hand it to the preview
	public void installNewDocument(StyledDocument doc, String fileName)
	{
		//// set window title
		// use "Untitled" for an unnamed doc
		if( fileName == null )
		{
			fileName = "Untitled";
		}
		this.setTitle(fileName + " - " + frameTitle);

		//// build UI for doc
		// set doc in editor pane
		textPane.setDocument(doc);
		// This cast requires the incoming document to be a DefaultStyledDocument, or installing it
		// throws.
		theDoc = (DefaultStyledDocument) doc;

		// start a tracker to keep track of the effect at the current caret
		// position, in place of the last document's
		textPane.removeCaretListener(tracker);
		tracker = new EffectAtCaretTracker();
		textPane.addCaretListener(tracker);

		// the last document's edits can't be undone in this one
		undo.discardAllEdits();
		undoAction.updateUndoState();
		redoAction.updateRedoState();

		// install an undoable edit listener
		doc.addUndoableEditListener(new MyUndoableEditListener());

		// install an edit-finished timer, to auto fire the preview when it's safe
		// do to so
		if( autoFire == null )
		{
			autoFire = new PreviewAutoFire();
		}
		doc.addDocumentListener(autoFire);
		
		// The caret goes back to the start of the new text.
		textPane.setCaretPosition(0);

		//// update preview
		preview.installNewPreview(doc, true);
	}

	//// PREVIEW
	/// Delegate to the preview showing the text
	protected PreviewManager preview = null;
	public PreviewManager getPreview()	{	return preview;	}
	
	/// Alert preview that we have a new doc
	public void installNewPreview(boolean resetPreviewTime)
	{
		preview.installNewPreview(theDoc, resetPreviewTime);
	}

	// FILE MENU DATA AND METHODS
	// file picker (lazy initialized)
	protected JFileChooser filePicker = null;
	// whether the current file is saved
	protected boolean curFileSaved = false;
	// full path of current file (null indicates "Untitled")
	protected String curFilePath = null;
	// name of current file (null indicates "Untitled")
	protected String curFileName = null;

	// helper for "save" and "save as"
	public boolean overwriteGuard(File wFile)
	{
		// A file that doesn't exist yet needs no confirmation.
		if( !wFile.exists() )
		{
			return true;
		}
		int userSays = JOptionPane.showConfirmDialog(this,
					wFile.getName() + " already exists. Replace it?",
					"Replace?",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
		// really easy, since there are only two options...
		return	(userSays == JOptionPane.YES_OPTION);
	}
	
	// save document, always asking for a location
	public boolean saveDocumentAs()
	{
		File oFile = null;
		try
		{
			// The chooser is built on first use and then reused, so it remembers the last
			// directory across saves and opens.
			if( filePicker == null )
			{
				filePicker = new JFileChooser();
			}
			int returnV = filePicker.showSaveDialog(this);
			if( returnV == JFileChooser.APPROVE_OPTION )
			{
				oFile = filePicker.getSelectedFile();
				// Declining the overwrite returns false without writing. Nothing about the current
				// file changes.
				if( overwriteGuard(oFile) )
				{
					FileOutputStream ostream = new FileOutputStream(oFile);
					try
					{
						ObjectOutputStream objStream = new ObjectOutputStream(ostream);
						objStream.writeObject(theDoc);
						// ObjectOutputStream buffers its output. It must be flushed here because
						// only the underlying file stream is closed in the finally block.
						objStream.flush();
					}
					finally
					{
						ostream.close();
					}
					
					// The saved flag, title and bound path change only after a successful write.
					// The next plain Save then writes to this file.
					curFileSaved = true;
					
					curFileName = oFile.getName();
					this.setTitle(curFileName + " - " + frameTitle);
					curFilePath = oFile.getAbsolutePath();
					
					return true;
				}
				return false;
			}
			return false;
		}
		catch( FileNotFoundException fnfe )
		{
			JOptionPane.showMessageDialog(
				this,
				"File could not be written.  \"" +
					(oFile == null ? "File" : oFile.getName()) + "\" is open in another " +
					"application or not found.",
				"File Not Saved",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		catch( NotSerializableException nse )
		{
			JOptionPane.showMessageDialog(
				this,
				"File could not be written.  Internal I/O error while writing \"" +
					(oFile == null ? "File" : oFile.getName()) + "\".",
				"File Not Saved",
				JOptionPane.WARNING_MESSAGE);
			System.out.println("Internal error during save => " + nse);
			nse.printStackTrace();
			return false;
		}
		catch( IOException ioe )
		{
			JOptionPane.showMessageDialog(
				this,
				"File could not be written.  I/O error while writing \"" +
					(oFile == null ? "File" : oFile.getName()) + "\".",
				"File Not Saved",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
	
	// ask to save to named file if there is one, or to ask where to save if 
	// there is no bound filename
	public boolean saveDocument()
	{
		File oFile = null;
		// A plain Save needs both a bound name and a path. An untitled document falls through to
		// Save As. No overwrite prompt is shown here, since the target is the document's own file.
		if( curFileName != null && curFilePath != null )
		{
			try
			{
				oFile = new File(curFilePath);
				FileOutputStream ostream = new FileOutputStream(oFile);
				try
				{
					ObjectOutputStream objStream = new ObjectOutputStream(ostream);
					objStream.writeObject(theDoc);
					objStream.flush();
				}
				finally
				{
					ostream.close();
				}
				
				curFileSaved = true;
				
				return true;
			}
			catch( FileNotFoundException fnfe )
			{
				JOptionPane.showMessageDialog(
					this,
					"File could not be written.  \"" +
						(oFile == null ? "File" : oFile.getName()) + "\" not found.",
					"File Not Saved",
					JOptionPane.WARNING_MESSAGE);
				return false;
			}
			catch( NotSerializableException nse )
			{
				JOptionPane.showMessageDialog(
					this,
					"File could not be written.  Internal I/O error while writing \"" +
						(oFile == null ? "File" : oFile.getName()) + "\".",
					"File Not Saved",
					JOptionPane.WARNING_MESSAGE);
				System.out.println("Internal error during save => " + nse);
				nse.printStackTrace();
				return false;
			}
			catch( IOException ioe )
			{
				JOptionPane.showMessageDialog(
					this,
					"File could not be written.  I/O error while writing \"" +
						(oFile == null ? "File" : oFile.getName()) + "\".",
					"File Not Saved",
					JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		else
		{
			return saveDocumentAs();
		}
	}

	// handle unsaved document
	// do nothing and return true immediately if current file is saved, otherwise
	// ask the user what to do, and act on the response: "save", "don't save", or
	// "cancel"
	public boolean unsavedGuard()
	{
		// A true result means the caller may go ahead and discard the current document. A false
		// result means it must stop.
		if(	curFileSaved)
		{
			return true;
		}
		String curName = curFileName;
		if( curName == null )
		{
			curName = "Untitled";
		}
		int userSays = JOptionPane.showConfirmDialog(this,
					"Save changes to " + curName + "?",
					"Save changes?",
					JOptionPane.YES_NO_CANCEL_OPTION);
		// Dismissing the dialog counts as cancel.
		if( userSays == JOptionPane.CANCEL_OPTION ||
			userSays == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
		else if( userSays == JOptionPane.YES_OPTION )
		{
			// With "yes", the outcome of the save decides the result, so a failed or cancelled
			// save also stops the caller.
			return saveDocument();
		}
		else
		{
			// With "no", the caller proceeds and the changes are lost.
			return true;
		}
	}
	
	// the classes (and their arrays) that a saved document holds: the editor's own, and
	// those of the styled text, its fonts and colours
	protected static final String documentClasses = "\\[*([ZBCSIJFD]|L?(PeltaDor|java\\.(lang|util|text|awt(\\.font|\\.geom)?)|"
		+ "javax\\.swing\\.(event|plaf|text)|sun\\.font)\\.[^.]+;?)";

	// open a document
	public void openDocument()
	{
		File iFile = null;
		// bail on open if current state is unsaved and user decides to cancel
		if( !unsavedGuard() )
		{
			return;
		}
		
		try
		{
			if( filePicker == null )
			{
				filePicker = new JFileChooser();
			}
			int returnV = filePicker.showOpenDialog(this);
			if( returnV == JFileChooser.APPROVE_OPTION )
			{
				// read in the document from file
				iFile = filePicker.getSelectedFile();
				FileInputStream istream = new FileInputStream(iFile);
				StyledDocument newDoc;
				try
				{
					ObjectInputStream objStream = new ObjectInputStream(istream)
						{
							// read only the classes that a Kinedit document is made of
							protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
							{
								// A class name must match documentClasses as a whole string, or
								// the stream is rejected before anything is built. Primitive
								// letters and leading "[" cover arrays such as "[I" or
								// "[Ljava.lang.Object;". "[^.]+" stops at the next dot, so
								// "java.util.Hashtable" and
								// "javax.swing.text.AbstractDocument$BranchElement" match, but a
								// class in a deeper package such as "java.util.concurrent.X" does
								// not. Only the subpackages named in the pattern are let through.
								// Any class a saved document legitimately holds must be listed
								// here, or files containing it can no longer be opened.
								if( !desc.getName().matches(documentClasses) )
								{
									// InvalidClassException is an IOException, so a rejected class
									// ends up in the IOException handler below and the user sees
									// "cannot be read as a Kinedit document".
									throw new InvalidClassException(desc.getName(), "not part of a Kinedit document");
								}
								return super.resolveClass(desc);
							}
						};
					// The cast requires the stored root object to be a StyledDocument.
					// installNewDocument then further requires it to be a DefaultStyledDocument.
					newDoc = (StyledDocument) objStream.readObject();
				}
				finally
				{
					istream.close();
				}
				// The file name, path and saved flag are only updated after the read and install
				// have both succeeded. A failed open leaves the current document and its binding
				// untouched.
				installNewDocument(newDoc, iFile.getName());
				curFileSaved = true;
				
				curFileName = iFile.getName();
				curFilePath = iFile.getAbsolutePath();
			}
		}
		catch( FileNotFoundException fnfe )
		{
			JOptionPane.showMessageDialog(
				this,
				"File could not be opened.  \"" +
					(iFile == null ? "File" : iFile.getName()) + "\" not found.",
				"Unable To Open",
				JOptionPane.WARNING_MESSAGE);
		}
		catch( IOException ioe )
		{
			JOptionPane.showMessageDialog(
				this,
				"File could not be opened.  \"" +
					(iFile == null ? "File" : iFile.getName()) + "\" cannot be read as a Kinedit document.",
				"Unable to Open",
				JOptionPane.WARNING_MESSAGE);
		}
		catch( ClassNotFoundException cnfe )
		{
			JOptionPane.showMessageDialog(
				this,
				"File could not be opened.  \"" +
					(iFile == null ? "File" : iFile.getName()) + "\" is corrupted " +
					"or from an incompatable version of Kinedit.",
				"Unable to Open",
				JOptionPane.WARNING_MESSAGE);
		}
	}

	// file filter for accepting .mov files during export to QT dialog
	public static class dotMovFilter extends FileFilter
	{

		private final KTEdit editor;
		public dotMovFilter(KTEdit editor)
		{
			super();
			this.editor = editor;
		}
		public boolean accept(File f)
		{
			// The match is case-sensitive, so only names ending in lower-case ".mov" are shown.
			return (f != null) && f.getName().endsWith(".mov");
		}
		public String getDescription()
		{
			return "QuickTime movie files (*.mov)";
		}
	};

	// exporter data
	// file save picker for exporting to .mov file
	protected JFileChooser exportFilePicker = null;
	// frame for QuickTime exports (lazily built, hidden after each export)
	protected JFrame exportFrame = null;
	// drawing panel for QuickTime exports
	protected JPanel exportCanvas = null;
	// a .mov file filter
	protected FileFilter movFilter = new dotMovFilter(this);

	// exporter!
	public void exportQT()
	{
		File oFile = null;
		try
		{
			if( exportFilePicker == null )
			{
				exportFilePicker = new JFileChooser();
				exportFilePicker.addChoosableFileFilter(movFilter);
			}
			// The .mov filter is reselected on every export, because the user may have switched
			// filters in the previous dialog.
			exportFilePicker.setFileFilter(movFilter);
			int returnV = exportFilePicker.showSaveDialog(this);
			if( returnV == JFileChooser.APPROVE_OPTION )
			{
				// pick the destination file, forcing a .mov extension
				oFile = exportFilePicker.getSelectedFile();
				// A missing extension is appended, for example "clip" becomes "clip.mov". The
				// overwrite check below then runs on the final name.
				if( !oFile.getName().endsWith(".mov") )
				{
					oFile = new File(oFile.getPath() + ".mov");
				}
				if( overwriteGuard(oFile) )
				{

					//// build export frame if needed
					if( exportFrame == null )
					{
						exportFrame = new JFrame("QuickTime Export Frames");
						exportFrame.setLocation(new Point(360, 0));
						exportFrame.setDefaultCloseOperation(
											WindowConstants.HIDE_ON_CLOSE);
						// define export window UI
						exportCanvas = new JPanel();
						exportCanvas.setBackground(Color.white);
						exportCanvas.setMinimumSize(new Dimension(640, 480));
						exportCanvas.setPreferredSize(new Dimension(640, 480));
						exportFrame.getContentPane().add(exportCanvas);
						exportFrame.pack();
					}

					// get the preview prepped with the current document
					installNewPreview(false);

					//// get current sequence and duration
					Sequence seq = preview.getCurrentPreviewSequence();

					preview.pausePreview();

					// load the sequence, start a frame exporter, and go...
					long durMSecs = preview.getSequenceDuration();
					// Long.MAX_VALUE is treated as an unbounded duration and exported as zero
					// seconds.
					if( durMSecs == Long.MAX_VALUE )
					{
						durMSecs = 0;
					}
					// The duration is rounded up to whole seconds. For example, 2500 ms becomes
					// ceil(2.5) = 3 s, and 3 s at 30 fps gives 90 frames.
					int durSec = (int) Math.ceil(durMSecs / 1000.0);
					float fps = 30.0f;
					float quality = 0.25f;
					SequenceExporter exporter =
						new SequenceExporter(preview.getPreviewCanvas(),
							seq,
							durSec,
							fps);
					exporter.setMotionBlur(15);
					exporter.export(
						"file:" + oFile.getPath(),
								quality);
					exportFrame.setVisible(false);
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(
				this,
				"\"" + (oFile == null ? "File" : oFile.getName()) + "\"" +
					" could not be exported. (" + e + ")",
				"Export Failed",
				JOptionPane.WARNING_MESSAGE);
			if( exportFrame != null )
			{
				exportFrame.setVisible(false);
			}
		}

	}

	// ====================================================================
	// TEST ACTION -- DIAGNOSTIC CALL GEAR
	// keyboard menu choice
	public static class testAction extends StyledEditorKit.StyledTextAction
	{

		private final KTEdit editor;

		public testAction(KTEdit editor, String name)
		{
			super(name);
			this.editor = editor;
			putValue(Action.ACCELERATOR_KEY,
					KeyStroke.getKeyStroke('T',
							Event.CTRL_MASK));
		}

		public void actionPerformed(ActionEvent actEvt)
		{

			JEditorPane edPane = getEditor(actEvt);
			if( edPane == null )
			{
				return;
			}
			StyledEditorKit edKit = getStyledEditorKit(edPane);
			if( edKit == null )
			{
				return;
			}

			DefaultStyledDocument doc =
				(DefaultStyledDocument) edPane.getDocument();
			if( doc == null )
			{
				return;
			}

			// more test code...
			testCount++;
			if( testCount == 1 )			{					System.out.println("test #1");			}
			else if( testCount == 2 )		{					System.out.println("test #2");			}
			else if( testCount == 3 )		{					System.out.println("test #3");			}
			else if( testCount == 4 )		{					System.out.println("test #4");			}
			else if( testCount == 5 )		{					System.out.println("test #5");			}
			else if( testCount == 6 )		{					System.out.println("test #6");			}
			else if( testCount == 7 )		{					System.out.println("test #7");			}
			else if( testCount == 8 )		{					System.out.println("test #8");			}
			else if( testCount == 9 )		{					System.out.println("test #9");			}
			else if( testCount == 10 )		{					System.out.println("test #10");				System.out.println("resetting to test #1...");				testCount = 0;			}
		}
	}
	protected static int testCount=0;

	/// For keeping track of which effect is being touched by the cursor
	protected class EffectAtCaretTracker implements CaretListener
	{
		public void caretUpdate(CaretEvent caretEvent)
		{
			// find the first effect instance at or in the selection range,
			// and show its controls
			EffectInstanceDescriptor oldEffect = currentEffectInstance;
			int startPos = caretEvent.getDot();
			int endPos = caretEvent.getMark();
			if( startPos > endPos )
			{
				int temp = startPos;
				startPos = endPos;
				endPos = temp;
			}
			// A bare caret has an empty range. Widening it by one character makes the loop check
			// the run right after the caret. For example, a caret at 5 checks the element holding
			// offset 5.
			if( startPos == endPos )
			{
				// this check deals with single-caret positions at the start of
				// an element (at the left edge of the element start)
				++endPos;
			}
			// look up the elements in the range of this selection
			Element elm;
			// pos always moves to the end offset of the element it just examined, which is past
			// pos, so the loop ends. Each character run is checked once rather than each
			// character.
			for( int pos = startPos; pos < endPos; pos = elm.getEndOffset() )
			{
				elm = theDoc.getCharacterElement(pos);
				// look through the element's attribute for a matching effect
				AttributeSet elmAttrs = elm.getAttributes();
				for( Enumeration en = elmAttrs.getAttributeNames();
					en.hasMoreElements(); )
				{
					Object attr = en.nextElement();
					// A run counts as an effect only when both the attribute key and its value are
					// EffectInstanceDescriptor objects. The key is the instance that becomes
					// current.
					if( attr instanceof EffectInstanceDescriptor &&
						elmAttrs.getAttribute(attr) instanceof
							EffectInstanceDescriptor )
					{
						// note this effect as being "current"
						currentEffectInstance = (EffectInstanceDescriptor) attr;
						// install the effect's UI when we switch to a new effect instance
						if( currentEffectInstance != oldEffect )
						{
							effectControlContainer.removeAll();
							effectControlContainer.add(currentEffectInstance.getControlUI());
							effectControlContainer.revalidate();
							effectControlContainer.repaint();
						}
						// The first effect found in the range wins. Later effects in the same
						// selection are not shown.
						return;
					}
				}
			}

			// no effect here: fall back to the dummy UI
			currentEffectInstance = null;
			// The swap back to the dummy controls happens only when an effect was current before.
			// Moving between plain runs does no UI work.
			if( currentEffectInstance != oldEffect )
			{
				effectControlContainer.removeAll();
				effectControlContainer.add(dummyEffectsControls);
				effectControlContainer.revalidate();
				effectControlContainer.repaint();
			}
		}

		public EffectAtCaretTracker()
		{
		}
	}

	// for tracking cursor position and moves
	protected static class CaretListenerLabel extends JLabel
		implements CaretListener
	{

		private final KTEdit editor;
		public CaretListenerLabel(KTEdit editor, String label)
		{
			super(label);
			this.editor = editor;
		}

		public void caretUpdate(CaretEvent e)
		{
			int dot = e.getDot();
			int mark = e.getMark();
			// With no selection the label shows the caret's view position. modelToView can return
			// null before the pane is laid out, and then the label keeps its previous text.
			if(	dot == mark )
			{	// no selection
				try
				{
					//Convert it to view coordinates.
					Rectangle caretCoords = editor.textPane.modelToView(dot);
					if( caretCoords != null )
					{
						setText("caret: text position: " + dot
								+ ", view location = ["
								+ caretCoords.x + ", " + caretCoords.y + "]"
								+ editor.newline);
					}
					}
					catch (BadLocationException ble)
					{
						setText("caret: text position: " + dot
							+ editor.newline);
					}
			}
			else if( dot < mark )
			{
				setText("selection from: " + dot
								 + " to " + mark + editor.newline);
			}
			else
			{
				setText("selection from: " + mark
								 + " to " + dot + editor.newline);
			}
		}
	}

	/**
	* Listener interface that gets notified when undoable edits are exectuted
	* on the document (or on something in some way bound to the JTextComponent.)
	*/
	protected class MyUndoableEditListener implements UndoableEditListener
	{
		public void undoableEditHappened(UndoableEditEvent e)
		{
			//Remember the edit and update the menus
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	// note that the document changed: mark it unsaved and restart the
	// auto preview timer
	public void editOccured()
	{
		// Any edit marks the document unsaved, and it restarts the preview countdown when that
		// countdown exists.
		curFileSaved = false;
		if( autoFire != null )
		{
			autoFire.editOccurred();
		}
	}

	/// timer class for auto-starting a preview when it's safe to do so
	/// call editOcurred() to hint that the current edit session is finished,
	protected class PreviewAutoFire implements
		DocumentListener,
		ActionListener
	{
		/// (milliseconds)  wait for this long since the last edit before we
		// automatically start a preview
		protected final int autoFireDelay = 2 * 1000;

		protected javax.swing.Timer autoFireTimer =
			new javax.swing.Timer(autoFireDelay, this);
		public PreviewAutoFire()
		{
			autoFireTimer = new javax.swing.Timer(autoFireDelay, this);
			// The timer fires once per countdown rather than repeating.
			autoFireTimer.setRepeats(false);
		}
		/// note edits
		public void insertUpdate(DocumentEvent e)
		{
			editOccurred();
		}
		public void removeUpdate(DocumentEvent e)
		{
			editOccurred();
		}

		public void changedUpdate(DocumentEvent e)
		{
			// Attribute-only changes, such as styles or effects, also count as edits for the
			// countdown and the unsaved flag.
			editOccurred();
		}

		// any interesting change to document
		public void editOccurred()
		{
			// the timer is reset on each edit, so we end up waiting for
			// a pause of at least @autoFireDelay before this text gets previewed.
			autoFireTimer.restart();
			// note edit on the fact that the file is now unsaved
			curFileSaved = false;
		}

		// time to start the preview, if auto preview is on
		public void actionPerformed(ActionEvent e)
		{
			// When auto preview is off, the countdown still runs but does nothing when it fires.
			if( preview.isAuto())
			{
				// ensure that the preview is hooked to this document
				preview.installNewPreview(theDoc);

				// fire the preview
				preview.showPreviewUI();
				preview.restartPreview();
			}
		}
	}

	protected JMenu createFileMenu()
	{
		JMenu menu = new JMenu("File");
		// The counter i mirrors each item's index because getItem is used by position. Separators
		// take up an index too, so i is advanced for them.
		int i = 0;
		menu.add("New...");
		menu.getItem(i).setAccelerator(
			KeyStroke.getKeyStroke('N', Event.CTRL_MASK));
		// "New..." is added but disabled.
		menu.getItem(i++).setEnabled(false);
		menu.add("Open...");
		menu.getItem(i).setAccelerator(
			KeyStroke.getKeyStroke('O', Event.CTRL_MASK));
		menu.getItem(i).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)	{					openDocument();				}
			});
		i++;
		menu.addSeparator();
		i++;
		menu.add("Save");
		menu.getItem(i).setAccelerator(
			KeyStroke.getKeyStroke('S', Event.CTRL_MASK));
		menu.getItem(i).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)	{					saveDocument();				}
			});
		i++;
		menu.add("Save As...");
		menu.getItem(i).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)	{					saveDocumentAs();				}
			});
		i++;
		menu.add("Export QuickTime Movie...");
		menu.getItem(i).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)	{					exportQT();				}
			});
		i++;
		menu.addSeparator();
		i++;
		menu.add("Exit");
		menu.getItem(i).setAccelerator(
			KeyStroke.getKeyStroke('Q', Event.CTRL_MASK));
		menu.getItem(i).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent Evt)
				{
					// The application exits only when the unsaved-changes prompt allows it.
					if( unsavedGuard() )
					{
						System.exit(0);
					}
				}
			});
		i++;

		menu.addSeparator();
		i++;

		// DIAG test
		menu.add(new testAction(this, "Test"));
		i++;

		return menu;
	}

	protected JMenu createEditMenu()
	{
		int itm = 0;
		JMenu menu = new JMenu("Edit");
		undoAction = new UndoAction(this);
		menu.add(undoAction);
		menu.getItem(itm).setAccelerator(
			KeyStroke.getKeyStroke('Z', Event.CTRL_MASK));
		itm++;
		redoAction = new RedoAction(this);
		menu.add(redoAction);
		menu.getItem(itm).setAccelerator(
			KeyStroke.getKeyStroke('Y', Event.CTRL_MASK));
		itm++;
		menu.addSeparator();
		itm++;
		menu.add(getActionByName(DefaultEditorKit.cutAction));
		// The default editor-kit action names are replaced with short menu labels.
		menu.getItem(itm).setText("Cut");
		menu.getItem(itm).setAccelerator(
			KeyStroke.getKeyStroke('X', Event.CTRL_MASK));
		itm++;
		menu.add(getActionByName(DefaultEditorKit.copyAction));
		menu.getItem(itm).setText("Copy");
		menu.getItem(itm).setAccelerator(
			KeyStroke.getKeyStroke('C', Event.CTRL_MASK));
		itm++;
		menu.add(getActionByName(DefaultEditorKit.pasteAction));
		menu.getItem(itm).setText("Paste");
		menu.getItem(itm).setAccelerator(
			KeyStroke.getKeyStroke('V', Event.CTRL_MASK));
		itm++;
		menu.addSeparator();
		itm++;
		menu.add("Show Preview");
		menu.getItem(itm).addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// fire the preview
				preview.installNewPreview(theDoc);
				// "Show Preview" reinstalls the current document, brings the preview window
				// forward and restarts it from the beginning.
				preview.showPreviewUI();
				preview.toFront();
				preview.restartPreview();
			}
		});
		itm++;
		menu.addSeparator();
		itm++;
		menu.add(getActionByName(DefaultEditorKit.selectAllAction));
		menu.getItem(itm).setText("Select All");
		menu.getItem(itm).setAccelerator(
			KeyStroke.getKeyStroke('A', Event.CTRL_MASK));
		itm++;
		return menu;
	}

	protected JMenu createStyleMenu()
	{
		JMenu menu = new JMenu("Style");
		Action action;

		// Bold, Italics
		action = new WordScoped(new StyledEditorKit.BoldAction(),
			textPane);
		action.putValue(Action.NAME, "Bold");
		menu.add(action);
		action = new WordScoped(new StyledEditorKit.ItalicAction(),
			textPane);
		action.putValue(Action.NAME, "Italic");
		menu.add(action);

		menu.addSeparator();

		// Colors
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Black",
				Color.black),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Light Gray",
				Color.lightGray),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Gray",
				Color.gray),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Dark Gray",
				Color.darkGray),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Red",
				Color.red),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Green",
				Color.green),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Blue",
				Color.blue),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Yellow",
				Color.yellow),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Orange",
				Color.orange),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Pink",
				Color.pink),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Cyan",
				Color.cyan),
			textPane));
		menu.add(new WordScoped(
			new StyledEditorKit.ForegroundAction(
				"Magenta",
				Color.magenta),
			textPane));

		return menu;
	}

	protected JMenu createSizeMenu()
	{
		JMenu menu = new JMenu("Size");
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("9", 9),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("10", 10),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("11", 11),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("12", 12),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("13", 13),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("14", 14),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("16", 16),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("18", 18),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("20", 20),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("24", 24),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("28", 28),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("32", 32),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("36", 36),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("40", 40),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("48", 48),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("56", 56),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("64", 64),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("72", 72),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("80", 80),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("90", 90),
				textPane));
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontSizeAction("100", 100),
				textPane));
		return menu;
	}

	protected JMenu createEffectsMenu(EffectDescriptor[] effectsList)
	{
		JMenu menu = new JMenu("Effects");
		// A null or empty list gives a single disabled placeholder. The loop below also guards
		// against null.
		if( effectsList == null || effectsList.length == 0 )
		{
			menu.add("No Effects Loaded");
			menu.getItem(0).setEnabled(false);
		}
		for( int i = 0; effectsList != null && i < effectsList.length; i++ )
		{
			menu.add(new WordScoped(
				new ToggleEffectAttribute(effectsList[i]),
				textPane));
		}
		return menu;
	}

	protected JMenu createTagsMenu(TagDescriptor[] tagsList)
	{
		JMenu menu = new JMenu("Markings");
		if( tagsList == null || tagsList.length == 0 )
		{
			menu.add("No Tags Available");
			menu.getItem(0).setEnabled(false);
		}
		for( int i = 0; tagsList != null && i < tagsList.length; i++ )
		{
			menu.add(new WordScoped(
				new ToggleTagAttribute(tagsList[i]),
				textPane));
		}
		return menu;
	}

	protected JMenu createFontMenu()
	{
		JMenu menu = new JMenu("Font");
		int i = 0;
		menu.add("Portable Fonts");
		menu.getItem(i++).setEnabled(false);
		menu.addSeparator();
		i++;
		// menu items for known-available Java fonts
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontFamilyAction(
					"Serif",
					"Serif"),
				textPane));
		i++;
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontFamilyAction(
					"SansSerif",
					"SansSerif"),
				textPane));
		i++;
		menu.add(
			new WordScoped(
				new StyledEditorKit.FontFamilyAction(
					"Monospaced",
					"Monospaced"),
				textPane));
		i++;
		menu.addSeparator();
		i++;
		menu.add("Local Fonts");
		menu.getItem(i++).setEnabled(false);
		menu.addSeparator();
		i++;
		// menu items for all available fonts in this local environment
		String[] allFonts =
			GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames();
		if( allFonts != null )
		{
			// special case for few fonts -- if there are fewer than twenty fonts
			// installed, then just make a single flat list for convenience
			if( allFonts.length < 20 )
			{
				for( int nm = 0; nm < allFonts.length; nm++ )
				{
					menu.add(
						new WordScoped(
							new StyledEditorKit.FontFamilyAction(
								allFonts[nm],
								allFonts[nm]),
							textPane));
					i++;
				}
				return menu;
			}

			// otherwise, if there are 20 or greater total fonts installed,
			// make submenus for the fonts
			addFontSubmenus(menu, allFonts);
		}
		return menu;
	}

	/// add a set of submenus, each containing all the fonts for a single
	/// alphabetical sub-region of the installed fonts namespace
	protected void addFontSubmenus(JMenu toMenu, String[] names)
	{
		Hashtable allSubs = new Hashtable();
		String chStr;
		// first, make a table of all menus, correpsonding to the first
		// letter of their fonts
		for( char ch = 'A'; ch <= 'Z'; ch++ )
		{
			chStr = "" + ch;
			JMenu thisSub = new JMenu(chStr);
			allSubs.put(chStr, thisSub);
		}
		for( int i = 0; i < names.length; i++ )
		{
			// Names are grouped by their upper-cased first character. A family starting with
			// anything other than A–Z, such as a digit, is not added to any submenu.
			String start = names[i].substring(0, 1).toUpperCase();
			JMenu aMenu = (JMenu) allSubs.get(start);
			if( aMenu != null )
			{
				aMenu.add(
					new WordScoped(
						new StyledEditorKit.FontFamilyAction(names[i], names[i]),
						textPane));
			}
		}
		// append all menu to the final menu
		// (add each sub, even if it has no entries; empty ones are disabled)
		for( char ch = 'A'; ch <= 'Z'; ch++ )
		{
			chStr = "" + ch;
			JMenu thisSub = (JMenu) allSubs.get(chStr);
			// All 26 submenus are appended so that the letters always appear in order. A letter
			// with no fonts is disabled rather than left out.
			toMenu.add(thisSub);
			if( thisSub.getItemCount() == 0 )
			{
				toMenu.getItem(toMenu.getItemCount() - 1).setEnabled(false);
			}
		}
	}

	/**
	 * Loads the initial document for the app
	 */
	protected void initDocument(StyledDocument doc)
	{
		curFileSaved = false;
		
		String[] initString = new String[] {
			"Type your message here...",
			"      Select text, then apply kinetic effects from the "
				+ "\"Effects\" menu.  Within an effect, you can mark sections for special treatment "
				+ "using the \"Markings\" menu, and set effect parameters using the controls above "
				+ "the text.",
		};
		// initAttributes returns one attribute set per line. The first line gets the 36-point
		// italic title style and the rest get the 24-point SansSerif default.
		SimpleAttributeSet[] attrs = initAttributes(initString.length);

		try
		{
			for( int i = 0; i < initString.length; i++ )
			{
				doc.insertString(doc.getLength(),
					initString[i] + newline,
					attrs[i]);
			}
		}
		catch( BadLocationException ble )
		{
			System.err.println("Couldn't insert initial text.");
		}
	}

	/**
	 * Set the attributes for elements in the styled document.
	 */
	protected SimpleAttributeSet[] initAttributes(int length)
	{
		// Hold on to the styles.
		SimpleAttributeSet[] attrs = new SimpleAttributeSet[length];

		// Default style.
		SimpleAttributeSet defaultAttrs = new SimpleAttributeSet();
		StyleConstants.setFontFamily(defaultAttrs, "SansSerif");
		StyleConstants.setFontSize(defaultAttrs, 24);

		// Title style
		int i = 0;
		// attrs[0] is always written, so length must be at least 1.
		attrs[i] = new SimpleAttributeSet(defaultAttrs);
		StyleConstants.setFontSize(attrs[i], 36);
		StyleConstants.setItalic(attrs[i], true);
		i++;
		for( ; i < attrs.length; i++ )
		{
			attrs[i] = new SimpleAttributeSet(defaultAttrs);
		}
		return attrs;
	}

	/**
	 * Build a table of the text component's actions, keyed by action name.
	 */
	private void createActionTable(JTextComponent textComponent)
	{
		actions = new Hashtable();
		Action[] actionsArray = textComponent.getActions();
		for( int i = 0; i < actionsArray.length; i++ )
		{
			Action action = actionsArray[i];
			// Entries are keyed by Action.NAME. A later action with the same name replaces an
			// earlier one.
			actions.put(action.getValue(Action.NAME), action);
		}
	}

	private Action getActionByName(String name)
	{
		return (Action) (actions.get(name));
	}

	public class WordScoped implements Action
	{

		// wrappee action
		protected Action wrappee = null;
		public Action getWrappee()
		{
			return wrappee;
		}
		public void setWrappee(Action actToWrap)
		{
			wrappee = actToWrap;
		}
		// editor pane to apply the wrapped action
		JEditorPane defaultEditor = null;

		/// build this action to wrap actionToWrap in operations that force
		/// the operation to the nearest whitespace on each side if the operation
		/// would land in the middle of a word.
		public WordScoped(Action actionToWrap, JEditorPane forEditor)
		{
			wrappee = actionToWrap;
			defaultEditor = forEditor;
		}


		public int extendForward(StyledDocument doc,int sel)
		{
			try
			{
				// Worked example with "hello world" and a selection of 2..4 ("ll"). extendBackward
				// gives 0. extendForward scans from 4 and stops at the space at 5. The wrapped
				// action therefore applies to 0..5, the whole word "hello".
				int docEnd = doc.getLength();
				// special case -- if the selection end directly follows
				// whitespace, then leave the edit right there
				if( sel > 0 && Character.isWhitespace(doc.getText(sel - 1, 1).charAt(0)) )
				{
					return sel;
				}
				// general case from here: scan rightward to first whitespace
				// character, and select up to this point
				int pos = sel;
				// The scan may reach docEnd itself. The character there is the document's implicit
				// trailing newline, which is whitespace and stops the scan.
				for( ; pos <= docEnd &&
						!Character.isWhitespace(doc.getText(pos, 1).charAt(0)); pos++ );
				return pos;
			}
			catch( BadLocationException ex )
			{
				// On any location error the position is left where the user put it, so the action
				// applies to the unextended range.
				return sel;
			}
		}

		public int extendBackward(StyledDocument doc,int sel)
		{
			try
			{			
				// scan leftward to first whitespace character, and select up to this
				// point
				int pos = sel;
				// This stops at offset 0 or just after the nearest whitespace. A selection
				// starting right after a space is left unchanged.
				for( ; pos > 0 &&
						!Character.isWhitespace(doc.getText(pos - 1, 1).charAt(0)); pos--);
				return pos;
				}
				catch( BadLocationException ex )
				{
					return sel;
				}
		}

		public void actionPerformed(ActionEvent actionEvt)
		{
			JEditorPane edPane;
			// which editor pane are we editing?  get it from the event if it's
			// present there, and default to our built-in value if it's not passed
			// in the aevent
			if( actionEvt.getSource() instanceof JEditorPane )
			{
				edPane = (JEditorPane) actionEvt.getSource();
			}
			else
			{
				edPane = defaultEditor;
			}
			if( edPane == null )
			{
				return;
			}
			// The cast requires the pane to use a StyledEditorKit. The text pane built in
			// buildMainUI does.
			StyledEditorKit edKit = (StyledEditorKit) edPane.getEditorKit();
			if( edKit == null )
			{
				return;
			}
			// The cast requires a DefaultStyledDocument, which is the only document type this
			// editor installs.
			DefaultStyledDocument doc = (DefaultStyledDocument) edPane.getDocument();
			if( doc == null )
			{
				return;
			}

			// scan the destination selection to see if it will butt into a
			// word that isn't touching the user's desired selection. When
			// it does, extend the destination range to select whole words only
			int selStart = edPane.getSelectionStart();
			int selEnd = edPane.getSelectionEnd();
			int newStart = selStart;
			int newEnd = selEnd;
			// Only a real selection is widened. With a bare caret the wrapped action runs on the
			// caret as usual, for example to set the style of newly typed text.
			if( selStart != selEnd )
			{
				// destination is a range, so compute word breaks to apply to the range
				// set the selection start at the most significant start (up to the
				//next whitespace to the left of the active selection)
				newStart = extendBackward(doc, selStart);
				edPane.setSelectionStart(newStart);

				// now the end end (up to the next space to the right of the active
				// selection end)
				newEnd = extendForward(doc, selEnd);
				edPane.setSelectionEnd(newEnd);
			}
			// else: just perform standard edit
			
			if( wrappee != null)
			{
				wrappee.actionPerformed(actionEvt);
			}
			// restore selection
			edPane.setSelectionStart(selStart);
			edPane.setSelectionEnd(selEnd);
		}


		// Action interface delegations:
		public void addPropertyChangeListener(PropertyChangeListener listener)	{			if( wrappee != null )			{				wrappee.addPropertyChangeListener(listener);			}		}
		public void removePropertyChangeListener(PropertyChangeListener listener)	{			if( wrappee != null )			{				wrappee.removePropertyChangeListener(listener);			}		}
		public Object getValue(String key)	{			if( wrappee != null )			{				return wrappee.getValue(key);			}			return null;		}
		public void putValue(String key, Object value)	{			if( wrappee != null )			{				wrappee.putValue(key, value);			}	}
		/**
		 * With no wrapped action, the wrapper reports itself as disabled and getValue returns
		 * null, so its menu item shows no name.
		 */
		public boolean isEnabled()	{			if( wrappee != null )			{				return wrappee.isEnabled();			}			return false;		}
		public void setEnabled(boolean b)	{			if( wrappee != null )			{				wrappee.setEnabled(b);			}	}
	}


	//
	//	Inner classes
	//

	static class UndoAction extends AbstractAction
	{
		private final KTEdit editor;
		public UndoAction(KTEdit editor)
		{
			super("Undo");
			this.editor = editor;
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				editor.undo.undo();
			}
			catch( CannotUndoException ex )
			{
				System.out.println("Unable to undo: " + ex);
				ex.printStackTrace();
			}
			// The redo state is refreshed too, because an undo makes a redo possible.
			updateUndoState();
			editor.redoAction.updateRedoState();
		}

		protected void updateUndoState()
		{
			if( editor.undo.canUndo() )
			{
				setEnabled(true);
				// The menu entry takes the undo manager's presentation name of the edit, and it
				// falls back to "Undo" when nothing is left.
				putValue(Action.NAME, editor.undo.getUndoPresentationName());
			}
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}

	static class RedoAction extends AbstractAction
	{
		private final KTEdit editor;
		public RedoAction(KTEdit editor)
		{
			super("Redo");
			this.editor = editor;
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				editor.undo.redo();
			}
			catch( CannotRedoException ex )
			{
				System.out.println("Unable to redo: " + ex);
				ex.printStackTrace();
			}
			updateRedoState();
			editor.undoAction.updateUndoState();
		}

		protected void updateRedoState()
		{
			if( editor.undo.canRedo() )
			{
				setEnabled(true);
				putValue(Action.NAME, editor.undo.getRedoPresentationName());
			}
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}

	/**
	 * Main entry point for KTEdit
	 */
	public static void main(String[] args)
	{
		try
		{
			// The look and feel is set before any component is created. If it fails, the default
			// stays and the error is ignored.
			UIManager.setLookAndFeel(
				UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch( Exception ex )
		{}

		KTEdit frame = new KTEdit();
		// Closing the window does nothing on its own. Handling of the close is left to the window
		// listener added next.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new KTEditWindowListener(frame));

		frame.pack();
		frame.setVisible(true);
		instance = frame;
	}

}
