package view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

import presenter.ArchitectureSymbol;
import presenter.GraphDraw;

/**
 * This panel is used for drawing a symbol inside a list cell.
 */
// NESTED CLASS DECLARATION //////////////////////////////////////////////////////////////
final class ArchSymbolEditorFrame$SymbolListPanel extends JPanel {
	// FIELDS //////////////////////////////////////////////////////////////

	// The symbol we're drawing
	final ArchitectureSymbol symbol;

	// The editor frame this panel belongs to
	private ArchSymbolEditorFrame frame;

	// CONSTRUCTORS //////////////////////////////////////////////////////////////
	
	// The constructor
	ArchSymbolEditorFrame$SymbolListPanel(final ArchSymbolEditorFrame frame, ArchitectureSymbol symbol) {
		super();
		this.frame = frame;
		this.symbol = symbol;
	}
	
	
	// PROTECTED INSTANCE PAINTING METHODS ///////////////////////////////////////////////
	
	// paintComponent(java.awt.Graphics)
	public final void paintComponent(Graphics gr) {
		super.paintComponent(gr);
		if (!(gr instanceof Graphics2D)) return;
		// List cells are always drawn at zoom 1, whatever the editor's zoom is.
		GraphDraw.setGraphics2dOutput((Graphics2D)gr, 1.0, false);
		// Center the symbol in the cell
		int originX = (frame.symbolCellWidth - symbol.getWidth()) / 2;
		int originY = (frame.symbolCellHeight - symbol.getHeight()) / 2;
		symbol.drawGenericSymbol(new Point(originX, originY), 0);
	}

}

// END NESTED CLASS //////////////////////////////////////////////////////////////////////
