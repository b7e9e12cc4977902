package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

import presenter.GraphDraw;

/**
 * A 3x9 palette of toggle buttons. Button i shows GraphDraw.getColor(i) for i from 0 to 26.
 */
public class ColorSelectionPanel extends JPanel {

    public Color selectedColor = Color.white; // selected color
    ChangeListener changeListener = null;

    /**
     * Indexed as row*9+column, matching GraphDraw color indices. GraphDraw.getColorIdx must stay
     * below 27.
     */
    private final ButtonModel[] buttonModels; // pointer to all button models
    private final ButtonGroup buttonGroup; // group of all color buttons

    public ColorSelectionPanel() {
        setMinimumSize(new Dimension(240, 80));
        setName("Form");
        setPreferredSize(new Dimension(240, 80));
        // This null layout is replaced by the GridBagLayout further down.
        setLayout(null);

        // define an ActionListener for the color buttons
        ColorSelectionPanel$ColorButtonListener colorButtonActionListener = new ColorSelectionPanel$ColorButtonListener(this);

        // create buttons for all colors
        buttonModels = new ButtonModel[27]; // Pointer to button models
        GridBagLayout gridBagLayout = new GridBagLayout(); // the layout
        GridBagConstraints gridBagConstraints = new GridBagConstraints(); // constraints for all buttons
        gridBagConstraints.gridheight = 1; // exactly one row
        gridBagConstraints.gridwidth = 1; // button has only one column...
        gridBagConstraints.fill = GridBagConstraints.NONE; // button is not filling this
        gridBagConstraints.weightx = 1; // horizontal and vertical occupation is uniformly ...
        gridBagConstraints.weighty = 1; // ... distributed

        setLayout(gridBagLayout); // create layout manager for all color buttons
        buttonGroup = new ButtonGroup(); // create the button group
        Dimension buttonSize = new Dimension(22, 22);
        for (int yidx = 0; yidx < 3; yidx++) { // three rows ...
            for (int xidx = 0; xidx < 9; xidx++) { // ... with 9 columns each
                gridBagConstraints.gridx = xidx; // adapt x position
                gridBagConstraints.gridy = yidx; // adapt y position
                JToggleButton colorButton = new JToggleButton(""); // create a new button
                buttonModels[yidx * 9 + xidx] = colorButton.getModel(); // remember the model
                colorButton.setSize(buttonSize); // adjust the size
                ColorSelectionPanel$SimpleColorIcon icon = new ColorSelectionPanel$SimpleColorIcon(this);
                icon.color = GraphDraw.getColor(yidx * 9 + xidx);
                icon.panel.repaint();
                colorButton.setIcon(icon);
                colorButton.setPreferredSize(buttonSize);
                colorButton.setMinimumSize(buttonSize);
                colorButton.setFocusPainted(false);
                // The listener reads the selected color back from the background, so it must stay
                // the palette color.
                colorButton.setBackground(GraphDraw.getColor(yidx * 9 + xidx)); // set the color of the button
                gridBagLayout.setConstraints(colorButton, gridBagConstraints); // define the location of the button
                buttonGroup.add(colorButton); // ... and add it to the button group
                colorButton.addActionListener(colorButtonActionListener); // adapt function
                add(colorButton); // now add the button itself
            }
        }

    }

    public void setColorChangeListener(ChangeListener li) {
        changeListener = li;
    }

    /**
     * A color outside the palette keeps selectedColor but leaves no button selected. This does not
     * notify the change listener.
     */
    public void setColor(Color col) {
        selectedColor = col;
        int colIdx = GraphDraw.getColorIdx(selectedColor);
        if (colIdx >= 0)
            buttonGroup.setSelected(buttonModels[colIdx], true);
        else
            buttonGroup.clearSelection();
    }

    public Color getColor() {
        return selectedColor;
    }

    /**
     * The fixed size fits nine 22-pixel buttons per row across three rows.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(240, 80);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(240, 80);
    }

}
