package view;

import java.awt.Color;

import javax.swing.JScrollPane;

/**
 * Creates a scroll-pane used to display the symbol editing panel, setting up
 * the container as appropriate.
 */
// NESTED CLASS DECLARATION //////////////////////////////////////////////////////////////
final class ArchSymbolEditorFrame$SymbolScrollPane extends JScrollPane {
	// FIELDS //////////////////////////////////////////////////////////////

	// The editor frame this scroll-pane belongs to
	private ArchSymbolEditorFrame frame;

	// CONSTRUCTORS //////////////////////////////////////////////////////////////
	
	// The constructor
	ArchSymbolEditorFrame$SymbolScrollPane(final ArchSymbolEditorFrame frame) {
		super();
		this.frame = frame;
		setFocusable(false);
		setBackground(Color.white);
	}
	
	
	// PUBLIC INSTANCE CONTROL METHODS ///////////////////////////////////////////////////
	
	// refreshContents()
	final void refreshContents() {
		// This assumes a view has already been set in the viewport; otherwise getView returns
		// null.
		getViewport().getView().repaint();
		// The view size is taken from the panel's preferred size, which the panel only updates
		// while painting.
		getViewport().setViewSize(getViewport().getView().getPreferredSize());
		revalidate();
	}

}

// END NESTED CLASS //////////////////////////////////////////////////////////////////////
