package PeltaDor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KTEditClosure7 extends WindowAdapter {
	private final KTEdit frame;
	
	KTEditClosure7(KTEdit frame) {
		this.frame = frame;
	}

	// get rid of the window only when we allow it:
	public void windowClosing(WindowEvent e) {
		if (frame.unsavedGuard()) System.exit(0);
	}
	
	// always be ready to edit with the window focused:
	public void windowActivated(WindowEvent e) { frame.textPane.requestFocus(); }
}
