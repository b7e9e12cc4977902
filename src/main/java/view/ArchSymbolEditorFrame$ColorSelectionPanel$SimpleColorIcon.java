/*
 * Swing icon that paints a filled 12 by 12 square in its color, white until set; the color field
 * is package-visible so the owning panel can set it after construction, and the panel reference
 * lets it trigger a repaint.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ArchSymbolEditorFrame$ColorSelectionPanel$SimpleColorIcon implements Icon {
    Color color;
    private int size;
    final ArchSymbolEditorFrame$ColorSelectionPanel panel;

    ArchSymbolEditorFrame$ColorSelectionPanel$SimpleColorIcon(ArchSymbolEditorFrame$ColorSelectionPanel panel) {
        this.panel = panel;
        this.color = Color.WHITE;
        this.size = 12;
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        graphics.setColor(this.color);
        // The component argument is not used; only the given origin and the fixed size decide
        // where the square lands.
        graphics.fillRect(x, y, this.size, this.size);
    }

    @Override
    public int getIconWidth() {
        return this.size;
    }

    @Override
    public int getIconHeight() {
        return this.size;
    }
}
