package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

import presenter.GraphDraw;

/**
 * This panel is used for drawing and editing a symbol.
 */
// NESTED CLASS DECLARATION //////////////////////////////////////////////////////////////
final class ArchSymbolEditorFrame$SymbolEditPanel extends JPanel {
	// FIELDS //////////////////////////////////////////////////////////////

	// The x-coordinate of the symbol's origin is the location of the symbol plus this
	private int initialOriginX = 40;

	// The y-coordinate of the symbol's origin is the location of the symbol plus this
	private int initialOriginY = 40;

	// The x-coordinate of the symbol's origin
	int originX = initialOriginX;

	// The y-coordinate of the symbol's origin
	int originY = initialOriginY;

	// The default size to display
	private Dimension defaultSize = new Dimension(80, 80);

	// The preferred size to display
	private Dimension preferredSize = new Dimension(defaultSize);

	// The current mouse-drag point
	Point dragPoint;

	// The editor frame this panel belongs to
	final ArchSymbolEditorFrame frame;

	// CONSTRUCTORS //////////////////////////////////////////////////////////////
	
	// The constructor
	ArchSymbolEditorFrame$SymbolEditPanel(final ArchSymbolEditorFrame frame) {
		// Listeners are attached last so that the frame field is already set when they are created
		// with this panel.
		super();
		this.frame = frame;
		setBackground(Color.white);
		setFocusable(true);
		setVisible(true);
		setEnabled(true);
		addMouseListener(new ArchSymbolEditorFrame$SymbolEditPanel$1(this, frame));
		addMouseMotionListener(new ArchSymbolEditorFrame$SymbolEditPanel$2(this, frame));
	}
	
	
	// PROTECTED INSTANCE PAINTING METHODS ///////////////////////////////////////////////
	
	// paintComponent(java.awt.Graphics)
	public final void paintComponent(Graphics gr) {
		super.paintComponent(gr);
		// Only a Graphics2D can be configured by GraphDraw, so any other Graphics gets just the
		// cleared background.
		if (!(gr instanceof Graphics2D)) return;
		// With no symbol loaded the panel shrinks back to the default 80x80 size and draws nothing
		// more.
		if (frame.editedSymbol == null) {
			setPreferredSize(defaultSize);
			return;
		}
		GraphDraw.setGraphics2dOutput((Graphics2D)gr, frame.zoomScale, true);
		// The result is unused; only the maximum corner sizes the grid and the panel.
		frame.editedSymbol.getMinXY();
		Point maxXY = frame.editedSymbol.getMaxXY();
		// The origin is reset on every paint, so changes made to originX or originY elsewhere last
		// only until the next repaint.
		originX = initialOriginX;
		originY = initialOriginY;
		// Draw grid dots, spaced out far enough to stay visible at the current zoom
		int multiplier = 1;
		int dotSpacing;
		// The spacing doubles until it is at least 10 screen pixels, e.g. at zoom 0.5 the
		// candidates are 5, 10, 20, giving 20 (20*0.5=10); at zoom 2 it stays 5.
		do {
			dotSpacing = multiplier * 5;
			multiplier*= 2;
		} while (dotSpacing * frame.zoomScale < 10);
		// The grid reaches past the symbol's far edge by one margin of initialOriginX, matching
		// the preferred size computed below.
		for (int p=5; p<originX+maxXY.x+initialOriginX; p+=dotSpacing) {
			for (int q=5; q<originY+maxXY.y+initialOriginY; q+=dotSpacing) {
				// A zero-length line draws one dot, and dividing by the zoom keeps its on-screen
				// width near one pixel.
				GraphDraw.drawLine(p, q, p, q, Color.BLACK, (float)(1.0 / frame.zoomScale));
			}
		}
		// Draw the actual symbol
		frame.editedSymbol.drawGenericSymbol(new Point(originX, originY), 0);
		// Draw the origin marks
		GraphDraw.drawLine(originX - 10, originY, originX + 10, originY, Color.darkGray, (float)(2 / frame.zoomScale));
		// Origin marks form a cross 20 units wide; the line width is divided by zoom so it stays
		// about 2 pixels on screen.
		GraphDraw.drawLine(originX, originY - 10, originX, originY + 10, Color.darkGray, (float)(2 / frame.zoomScale));
		// Draw the bottom-right corner marks
		int rightX = originX + frame.editedSymbol.getWidth();
		int bottomY = originY + frame.editedSymbol.getHeight();
		// The corner marks are L-shaped, running 10 units left and up from the symbol's width and
		// height.
		GraphDraw.drawLine(rightX - 10, bottomY, rightX, bottomY, Color.darkGray, (float)(2 / frame.zoomScale));
		GraphDraw.drawLine(rightX, bottomY - 10, rightX, bottomY, Color.darkGray, (float)(2 / frame.zoomScale));

		// Determine the panel's new preferred size
		preferredSize.width = (int)((originX + maxXY.x + initialOriginX) * frame.zoomScale);
		// The size is in screen pixels: symbol extent plus margins on both sides, times zoom, e.g.
		// maxXY 100 at zoom 2 gives (40+100+40)*2 = 360.
		preferredSize.height = (int)((originY + maxXY.y + initialOriginY) * frame.zoomScale);
		setPreferredSize(new Dimension(preferredSize.width, preferredSize.height));
	}
	
	
	// PUBLIC OVERRIDDEN INSTANCE INFORMATION METHODS ////////////////////////////////////
	
	// getPreferredSize()
	public final Dimension getPreferredSize() {
		// The preferred size is only updated while painting, so it may be one paint behind an edit
		// to the symbol.
		if (frame.editedSymbol == null)
			return defaultSize;
		// A copy is returned so callers can't change the stored size.
		return new Dimension(preferredSize.width, preferredSize.height);
	}

}

// END NESTED CLASS //////////////////////////////////////////////////////////////////////
