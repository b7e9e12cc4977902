/*
 * Describes one plotted parameter of a time-based chart: its value series, color, name and unit,
 * plus an auto check box and min/max fields that the constructor adds to the chart panel, each
 * repainting it on action. updateGrid takes the range from the drawn values or the typed bounds
 * and passes it to computeTicks, which spaces ticks in 2-5-10 steps. The first and last tick are
 * then written back into the fields.
 */
package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class Axis {
  public static final BasicStroke basic1=new BasicStroke(1);
  public static final BasicStroke basic2=new BasicStroke(2);
  public static final BasicStroke basic3=new BasicStroke(3);
  public static final BasicStroke dashed1=new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,new float[]{10.0f, 10.0f},0.0f);  
  public static final BasicStroke dashed2=new BasicStroke(2,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,new float[]{10.0f, 10.0f},0.0f);
  public static final BasicStroke dashed3=new BasicStroke(3,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,new float[]{10.0f, 10.0f},0.0f);
  /**
   * Raw TreeMap keyed by Axis$Parameters, so iteration follows enum declaration order; every
   * constant gets a side.
   */
  public static final Map ParamSides = new TreeMap();
  static{
    // side of the chart on which the axis of each parameter is drawn
    ParamSides.put(Axis$Parameters.h, Axis.Sides.Left);
    ParamSides.put(Axis$Parameters.f, Axis.Sides.Left);
    ParamSides.put(Axis$Parameters.w, Axis.Sides.Left);
    ParamSides.put(Axis$Parameters.F, Axis.Sides.Right);
    ParamSides.put(Axis$Parameters.N, Axis.Sides.Right);
    ParamSides.put(Axis$Parameters.Q, Axis.Sides.Right);
    ParamSides.put(Axis$Parameters.A, Axis.Sides.Right);
    ParamSides.put(Axis$Parameters.hd, Axis.Sides.Left);
	ParamSides.put(Axis$Parameters.phid, Axis.Sides.Left);
	ParamSides.put(Axis$Parameters.Phid, Axis.Sides.Right);
	ParamSides.put(Axis$Parameters.R, Axis.Sides.Right);
	ParamSides.put(Axis$Parameters.MTTF, Axis.Sides.Left);
	ParamSides.put(Axis$Parameters.MTTFd, Axis.Sides.Left);
	ParamSides.put(Axis$Parameters.lambda_eff, Axis.Sides.Left);
	ParamSides.put(Axis$Parameters.lambda_effd, Axis.Sides.Left);
    ParamSides.put(Axis$Parameters.DEFAULT, Axis.Sides.Left);
   }
  final GenericTimebasedChartPanel chartPanel;
  final Axis$Parameters parameter;
  final JTextField minField;
  final JTextField maxField;
  final JCheckBox autoCheckBox;
  final double[] values;
  final Color color;
  final String name;
  final String unit;
  /**
   * Ascending tick positions from the last updateGrid call, always at least two; null before the
   * first call.
   */
  double[] gridValues;
  BasicStroke stroke = basic2;
  
  Axis(String name, String unit, Axis$Parameters parameter, double[] values, Color color, GenericTimebasedChartPanel chartPanel){
    this.chartPanel = chartPanel;
    this.parameter = parameter;
    this.name = name;
    this.unit = unit;
    this.values = values;
    this.color = color;
	autoCheckBox = new JCheckBox("auto", true);
	// repaintListener is already set here because field initializers run before the constructor
	// body, even though it is declared further down.
	autoCheckBox.addActionListener(repaintListener);
	chartPanel.add(autoCheckBox);
    minField = new JTextField("0.0", 7);
    minField.setHorizontalAlignment(JTextField.RIGHT);
    minField.addActionListener(repaintListener);
    chartPanel.add(minField);
    maxField = new JTextField("1.0", 7);
    maxField.setHorizontalAlignment(JTextField.RIGHT);
    maxField.addActionListener(repaintListener);
    chartPanel.add(maxField);
  }
  /**
   * Copies only the control state; gridValues change on the next updateGrid.
   */
  final void copyFrom(Axis a){
	this.autoCheckBox.setSelected(a.autoCheckBox.isSelected());
    this.minField.setText(a.minField.getText());
    this.maxField.setText(a.maxField.getText());
  }
  final int getPreferredWidth(){
	int u = 0;  
	// No extra width for a null unit or the unit "1"; otherwise three pixels per character, so a
	// two-character unit adds 6.
	if (this.unit!=null && !this.unit.equals("1")){
  	  u = unit.length()*3;
	}
	return this.minField.getPreferredSize().width + u;
  }

  /**
   * Both indices are inclusive and must lie within values. timeSteps/50 sets the requested tick
   * count, so fewer than 50 time steps asks for zero ticks, which auto mode raises to one.
   */
  final void updateGrid(int firstDrawnIndex, int lastDrawnIndex, int timeSteps){
	if (this.autoCheckBox.isSelected()){
	  this.minField.setEditable(false);
	  this.maxField.setEditable(false);
	  // The scan starts from the first drawn value even if it is NaN. Later NaNs are skipped, and
	  // a NaN start is replaced by the first valid value that follows.
	  double mn = values[firstDrawnIndex];
	  for (int n=firstDrawnIndex+1; n<=lastDrawnIndex; n++)
		if (!Double.isNaN(values[n]) && (Double.isNaN(mn) || values[n]<mn))
		  mn = values[n];
	  double mx = values[firstDrawnIndex];
	  for (int n=firstDrawnIndex+1; n<=lastDrawnIndex; n++)
	    if (!Double.isNaN(values[n]) && (Double.isNaN(mx) || values[n]>mx))
		  mx = values[n];
	  this.gridValues = computeTicks(mn, mx, Math.max(1, timeSteps/50), Axis.GridModes.FLEXIBLE);
	}else{
	  this.minField.setEditable(true);
	  this.maxField.setEditable(true);
	  // Text that cannot be parsed gives -1 from parseValue, which the clamp below turns into 0.
	  double mn = parseValue(this.minField.getText());
	  if (mn<0) mn = 0;
	  double mx = parseValue(this.maxField.getText());
	  // A missing or too small maximum becomes twice the minimum; with a minimum of 0 that is 0,
	  // which computeTicks maps to 0 to 1e-12.
	  if (mx<mn) mx = mn*2;
	  this.gridValues = computeTicks(mn, mx, timeSteps/50, Axis.GridModes.FIX);
	}
	// The fields show the actual end ticks, which in auto mode may lie beyond the data because
	// ticks are rounded outward.
	this.minField.setText(GenericTimebasedChartPanel.sciFormatFine.format(gridValues[0]));
	this.maxField.setText(GenericTimebasedChartPanel.sciFormatFine.format(gridValues[gridValues.length-1]));
  }
  
  private Axis$RepaintListener repaintListener = new Axis$RepaintListener(this);
  
  static double parseValue(String s){
    try{
      return Double.valueOf(s).doubleValue();
    }catch (NumberFormatException e){
      return -1;
	}

  }
  static double[] computeTicks(double minV, double maxV, int ticksRequired, Axis.GridModes gridMode){
	if (maxV<1e-12)
	  return new double[]{0,1e-12};
	double angle;
	if (maxV-minV>0){
	  // Example: 0 to 7 with 2 ticks gives angle log10(3.5)≈0.544, between log10(2) and log10(5),
	  // so factor 5 and step 5; the bounds become 0 and 10, giving ticks 0, 5, 10.
	  angle = Math.log10((maxV-minV)/ticksRequired);
	}else
	  angle = Math.floor(Math.log10(maxV))-3.001;

   	double fangle = angle-Math.floor(angle);
    double factor10;
	// Rounds the raw step up to 2, 5 or 10 times a power of ten, so spacing is never finer than
	// the range divided by ticksRequired.
	if (fangle<Math.log10(2))
      factor10 = 2;
	else if (fangle<Math.log10(5))
	  factor10 = 5;
	else
	  factor10 = 10;
	double step = factor10 * Math.pow(10,Math.floor(angle));
	// The 1e-12 nudges stop values lying on a multiple of step from being pushed one step outward
	// by rounding error.
	double gridMin = Math.floor(minV/step+1e-12)*step;
	double gridMax = Math.ceil(maxV/step-1e-12)*step;
	if (gridMin==gridMax){
	  gridMin -= step;
	  gridMax += step;
	}
	int countvals = (int)Math.ceil((gridMax-gridMin-1e-12)/step)+1;
    if (countvals<2)
	  countvals = 2;
    double[] ret = new double[countvals];
    for (int i=0; i<countvals; i++)
	  ret[i] = gridMin + i*step;
    // FIX mode keeps the typed bounds as exact end ticks, so the outer gaps may be shorter than
    // step.
    if (gridMode==Axis.GridModes.FIX && maxV>minV){
	  ret[0] = minV;
      ret[ret.length-1] = maxV;
    }
    return ret;
  }

  /** The side of the chart an axis stands on. */
  public enum Sides {
    Left, Right
  }

  /** Fixed tick spacing, or spacing chosen from the value range. */
  public enum GridModes {
    FIX, FLEXIBLE
  }
}
