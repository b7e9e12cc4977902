package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import presenter.GraphDraw;

/**
 * Panel with a null layout that places its own controls and the controls of every added Axis with
 * setBounds on each paint, then draws the grid, labels and polylines for the visible slice of
 * values.
 */
class GenericTimebasedChartPanel extends JPanel { // special type of JPanel that uses a null layout and explicitly places all subcomponents using setBounds()

    private final String[] modeOptions = {"auto", "man", "500%", "200%", "100%", "50%", "20%", "10%", "5%", "2%", "1%"}; // modeOptions for the zoom / chart mode;
    final private double[] values; // values (x axis) of the time series (format: hour)
    final private double step; // difference between 2 values
    private int startIndex; // index of value[] that is most left in the panel
    private final JScrollBar scrollBar;
    private final JTextField minField, maxField;
    private final JComboBox scaleCombo = new JComboBox(modeOptions);
    private static DecimalFormat sciFormatOneDecimal = new DecimalFormat();
    private static DecimalFormat sciFormatTwoDecimals = new DecimalFormat();
    final static DecimalFormat sciFormatFine = new DecimalFormat(); // format for numbers in grid labels
    private static DecimalFormat plainFormat = new DecimalFormat();
    private static DecimalFormat plainFormatLarge = new DecimalFormat();
    /* initialize formats */

    static {
        // scientific formats, e.g. 3.011E15
        sciFormatOneDecimal.applyPattern("0.0E00");
        sciFormatTwoDecimals.applyPattern("0.00E00");
        sciFormatFine.applyPattern("0.0##E00");

        plainFormat.applyPattern("###0.0###");
        plainFormatLarge.applyPattern("#######0.0");

        // use '.' as decimal separator
        DecimalFormatSymbols otherSymbols;
        otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        sciFormatOneDecimal.setDecimalFormatSymbols(otherSymbols);
        sciFormatTwoDecimals.setDecimalFormatSymbols(otherSymbols);
        sciFormatFine.setDecimalFormatSymbols(otherSymbols);
        plainFormat.setDecimalFormatSymbols(otherSymbols);
        plainFormatLarge.setDecimalFormatSymbols(otherSymbols);
    }
    final private ArrayList axes; // axes that should be associated with this timebased chart panel
    private boolean painting = false; // true while a previous paint event has not ended

    /**
     * Create GenericTimebasedChartPanel for given values (x axis values, i.e. time in h).
     */
    GenericTimebasedChartPanel(double[] values) {

        this.values = values;
        // Assumes at least two values with equal spacing; fewer than two throws
        // ArrayIndexOutOfBoundsException. Value i is read as i * step when min and max are turned
        // into indices.
        step = values[1] - values[0];

        // prepare this component
        super.setLayout(null);

        // scale combo
        scaleCombo.addActionListener(repaintListener);
        scaleCombo.setEditable(true);
        super.add(scaleCombo);

        // min field
        minField = new JTextField("0.0", 7);
        minField.setHorizontalAlignment(SwingConstants.CENTER);
        minField.addActionListener(repaintListener);
        super.add(minField);

        // max field
        maxField = new JTextField("1.0", 7);
        maxField.setHorizontalAlignment(SwingConstants.CENTER);
        maxField.addActionListener(repaintListener);
        super.add(maxField);

        // scrollbar
        this.scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        this.scrollBar.addAdjustmentListener(scrollListener);
        // Scrollbar units are indices into values, so its value can be used directly as
        // values[scrollBar.getValue()].
        this.scrollBar.setMaximum(values.length);
        this.scrollBar.setMinimum(0);
        super.add(this.scrollBar);

        // array of axes
        axes = new ArrayList();
    }

    /**
     * Copies the settings (max, min, selected scale mode) from another instance.
     */
    final void copySettingsFrom(GenericTimebasedChartPanel timebasedPlotPanel) {
        // Copies the selected item, so a text typed into the editable combo is carried over too.
        scaleCombo.setSelectedItem(timebasedPlotPanel.scaleCombo.getSelectedItem());
        minField.setText(timebasedPlotPanel.minField.getText());
        maxField.setText(timebasedPlotPanel.maxField.getText());
    }

    /**
     * Add an axis to this plot panel, keeping the axes ordered by parameter.
     */
    public final void addAxis(Axis newAxis) {
        // Keeps axes sorted by parameter ordinal. An axis with an equal ordinal goes after the
        // existing ones, because only a strictly smaller ordinal inserts earlier.
        int newAxisParamNr = newAxis.parameter.ordinal();
        int i;
        for (i = 0; i < axes.size(); i++) {
            if (newAxisParamNr < ((Axis) axes.get(i)).parameter.ordinal()) {
                axes.add(i, newAxis);
                break;
            }
        }
        // Also reached when the list is empty or no earlier slot matched, so the axis is appended
        // at the end.
        if (i == axes.size()) {
            axes.add(newAxis);
        }
    }

    /**
     * Remove an Axis from the panel. Corresponding parameter fields and
     * checkboxes are hidden here.
     */
    public final void removeAxis(Axis axis) {
        axes.remove(axis);
        axis.autoCheckBox.setVisible(false);
        axis.minField.setVisible(false);
        axis.maxField.setVisible(false);
    }

    /**
     * Export the chart as a png file with the given file name. Returns empty
     * string if successful, or a message indicating the error.
     */
    public final String exportPng(String fileName) {
        // draw to an image and save it
        BufferedImage image = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
        // paint runs paintComponent, so the chart is drawn in its current zoom and scroll state.
        // It is skipped if another paint is still running.
        paint(image.createGraphics());

        // save image
        try {
            ImageIO.write(image, "png", new File(fileName));
        } catch (IOException ioe) {
            return "Error exporting " + fileName;
        }
        return "";
    }
    
    @Override
    public void paintComponent(Graphics graphics) { // skipped while a previous paint has not finished
        // Reentrancy guard. drawChart calls setBounds, setText and setSelectedIndex, which can
        // trigger further repaints while drawing.
        if (painting) {
            return;
        }
        painting = true;
        try {
            super.paintComponent(graphics);
            if (graphics instanceof Graphics2D) {
                drawChart((Graphics2D) graphics, null);
            }
        } finally {
            painting = false;
        }
    }

    /**
     * Draws the chart.
     *
     * @param graphics2d Graphics2D of this panel. If null, then the chart is
     * exported to svg file.
     */
    final void drawChart(Graphics2D graphics2d, String svgFileName) {

        // prepare svg output if we have no graphics2d
        Element svgElement = null;
        boolean svg = false;
        // With no graphics and no svgFileName, nothing is drawn.
        if (graphics2d != null) {
            GraphDraw.setGraphics2dOutput(graphics2d, 1.0, false);
        } else {
            if (svgFileName == null) {
                return;
            }
            svg = true;
            svgElement = new Element("svg", GraphDraw.SVGNS);
            svgElement.setAttribute("width", String.valueOf(this.getWidth()));
            svgElement.setAttribute("height", String.valueOf(this.getHeight()));
            GraphDraw.setSvgOutput(svgElement);
        }

        Dimension panelDimension = this.getSize();
        Dimension minMaxDim = minField.getPreferredSize(); // assume min, max fields are of equal size

        // find out what are the size and position of the diagram panel (esp. correct for left - right axis width)
        if (axes.isEmpty()) {
            // No axes means there is no axis width to lay out with, so nothing is drawn, not even
            // the frame.
            return;
        }
        // note: assumes all axes have the same width, and same for checkbox and minfield
        Dimension checkBoxSize = ((Axis) axes.get(0)).autoCheckBox.getPreferredSize();
        Insets insets = this.getInsets();
        int axisWidth = ((Axis) axes.get(0)).getPreferredWidth();
        int leftSidedAxes = 0;
        int rightSidedAxes = 0;
        for (Axis axis : (ArrayList<Axis>) axes) {
            if (Axis.ParamSides.get(axis.parameter) == Axis.Sides.Left) {
                leftSidedAxes += 1;
            } else {
                rightSidedAxes += 1;
            }
        }
        // Each axis column takes axisWidth. For example, 2 left axes at 60 px start the diagram at
        // insets.left + 120.
        int diagramXStart = insets.left + axisWidth * leftSidedAxes;
        if (leftSidedAxes == 0) {
            diagramXStart += minMaxDim.width / 2; // leave room for the half of the min field
        }
        int diagramXEnd = panelDimension.width - insets.right - axisWidth * rightSidedAxes;
        if (rightSidedAxes == 0) {
            diagramXEnd -= minMaxDim.width / 2; // ... same for the max field on the right side
        }
        int diagramYStart = insets.top + 20; // leave room for the max fields
        int diagramYEnd = panelDimension.height - insets.bottom - 70; // leave room for the controls

        int leftSidedBtns = 0;
        int rightSidedBtns = 0;
        int btnX;
        for (int i = 0; i < axes.size(); i++) {

            Axis axis = (Axis) axes.get(i);

            // compute x position of left edge of Axis controls
            if (Axis.ParamSides.get(axis.parameter) == Axis.Sides.Left) {
                leftSidedBtns += 1;
                // Left columns stack outward from the diagram edge, so the first left axis sits in
                // the column nearest the diagram.
                btnX = diagramXStart - leftSidedBtns * axisWidth;
            } else {
                btnX = diagramXEnd + rightSidedBtns * axisWidth;
                rightSidedBtns += 1;
            }

            axis.minField.setBounds(btnX, diagramYEnd - minMaxDim.height, minMaxDim.width, minMaxDim.height); // place minField at bottom
            axis.maxField.setBounds(btnX, diagramYStart, minMaxDim.width, minMaxDim.height); // place maxField at top
            axis.autoCheckBox.setBounds(btnX, panelDimension.height - checkBoxSize.height, checkBoxSize.width, checkBoxSize.height); // place autoBox at bottom
            axis.autoCheckBox.setVisible(true);
            axis.minField.setVisible(true);
            axis.maxField.setVisible(true);
        }
        // Clip starts one pixel below the top so drawn lines do not cover the top frame line.
        GraphDraw.setClipRect(diagramXStart, diagramYStart + 1, diagramXEnd - diagramXStart, diagramYEnd - diagramYStart);
        GraphDraw.drawRect(diagramXStart, diagramYStart, diagramXEnd - diagramXStart, diagramYEnd - diagramYStart, Color.WHITE, Color.BLACK, 1f);
        // Swing components are not part of svg output, so they are only positioned for on-screen
        // painting.
        if (!svg) {
            // place diagramPanel components
            minField.setBounds(diagramXStart - minMaxDim.width / 2, diagramYEnd + 3, minMaxDim.width, minMaxDim.height);
            maxField.setBounds(diagramXEnd - minMaxDim.width / 2, diagramYEnd + 3, minMaxDim.width, minMaxDim.height);
            scrollBar.setBounds(diagramXStart, diagramYEnd + 25, diagramXEnd - diagramXStart, scrollBar.getPreferredSize().height); // place scaleCombo, scrollBar near bottom

            scaleCombo.setBounds((diagramXStart + diagramXEnd - scaleCombo.getPreferredSize().width) / 2, panelDimension.height - scaleCombo.getPreferredSize().height, scaleCombo.getPreferredSize().width, scaleCombo.getPreferredSize().height);
        }



        // determine value range [min, max]
        int endIndex = 0;
        double min = 0.0;
        double max = 0.0;
        double unitsPerPixel;
        Axis.GridModes gridMode = Axis.GridModes.FLEXIBLE;

        // auto mode scale is selected
        String selected = (String) scaleCombo.getSelectedItem();
        if (selected.equals("auto")) {
            gridMode = Axis.GridModes.FLEXIBLE;
            minField.setEditable(false);
            maxField.setEditable(false);
            this.startIndex = 0;
            endIndex = values.length - 1;
            min = values[startIndex];
            max = values[endIndex];
            // For example, values 0..100 h over 500 px give 0.2 h per pixel.
            unitsPerPixel = (max - min) / ((double) (diagramXEnd - diagramXStart));
            this.scrollBar.setVisible(false);
            this.scrollBar.setEnabled(false);
            //manual mode is selected
        } else if (selected.equals("man")) {
            gridMode = Axis.GridModes.FIX;
            minField.setEditable(true);
            maxField.setEditable(true);
            min = Axis.parseValue(minField.getText());
            max = Axis.parseValue(maxField.getText());

            if (min < 0) { // value < 0 is impossible, since time starts at 0: plot from 0
                min = 0;
            }
            if (max > values[values.length - 1]) {
                max = values[values.length - 1]; // max > maximum range of plot: plot to end
            }
            // Index is derived as value / step, so this assumes values[0] is 0.
            startIndex = (int) (min / this.step);
            if (startIndex < 0) {
                startIndex = 0;
            }
            endIndex = (int) (max / this.step);
            // A negative index can only come from a parse result below zero, so it falls back to
            // the last index.
            if (endIndex < 0) {
                endIndex = values.length - 1;
            }
            if (startIndex > endIndex) { // if min > max: swap values
                int swap = startIndex;
                startIndex = endIndex;
                endIndex = swap;
            }

            // Keeps at least two points so max - min stays nonzero, also when startIndex
            // equals endIndex below the end.
            if (startIndex >= values.length - 1) { // if min > maximum range of plot: plot the last two points
                startIndex = values.length - 2;
            }
            if (endIndex >= values.length) { // if only max > maximum range of plot: plot from minimum to end
                endIndex = values.length - 1;
            }
            if (startIndex >= endIndex) { // if start == end: extend range
                endIndex = startIndex + 1;
            }
            min = values[startIndex];
            max = values[endIndex];
            unitsPerPixel = (max - min) / ((double) (diagramXEnd - diagramXStart));
            this.scrollBar.setVisible(false);
            this.scrollBar.setEnabled(false);
        
        // percentage scale (zoom): adjust value range to scale and scrollpane position
        } else {
            gridMode = Axis.GridModes.FLEXIBLE;
            minField.setEditable(false);
            maxField.setEditable(false);
            double zoomFactor;
            if (selected.endsWith("%")) {
                zoomFactor = Axis.parseValue(selected.substring(0, selected.indexOf('%'))) / 100.0;
            } else {
                zoomFactor = Axis.parseValue(selected) / 100.0;
            }
            // Clamp avoids division by zero and a negative zoom when the percentage is 0 or
            // negative.
            if (zoomFactor < 0.000001) {
                zoomFactor = 0.000001;
            }
            // For example, step 0.5 h at 200% gives 0.25 h per pixel, so one sample spans 2 px.
            double hoursPerPixel = this.step / zoomFactor;
            min = values[0];
            max = values[values.length - 1];
            // The zoomed window would be wider than the data, so the view falls back to auto.
            // Selecting index 0 fires repaintListener again.
            if (hoursPerPixel * (diagramXEnd - diagramXStart) > (max - min)) { // if there are unused regions on the right: switch to auto mode
                unitsPerPixel = (max - min) / ((double) (diagramXEnd - diagramXStart));
                this.startIndex = 0;
                endIndex = values.length - 1;
                scaleCombo.setSelectedIndex(0);
                this.scrollBar.setVisible(false);
                this.scrollBar.setEnabled(false);
            } else {
                this.scrollBar.setVisible(true);
                this.scrollBar.setEnabled(true);
                min = values[scrollBar.getValue()];

                max = min + hoursPerPixel * (diagramXEnd - diagramXStart);
                if (max > values[values.length - 1]) {
                    max = values[values.length - 1]; // shift 'correct' range if scroll position was too far to the right
                    // Keeps the window width fixed by sliding it left so that it ends at the last
                    // value.
                    min = max - hoursPerPixel * (diagramXEnd - diagramXStart);
                }
                startIndex = (int) (min / this.step);
                endIndex = (int) (max / this.step);
                if (startIndex >= values.length - 1) { // if min > maximum range of plot: plot the last two points
                    startIndex = values.length - 2;
                }
                if (endIndex >= values.length) { // if only max > maximum range of plot: plot from minimum to end
                    endIndex = values.length - 1;
                }
                if (startIndex >= endIndex) { // if after setting data selection range, start == end: extend range
                    endIndex = startIndex + 1;
                }
                min = values[startIndex];
                max = values[endIndex];
                unitsPerPixel = (max - min) / ((double) (diagramXEnd - diagramXStart));
                // Writes the clamped index back so the scrollbar thumb matches the drawn range.
                // This fires scrollListener and another repaint.
                scrollBar.setValue(startIndex);
                scrollBar.setVisibleAmount(endIndex - startIndex);
            }
        }
        // Above 10000 the label keeps one decimal so it fits the 7-column field.
        if (min < 10000.0) {
            minField.setText(plainFormat.format(min));
        } else {
            minField.setText(plainFormatLarge.format(min));
        }
        if (max < 10000.0) {
            maxField.setText(plainFormat.format(max));
        } else {
            maxField.setText(plainFormatLarge.format(max));
        }

        // determine time markers on (h) x axis:
        double[] timeValues = Axis.computeTicks(min, max, (diagramXEnd - diagramXStart) / 100, gridMode);
        // The end ticks are forced to the exact range so the x mapping starts at min.
        timeValues[0] = min;
        timeValues[timeValues.length - 1] = max;


        // draw y axes
        int leftSidedBtnCount = 0;
        int rightSidedBtnCount = 0;
        for (int i = 0; i < axes.size(); i++) {

            Axis axis = (Axis) axes.get(i);

            // compute x position of left edge of Axis controls
            Axis.Sides side; // side of y axis which Axis i is associated with
            if (Axis.ParamSides.get(axis.parameter) == Axis.Sides.Left) {
                side = Axis.Sides.Left;
                leftSidedBtnCount += 1;
            } else {
                side = Axis.Sides.Right;
                rightSidedBtnCount += 1;
            }
                
            // determine y axis grid values:
            axis.updateGrid(startIndex, endIndex, diagramYEnd - diagramYStart);
            // Needs at least two grid values for a nonzero span to scale pixels by.
            if (axis.gridValues.length >= 2) { // one or no grid value: do not try to draw the Axis

                // Pixels per data unit, taken over the full grid span.
                double yStandardToPixel = (double) (diagramYEnd - diagramYStart) / (axis.gridValues[axis.gridValues.length - 1] - axis.gridValues[0]);
                double standardGap;
                if (axis.gridValues.length >= 3) {
                    standardGap = yStandardToPixel * (axis.gridValues[2] - axis.gridValues[1]);
                } else {
                    standardGap = yStandardToPixel * (axis.gridValues[1] - axis.gridValues[0]);
                }
                double lastGap = yStandardToPixel * (axis.gridValues[axis.gridValues.length - 1] - axis.gridValues[axis.gridValues.length - 2]);

                for (int j = 0; j < axis.gridValues.length; j++) {

                    int y;
                    if (j == 0) {
                        y = diagramYEnd;
                    } else if (j == axis.gridValues.length - 1) {
                        y = diagramYStart;
                    } else {
                        // Positions are laid out from the top: the first gap below the top uses
                        // lastGap, and every other gap uses standardGap. The bottom line is fixed
                        // at diagramYEnd.
                        y = diagramYStart + (int) (lastGap + ((axis.gridValues.length - j - 2) * standardGap));
                    }

                    // draw grid marker
                    // dark gray for top and bottom line:
                    if (j == 0 || j == axis.gridValues.length - 1) {
                        GraphDraw.drawLine(diagramXStart, y, diagramXEnd, y, Color.DARK_GRAY, 1f);
                        // top and bottom values are shown in the axis min/max fields, except in svg export
                        if (!svg) {
                            // On screen the top and bottom grid values are shown in the axis min
                            // and max fields, so no text is drawn for them.
                            continue;
                        }
                    } else {
                        GraphDraw.drawLine(diagramXStart, y, diagramXEnd, y, GraphDraw.brighter(axis.color), 1f);
                    }

                    String gridText = GenericTimebasedChartPanel.sciFormatFine.format(axis.gridValues[j]);

                    // append unit string if != "1"
                    if (!(axis.unit == null || axis.unit.equals("1"))) {
                        gridText += axis.unit;
                    }

                    // Choose between drawing left or right: if there are more axes on one side, the column has to be moved
                    if (side == Axis.Sides.Left) {
                        // Each further axis on the same side shifts its label column one axisWidth
                        // outward.
                        GraphDraw.drawText(gridText, diagramXStart - 3 - ((leftSidedBtnCount - 1) * axisWidth), y - 5, axis.color, GraphDraw.TextAlign.RIGHT, 11f);
                    } else {
                        GraphDraw.drawText(gridText, diagramXEnd + 3 + ((rightSidedBtnCount - 1) * axisWidth), y - 5, axis.color, GraphDraw.TextAlign.LEFT, 11f);
                    }
                }
                // draw axis name on top
                // Choose between drawing left or right: if there are more axes on one side, the column has to be moved
                if (side == Axis.Sides.Left) {
                    GraphDraw.drawText(axis.name, diagramXStart - 3 - ((leftSidedBtnCount - 1) * axisWidth), diagramYStart - 14, axis.color, GraphDraw.TextAlign.RIGHT, 11f);
                } else {
                    GraphDraw.drawText(axis.name, diagramXEnd + 3 + ((rightSidedBtnCount - 1) * axisWidth), diagramYStart - 14, axis.color, GraphDraw.TextAlign.LEFT, 11f);
                }
            }
        }

        // draw x axis
        int markerRangeStart = 0;
        int markerRangeEnd = 0;
        if (svg) {
            markerRangeStart = 0;
            markerRangeEnd = timeValues.length;  // include min and max if exporting svg file
        } else {
            markerRangeStart = 1;
            markerRangeEnd = timeValues.length - 1;
        }
        for (int j = markerRangeStart; j < markerRangeEnd; j++) { // on screen, do not draw marker at min and max

            int x = diagramXStart + (int) ((timeValues[j] - timeValues[0]) / unitsPerPixel);
            GraphDraw.drawLine(x, diagramYStart, x, diagramYEnd, Color.DARK_GRAY, 1f);
            String timeText;
            if (timeValues[j] < 10000.0) {
                timeText = plainFormat.format(timeValues[j]);
            } else {
                timeText = plainFormatLarge.format(timeValues[j]);
            }
            timeText += "h";
            GraphDraw.drawText(timeText, x, diagramYEnd + 3, Color.BLACK, GraphDraw.TextAlign.CENTER, 11f);
        }

        // draw lines
        for (int j = 0; j < axes.size(); j++) {
            Axis axis = (Axis) axes.get(j);
            BasicStroke drawStroke = ((Axis) axes.get(j)).stroke;
            int warnNumberOfPoints = 2000;
            // Above 2000 points a null stroke is passed to drawPolyline instead of the axis
            // stroke.
            if (endIndex - startIndex > warnNumberOfPoints) {
                drawStroke = null;
            }
            // draw polyline
            int xOffset = diagramXStart;
            int yOffset = diagramYEnd;
            // Uses axis.gridValues without the length check above, so an axis with an empty grid
            // throws here.
            GraphDraw.drawPolyline(values, axis.values, startIndex, endIndex, axis.gridValues[0], (double) (diagramXEnd - diagramXStart) / (max - min), -(double) (diagramYEnd - diagramYStart) / (axis.gridValues[axis.gridValues.length - 1] - axis.gridValues[0]), xOffset, yOffset, axis.color, 1, drawStroke);
        }

        // export svg
        if (svg) {
            Document doc = new Document(svgElement);
            // The stream is not closed if output throws.
            doc.setDocType(new DocType("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd"));

            try {

                FileOutputStream out = new FileOutputStream(svgFileName);
                Format format = Format.getRawFormat();
                XMLOutputter xmlo = new XMLOutputter(format);
                xmlo.output(doc, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                MainWindow.setStatusText(e.toString());
            }
        }

    }
    /**
     * ActionListener class for repainting the plot panel.
     *
     */
    private ActionListener repaintListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            repaint();
        }
    }; // end of repaintListener

    /**
     * AdjustmentListener class for repainting the plot panel.
     *
     */
    private AdjustmentListener scrollListener = new AdjustmentListener() {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            repaint();
        }
    }; // end of scrollListener
}
