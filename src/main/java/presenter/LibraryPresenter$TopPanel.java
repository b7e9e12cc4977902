/*
 * Fixed-height overview strip showing the library's name, its description in the selected language
 * and, when positive, the project's mission time. Its mouse listener clears the table selection
 * and refreshes the graphics and properties panels to return to the overview.
 */
package presenter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The JPanel for the overview of a package.
 */
class LibraryPresenter$TopPanel extends JPanel{
	final LibraryPresenter presenter;
	
	LibraryPresenter$TopPanel(LibraryPresenter presenter) {
		super();
		this.presenter = presenter;
		this.setBackground(java.awt.Color.white);
		this.setMinimumSize(new java.awt.Dimension(100,80));
        this.setPreferredSize(new java.awt.Dimension(100,80));
		// Height is pinned to 80, while width may stretch from 100 to 10000.
		this.setMaximumSize(new java.awt.Dimension(10000,80));
		this.setFocusable(true);
		this.setVisible(true);
		this.setEnabled(true);
		addMouseListener(new LibraryPresenter$TopPanel$1(this, presenter));
	}
	
	@Override
	public void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		GraphDraw.setGraphics2dOutput((java.awt.Graphics2D)g, 1.0, false);
		double ml = Presenter.project.getSystemLifeTime();
		GraphDraw.drawText(presenter.library.getName(), 5, 8, java.awt.Color.BLACK, GraphDraw.TextAlign.LEFT, 11.0f);
		// The value returned by drawMultilineText, times 12, plus 20 gives the mission time's
		// vertical position; a return of 3 puts it at 56.
		int x = 20 + 12*GraphDraw.drawMultilineText(presenter.library.getDescription(Presenter.getSelectedLanguageString()), 5, 20, java.awt.Color.BLACK, GraphDraw.TextAlign.LEFT, 11.0f, 20);
		if (ml > 0)
			GraphDraw.drawText("Mission Time = " + String.valueOf(ml) + "h", 5, x, java.awt.Color.BLACK, GraphDraw.TextAlign.LEFT, 11.0f);
	}
}
