package view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is used to handle closing of the editor window, either by
 * hiding it or by letting the frame's presenter close it.
 */
// NESTED CLASS DECLARATION //////////////////////////////////////////////////////////////
final class ArchSymbolEditorFrame$WindowEventHandler extends WindowAdapter {
	// FIELDS //////////////////////////////////////////////////////////////

	// The editor frame whose window events are handled
	private ArchSymbolEditorFrame frame;

	// CONSTRUCTORS //////////////////////////////////////////////////////////////
	
	// The constructor
	ArchSymbolEditorFrame$WindowEventHandler(final ArchSymbolEditorFrame frame) {
		super();
		this.frame = frame;
	}
	
	
	// PUBLIC INSTANCE CONTROL METHODS ///////////////////////////////////////////////////
	
	// windowClosing(java.awt.event.WindowEvent)
	public final void windowClosing(WindowEvent evt) {
		// Without a file presenter the window is only hidden, so it can be shown again later.
		if (frame.filePresenter == null) {
			evt.getWindow().setVisible(false); // Nothing to close, just hide the window
		}
		else {
			// The presenter is left to decide whether and how the window really closes.
			frame.filePresenter.close();
		}
	}

}

// END NESTED CLASS //////////////////////////////////////////////////////////////////////
