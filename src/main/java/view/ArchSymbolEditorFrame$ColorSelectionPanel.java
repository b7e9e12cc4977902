/*
 * Builds a fixed 200 by 200 color picker: 64 palette swatches in an 8 by 8 grid with one wide
 * blank button below, all in one button group so at most one stays selected. Clicking a swatch
 * stores the button's background color and, when a symbol is being edited, applies it as stroke or
 * fill according to the strokeMode fixed at construction; the blank button applies null instead.
 * setSelectedColor lets the frame move the highlighted button and stored color to match a given
 * color without calling the edited symbol.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

final class ArchSymbolEditorFrame$ColorSelectionPanel extends JPanel {
    // 64 palette swatches plus the "blank" button
    private final ButtonModel[] buttonModels = new ButtonModel[65];
    /**
     * Shared by all 65 buttons, so pressing one deselects the previous one.
     */
    private final ButtonGroup buttonGroup;
    /**
     * True routes chosen colors to setStrokeColor, false to setFillColor; it cannot change after
     * construction.
     */
    private final boolean strokeMode;
    private final int panelWidth = 200;
    private final int panelHeight = 200;
    private final Dimension swatchSize = new Dimension(22, 22);
    /**
     * Blank button width 176 equals 8 swatches of 22, so it spans the full grid row.
     */
    private final Dimension blankSize = new Dimension(176, 22);
    JToggleButton blankButton;
    /**
     * Holds the last applied color; null means blank is chosen, and the listeners use it to skip
     * re-applying the same choice.
     */
    private Color selectedColor = Color.white;
    private ArchSymbolEditorFrame frame;

    ArchSymbolEditorFrame$ColorSelectionPanel(ArchSymbolEditorFrame frame, boolean strokeMode) {
        super();
        this.frame = frame;
        this.strokeMode = strokeMode;

        ActionListener colorListener = event -> {
            Color color = ((JToggleButton) event.getSource()).getBackground();
            // Comparison is by reference, so clicking the swatch whose color object is already
            // stored sends nothing to the symbol.
            if (this.selectedColor != color) {
                this.selectedColor = color;
                if (this.frame.editedSymbol != null)
                    if (this.strokeMode)
                        this.frame.editedSymbol.setStrokeColor(color);
                    else
                        this.frame.editedSymbol.setFillColor(color);
            }
        };
        ActionListener blankListener = event -> {
            // Once blank is chosen selectedColor is null, so further clicks on blank do nothing.
            if (this.selectedColor != null) {
                this.selectedColor = null;
                if (this.frame.editedSymbol != null)
                    if (this.strokeMode)
                        this.frame.editedSymbol.setStrokeColor(null);
                    else
                        this.frame.editedSymbol.setFillColor(null);
            }
        };

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        // Value 0 is GridBagConstraints.NONE, so buttons keep their preferred size rather than
        // stretching, and the weights of 1 spread any spare space evenly.
        constraints.fill = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;

        setLayout(layout);

        this.buttonGroup = new ButtonGroup();

        // Outer loop runs over rows i and inner loop over columns j, filling the grid row by row.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                constraints.gridx = j;
                constraints.gridy = i;
                JToggleButton button = new JToggleButton("");
                // i << 3 equals i * 8, giving a row-major index: row 2, column 5 yields 16 + 5 =
                // 21, the same index used for the palette color and the model slot.
                this.buttonModels[((i << 3) + j)] = button.getModel();
                button.setSize(this.swatchSize);
                ArchSymbolEditorFrame$ColorSelectionPanel$SimpleColorIcon icon = new ArchSymbolEditorFrame$ColorSelectionPanel$SimpleColorIcon(this);
                ArchSymbolEditorFrame$ColorSelectionPanel$SimpleColorIcon buttonIcon = icon;
                Color color = ArchSymbolEditorFrame.paletteColors[((i << 3) + j)];
                // buttonIcon, colorIcon and icon all refer to the one icon object, so setting its
                // color here colors the icon installed on the button.
                ArchSymbolEditorFrame$ColorSelectionPanel$SimpleColorIcon colorIcon = icon;
                colorIcon.color = color;
                colorIcon.panel.repaint();
                button.setIcon(buttonIcon);
                button.setPreferredSize(this.swatchSize);
                button.setMinimumSize(this.swatchSize);
                button.setFocusPainted(false);
                // The background must match the icon color, because colorListener reads the chosen
                // color back from the button's background.
                button.setBackground(ArchSymbolEditorFrame.paletteColors[((i << 3) + j)]);
                layout.setConstraints(button, constraints);
                this.buttonGroup.add(button);
                button.addActionListener(colorListener);
                add(button);
            }
        // The blank row sits at gridy 8, directly under swatch rows 0 to 7, and gridwidth 8 lets
        // it span every column.
        constraints.gridx = 0;
        constraints.gridy = 8;
        constraints.gridwidth = 8;
        constraints.gridheight = 1;
        this.blankButton = new JToggleButton("");
        // Slot 64 follows the swatch slots 0 to 63, so setSelectedColor can reach every button
        // through one array.
        this.buttonModels[64] = this.blankButton.getModel();
        this.blankButton.setSize(this.swatchSize);
        this.blankButton.setPreferredSize(this.blankSize);
        this.blankButton.setMinimumSize(this.blankSize);
        this.blankButton.setFocusPainted(false);
        this.blankButton.setText("blank");
        layout.setConstraints(this.blankButton, constraints);
        this.buttonGroup.add(this.blankButton);
        this.blankButton.addActionListener(blankListener);
        add(this.blankButton);

        // These setters are backed up by the overridden getters below, which return the same 200
        // by 200 size.
        setMinimumSize(new Dimension(panelWidth, panelHeight));
        setPreferredSize(new Dimension(panelWidth, panelHeight));
    }

    /**
     * Sets the stored color and the highlighted button only; unlike the click listeners it never
     * calls the edited symbol.
     */
    final void setSelectedColor(Color color) {
        this.selectedColor = color;
        int index;
        // A non-negative colorIndex result selects that swatch's model; any negative result
        // selects the blank button instead.
        if ((index = ArchSymbolEditorFrame.colorIndex(color)) >= 0)
            this.buttonGroup.setSelected(this.buttonModels[index], true);
        else
            this.blankButton.setSelected(true);
    }

    /**
     * Both size getters return a new 200 by 200 Dimension each time, so layouts always see this
     * fixed size whatever size was set.
     */
    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(panelWidth, panelHeight);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(panelWidth, panelHeight);
    }
}
