package PeltaDor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KTEditWindowListener extends WindowAdapter {
	private final KTEdit frame;
	
	KTEditWindowListener(KTEdit frame) {
		this.frame = frame;
	}

	// get rid of the window only when we allow it:
	public void windowClosing(WindowEvent e) {
		// System.exit ends the whole program, not just this frame, and runs only when
		// unsavedGuard() returns true.
		if (frame.unsavedGuard()) System.exit(0);
	}
	
	// always be ready to edit with the window focused:
	public void windowActivated(WindowEvent e) { frame.textPane.requestFocus(); }
}
