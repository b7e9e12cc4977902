/*
 * A square icon filled with one color, white until the owner assigns color; width and height both
 * stay at 12 pixels.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ColorSelectionPanel$SimpleColorIcon implements Icon {
	Color color;
	private int size;
	final ColorSelectionPanel panel;

	ColorSelectionPanel$SimpleColorIcon(ColorSelectionPanel panel) {
		this.panel = panel;
		color = Color.WHITE;
		size = 12;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		// Only a fill is drawn, with no border.
		g.fillRect(x, y, size, size);
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}

	
}
