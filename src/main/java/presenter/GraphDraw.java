/*
 * Draws diagram primitives (text, rectangles, ellipses, polylines, logic-gate and event symbols,
 * Markov states and arrows) to whichever of three targets is active: a Java2D Graphics2D, a JDOM
 * SVG element tree, or a docx4j WordprocessingML drawing canvas. Each of setGraphics2dOutput,
 * setSvgOutput and setDrawingMLOutput sets its own target and clears the other two. Every public
 * draw method tests the targets in that order and draws nothing when none is set. All state is
 * static and shared by every caller. For DrawingML, coordinates are multiplied by emuPerUnit,
 * which setDrawingMLOutput derives from the canvas size and the limits stored by
 * setMaxWpcDimension, and text boxes and arrows take ids from one running counter.
 */
package presenter;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingCanvas.CTWordprocessingCanvas;
import org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingShape.CTTextboxInfo;
import org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingShape.CTWordprocessingShape;
import org.docx4j.dml.CTAdjPoint2D;
import org.docx4j.dml.CTCustomGeometry2D;
import org.docx4j.dml.CTDashStop;
import org.docx4j.dml.CTDashStopList;
import org.docx4j.dml.CTGeomGuideList;
import org.docx4j.dml.CTLineEndProperties;
import org.docx4j.dml.CTLineProperties;
import org.docx4j.dml.CTNoFillProperties;
import org.docx4j.dml.CTNonVisualConnectorProperties;
import org.docx4j.dml.CTNonVisualDrawingProps;
import org.docx4j.dml.CTNonVisualDrawingShapeProps;
import org.docx4j.dml.CTPath2D;
import org.docx4j.dml.CTPath2DArcTo;
import org.docx4j.dml.CTPath2DClose;
import org.docx4j.dml.CTPath2DLineTo;
import org.docx4j.dml.CTPath2DList;
import org.docx4j.dml.CTPath2DMoveTo;
import org.docx4j.dml.CTPoint2D;
import org.docx4j.dml.CTPositiveSize2D;
import org.docx4j.dml.CTPresetGeometry2D;
import org.docx4j.dml.CTPresetTextShape;
import org.docx4j.dml.CTSRgbColor;
import org.docx4j.dml.CTShapeProperties;
import org.docx4j.dml.CTSolidColorFillProperties;
import org.docx4j.dml.CTTextBodyProperties;
import org.docx4j.dml.CTTextNoAutofit;
import org.docx4j.dml.CTTextShapeAutofit;
import org.docx4j.dml.CTTransform2D;
import org.docx4j.dml.STLineEndLength;
import org.docx4j.dml.STLineEndType;
import org.docx4j.dml.STLineEndWidth;
import org.docx4j.dml.STShapeType;
import org.docx4j.dml.STTextHorzOverflowType;
import org.docx4j.dml.STTextShapeType;
import org.docx4j.dml.STTextVertOverflowType;
import org.docx4j.dml.STTextWrappingType;
import org.docx4j.wml.CTTxbxContent;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.ParaRPr;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.Text;
import org.jdom2.Element;
import org.jdom2.Namespace;

import view.MainWindow;

/** This class is a collection of useful subroutines. */
public final class GraphDraw {
  // Constants

  public static final Namespace SVGNS = Namespace.getNamespace("http://www.w3.org/2000/svg");

  /**
   * Radius of every Markov state circle; drawArrowMarkov also pulls both arrow ends in by this
   * distance, so arrows stop at the circles' edges.
   */
  public static final int stateRadius = 28;
  /**
   * Opaque pale green (204,255,204), taken from palette slot 10 in the static block.
   */
  public static final Color LightGreen;
  /**
   * Opaque pale red (255,204,204), taken from palette slot 12 in the static block.
   */
  public static final Color LightRed;

  /**
   * Antialiasing and fractional font metrics, applied to every Graphics2D given to
   * setGraphics2dOutput and to measureGraphics, so text is measured under the same hints it is
   * drawn with.
   */
  private static final RenderingHints renderingHints;

  /**
   * Display font derived once at the five sizes that fontForSize looks up by exact value; any
   * other size is derived again on each call.
   */
  private static final Font font9;
  private static final Font font9Point5;
  private static final Font font10;
  private static final Font font11;
  private static final Font font12;

  //--- Shared objects created once only ---//

  private static final Graphics measureGraphics;
  /**
   * WordprocessingML factory reused by the text-box builders for paragraphs, runs, their
   * properties and run colours.
   */
  private static final ObjectFactory wmlFactory;
  /**
   * DrawingML factory used only to build sRGB colour values for fills and outlines.
   */
  private static final org.docx4j.dml.ObjectFactory dmlFactory;
  /**
   * Builds the text-box wrapper that holds a shape's paragraphs.
   */
  private static final org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingShape.ObjectFactory shapeFactory;

  //--- State ---//

  private static Graphics2D currentGraphics = null;
  /**
   * Element that SVG output is appended to; set only by setSvgOutput and cleared by the other two
   * output setters.
   */
  private static Element svgRoot = null;
  /**
   * Canvas that DrawingML shapes are appended to; set only by setDrawingMLOutput and cleared by
   * the other two output setters.
   */
  private static CTWordprocessingCanvas drawingCanvas = null;
  /**
   * Rectangle that drawPolyline clips Graphics2D output to; setClipRect stores it only while
   * Graphics2D output is active, and it is kept until replaced.
   */
  private static Rectangle clipRect = null;

  private static long maxWpcWidth; // in EMU
  private static long maxWpcHeight; // in EMU
  private static float wpcScale = 1f; // scalar applied to drawingCanvas to fit maxWpcWidth and maxWpcHeight
  /**
   * Starts at 12700 for an unscaled canvas, and only setDrawingMLOutput recomputes it, so every
   * DrawingML position, size and line width uses the scale of the last canvas set.
   */
  private static float emuPerUnit = 12700f * wpcScale;
  /**
   * Id and name suffix for text boxes and arrows; the shown code only increments it, so shapes
   * added across several canvases in one run get distinct ids.
   */
  private static int nextShapeId = 1;

  static {
    // Set up the color palette
    new ColorPalette();

    // Import the display font
    Font font;
    // If the bundled font cannot be parsed or read, the exception text goes to the main window's
    // status line and a plain 10-point sans-serif font is used instead, so class initialisation
    // still completes.
    try {
      font = Font.createFont(Font.TRUETYPE_FONT, GraphDraw.class.getResourceAsStream("/view/resources/displayfont.ttf"));
    } catch (FontFormatException except1) {
      MainWindow.setStatusText(except1.toString());
      font = new Font("Sans_Serif", Font.PLAIN, 10);
    } catch (IOException except2) {
      MainWindow.setStatusText(except2.toString());
      font = new Font("Sans_Serif", Font.PLAIN, 10);
    }
    // All five sizes share the loaded face; font10 is also the base that fontForSize derives
    // unusual sizes from.
    font9 = font.deriveFont(9f);
    font9Point5 = font.deriveFont(9.5f);
    font10 = font.deriveFont(10f);
    font11 = font.deriveFont(11f);
    font12 = font.deriveFont(12f);

    // Create rendering hints
    Map<RenderingHints.Key,Object> map = new HashMap<>();
    map.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    map.put(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    renderingHints = new RenderingHints(map);

    // Create a graphics object used in text size calculations
    final Canvas canvas = new Canvas();
    // The canvas sits in a packed but hidden frame because pack makes it displayable, which AWT
    // requires before getGraphics returns a context; that context measures text when no Graphics2D
    // output is set.
    final JFrame frame = new JFrame();
    frame.add(canvas);
    frame.pack();
    frame.setVisible(false);
    measureGraphics = canvas.getGraphics();
    // Hints are applied only when the context is a Graphics2D; otherwise measurements use its
    // default settings.
    if (measureGraphics instanceof Graphics2D graphics2D) {
      graphics2D.setRenderingHints(renderingHints);
    }

    // Set color constants
    LightGreen = ColorPalette.colors[10];
    // Both light colours are plain references to palette entries, so they compare equal by RGB to
    // those slots in getColorIdx.
    LightRed = ColorPalette.colors[12];

    // Create constant factory objects for DrawingML
    wmlFactory = new ObjectFactory();
    dmlFactory = new org.docx4j.dml.ObjectFactory();
    shapeFactory = new org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingShape.ObjectFactory();

  }

  /**
   * Stores the size limits that setDrawingMLOutput fits canvases into, at 635 EMU per unit of the
   * given dimension; a width of 9000 becomes 5,715,000. It must run before setDrawingMLOutput:
   * while both limits are still zero, any positive canvas size yields a scale of zero.
   */
  public static void setMaxWpcDimension(final Dimension dimension) {
    maxWpcWidth = dimension.width * 635;
    maxWpcHeight = dimension.height * 635;
  }
  /** set the graphics object for drawing */
  public static void setGraphics2dOutput(
          final Graphics2D graphicsParm, final double scaleParm, final boolean doScaleParm) {

    // Graphics2D output
    currentGraphics = graphicsParm;
    // The caller's context is changed in place: its hints are replaced by renderingHints, and when
    // doScaleParm is set a uniform scale is concatenated onto its existing transform.
    currentGraphics.setRenderingHints(renderingHints);

    // Optionally scale the output
    if (doScaleParm) currentGraphics.scale(scaleParm, scaleParm);

    // Clear SVG and DocX4j drawing canvas -- only one graphics type at a time
    svgRoot = null;
    drawingCanvas = null;
  }

  /** set the SVG root for drawing */
  public static void setSvgOutput(final Element svgRootParm) {
    // SVG output
    currentGraphics = null;
    // Passing null here leaves no target active, so later draw calls produce nothing.
    svgRoot = svgRootParm;

    // Clear DrawingML drawing canvas -- only one graphics type at a time
    drawingCanvas = null;
  }

  /** Set a DrawingML drawing canvas for drawing */
  public static void setDrawingMLOutput(
      final CTWordprocessingCanvas drawingCanvasParm, final int widthParm, final int heightParm) {

    // Clear currentGraphics & SVG -- only one graphics type at a time
    currentGraphics = null;
    svgRoot = null;

    // Save the canvas object
    drawingCanvas = drawingCanvasParm;

    // Set scaling factors to fit within maximum dimensions
    float xScale = 1f;
    float yScale = 1f;
    // Each axis is measured at 12700 EMU per unit and scaled down only if it exceeds its limit;
    // the smaller factor is used for both axes so shapes keep their proportions. With a width
    // limit of 5,715,000, a 600-unit width needs 7,620,000 and gets 0.75; if the height fits,
    // wpcScale becomes 0.75 and emuPerUnit 9525.
    if (widthParm * 12700 > maxWpcWidth) {
      xScale = maxWpcWidth / (widthParm * 12700f);
    }
    if (heightParm * 12700 > maxWpcHeight) {
      yScale = maxWpcHeight / (heightParm * 12700f);
    }
    wpcScale = Math.min(xScale, yScale);
    // The scale never exceeds 1, so a canvas smaller than the limits is not enlarged.
    emuPerUnit = 12700f * wpcScale;
  }

  /** get color from enumeratedColor constant */
  public static Color getColor(final int colorNumberParm) {
    // Numbers out of range, whether negative or at least count(), fall back to slot 0, which is
    // white.
    if (colorNumberParm >= 0 && colorNumberParm < ColorPalette.count())
      return ColorPalette.colors[colorNumberParm];
    else return ColorPalette.colors[0];
  }
  /** get color number from color */
  public static int getColorIdx(final Color colorParm) {
    // Returns -1 for null or when no slot matches. The comparison uses getRGB, which includes
    // alpha, and every palette entry is opaque, so translucent colours such as those from brighter
    // never match.
    if (colorParm == null) {
      return -1;
    }
    for (int idx = 0; idx < ColorPalette.count(); idx++) {
      // Slots are scanned from 0, so the lowest matching index is returned.
      if (ColorPalette.colors[idx].getRGB() == colorParm.getRGB()) return idx;
    }
    return -1;
  }

  /**
   * Each RGB channel becomes 255 minus its value and the result is opaque whatever the input
   * alpha: (255,128,0) becomes (0,127,255).
   */
  public static Color getInvertedColor (final Color colorParm) {
    return new Color(255 - colorParm.getRed(), 255 - colorParm.getGreen(), 255 - colorParm.getBlue());
  }
  /** define resolution-independent brighter method */
  public static Color brighter(final Color colorParm) {
    // Moves each channel halfway to 255 with integer division and sets alpha to 127, half
    // transparent, regardless of the input's alpha: (0,160,0) becomes (127,207,127).
    final int r = colorParm.getRed();
    final int g = colorParm.getGreen();
    final int b = colorParm.getBlue();
    final int alpha = 127;
    return new Color((r + 255) / 2, (g + 255) / 2, (b + 255) / 2, alpha);
  }
  /** get the pixel width of a string */
  public static int getTextWidth(final String contentParm, final float fontSizeParm) {
    // Pixel width of the widest line, measured with the font fontForSize returns for this size and
    // with the active Graphics2D if one is set, else measureGraphics; null or empty text gives 0.
    return maxLineWidth(contentParm, fontForSize(fontSizeParm));
  }
  /** draw a multi-line text item */
  public static int drawMultilineText(
          final String contentParm,
          final int xPosParm,
          final int yPosParm,
          final Color colorParm,
          final TextAlign alignmentParm,
          final float fontSizeParm,
          final int maxLinesParm) {
    // Null or empty content draws nothing and reports zero lines.
    if (contentParm == null) return 0;
    if (contentParm.isEmpty()) return 0;
    // String.split drops trailing empty strings, so newlines at the end of the content add no
    // lines, while blank lines between text lines are kept and drawn as empty lines.
    final String[] lines = contentParm.split("\n");
    // At most maxLinesParm lines are drawn; when the content has more, the cap itself is returned.
    // A cap of zero or less draws nothing.
    final int numLines =
            lines.length <= maxLinesParm
                    ? lines.length
                    : maxLinesParm; // just discard surplus lines
    if (currentGraphics != null) {
      int iMetric = 0;
      currentGraphics.setColor(colorParm);
      final Font font = fontForSize(fontSizeParm);
      currentGraphics.setFont(font);
      // Metrics are taken after the font is set, so the CENTER and RIGHT offsets below use the
      // size actually drawn.
      FontMetrics metrics = currentGraphics.getFontMetrics();
      switch (alignmentParm) {
        case LEFT:
          for (int i = 0; i < numLines; i++) {
            // Baselines start 0.8 of a size below yPosParm, which puts the text top near yPosParm,
            // and step down by fontSizeParm per line: at size 10 the lines sit at yPos + 8, yPos +
            // 18 and yPos + 28.
            currentGraphics.drawString(
                    lines[i],
                    xPosParm,
                    yPosParm + (int) (0.8 * fontSizeParm) + i * fontSizeParm);
          }
          break;
        case CENTER:
          for (int i = 0; i < numLines; i++) {
            // Each line is shifted left by half its own width, so lines of different lengths are
            // each centred on xPosParm.
            iMetric = metrics.stringWidth(lines[i]);
            currentGraphics.drawString(
                    lines[i],
                    xPosParm - iMetric / 2,
                    yPosParm + (int) (0.8 * fontSizeParm) + i * fontSizeParm);
          }
          break;
        case RIGHT:
          for (int i = 0; i < numLines; i++) {
            // Each line is shifted left by its full width so that it ends at xPosParm.
            iMetric = metrics.stringWidth(lines[i]);
            currentGraphics.drawString(
                    lines[i],
                    xPosParm - iMetric,
                    yPosParm + (int) (0.8 * fontSizeParm) + i * fontSizeParm);
          }
      }
    } else if (svgRoot != null) {
      // Draw text as SVG
      for (int i = 0; i < numLines; i++) {
        // SVG lines are aligned by text-anchor rather than measured widths, and they name the
        // generic sans-serif family, not the loaded display font.
        final Element lineElemt = new Element("text", SVGNS);
        lineElemt.setAttribute("x",Integer.toString(xPosParm));
        // y is written as a float string: yPos 10, size 10, first line gives 18.0.
        lineElemt.setAttribute(
                "y", Float.toString(yPosParm + (int) (0.8 * fontSizeParm) + i * fontSizeParm));
        lineElemt.setAttribute("font-family", "sans-serif");
        lineElemt.setAttribute("font-size", Float.toString(fontSizeParm));
        switch (alignmentParm) {
          case LEFT:
            lineElemt.setAttribute("text-anchor", "start");
            break;
          case CENTER:
            lineElemt.setAttribute("text-anchor", "middle");
            break;
          case RIGHT:
            lineElemt.setAttribute("text-anchor", "end");
            break;
        }
        lineElemt.setAttribute("fill", toHexColor(colorParm));
        lineElemt.setText(lines[i]);
        svgRoot.addContent(lineElemt);
      }
    } else if (drawingCanvas != null) {
      // DrawingML output puts all drawn lines into one text box, one paragraph per line, with
      // colour and size carried in the paragraph and run properties.
      final CTWordprocessingShape shape = new CTWordprocessingShape();
      final CTNonVisualDrawingProps drawingProps = new CTNonVisualDrawingProps();
      // Name and id come from the same counter, which advances once per text box.
      drawingProps.setName("Textbox" + nextShapeId);
      drawingProps.setId(nextShapeId++);
      shape.setCNvPr(drawingProps);

      final CTNonVisualDrawingShapeProps nonVisProps = new CTNonVisualDrawingShapeProps();
      nonVisProps.setTxBox(true);
      shape.setCNvSpPr(nonVisProps);
      // The size is floored to whole half-points after scaling, then converted back to unscaled
      // units for measuring: size 9.5 at wpcScale 0.8 gives italicSize 15 (7.5 points) and
      // halfSize 15 / 2 / 0.8 = 9.375.
      final int italicSize = (int)Math.floor(2.0 * fontSizeParm * wpcScale);
      final float halfSize = (float)italicSize / 2f / wpcScale;
      // Box width is the widest line at that size converted to EMU; it is measured over the whole
      // content, including any lines beyond the cap.
      final long textWidth = (long)((float)getTextWidth(contentParm, halfSize) * emuPerUnit);
      final CTShapeProperties shapeProps = new CTShapeProperties();
      final CTTransform2D transform2D = new CTTransform2D();
      CTPoint2D point2D = new CTPoint2D();
      // The box's left edge moves left by half or all of its width for CENTER and RIGHT, mirroring
      // the Graphics2D placement.
      switch (alignmentParm) {
        case LEFT:
          point2D.setX((long) ((float) xPosParm * emuPerUnit));
          break;
        case CENTER:
          point2D.setX(((long) ((float) xPosParm * emuPerUnit)) - textWidth / 2L);
          break;
        case RIGHT:
          point2D.setX(((long) ((float) xPosParm * emuPerUnit)) - textWidth);
          break;
      }
      // The box top is yPosParm itself, with no 0.8 baseline shift; the zero insets set below
      // place the first line at the top edge.
      point2D.setY((long) ((float) yPosParm * emuPerUnit));
      transform2D.setOff(point2D);
      final CTPositiveSize2D size2D = new CTPositiveSize2D();
      size2D.setCx(textWidth);
      // Height is the content's total line count times the unscaled fontSizeParm, in EMU.
      size2D.setCy((long) ((float) lines.length * fontSizeParm * emuPerUnit));
      transform2D.setExt(size2D);
      shapeProps.setXfrm(transform2D);
      final CTPresetGeometry2D geometry2D = new CTPresetGeometry2D();
      // A rectangle with no fill and no outline, so only the text is visible.
      geometry2D.setPrst(STShapeType.RECT);
      geometry2D.setAvLst(new CTGeomGuideList());
      shapeProps.setPrstGeom(geometry2D);
      shapeProps.setNoFill(new CTNoFillProperties());
      final CTLineProperties lineProps = new CTLineProperties();
      lineProps.setNoFill(new CTNoFillProperties());
      shapeProps.setLn(lineProps);
      shape.setSpPr(shapeProps);

      final CTTextboxInfo textBox = shapeFactory.createCTTextboxInfo();
      final CTTxbxContent content = new CTTxbxContent();
      final PPr pprops = wmlFactory.createPPr();
      final PPrBase.PStyle paragraphStyle = wmlFactory.createPPrBasePStyle();
      // Alignment is expressed only through a named paragraph style; no explicit justification is
      // set on the paragraph.
      switch (alignmentParm) {
        case LEFT:
          paragraphStyle.setVal("diagramtextleft");
          break;
        case CENTER:
          paragraphStyle.setVal("diagramtextcentered");
          break;
        case RIGHT:
          paragraphStyle.setVal("diagramtextright");
      }
      pprops.setPStyle(paragraphStyle);
      final ParaRPr pRunProps = wmlFactory.createParaRPr();
      // One colour object is shared by the paragraph mark properties and every run.
      final org.docx4j.wml.Color color = dmlSrgbColor(wmlFactory, colorParm);
      pRunProps.setColor(color);
      // WordprocessingML sizes are in half-points, so italicSize is stored directly; one measure
      // object serves both the plain and complex-script sizes.
      final HpsMeasure fontSize = wmlFactory.createHpsMeasure();
      fontSize.setVal(BigInteger.valueOf(italicSize));
      pRunProps.setSz(fontSize);
      pRunProps.setSzCs(fontSize);
      pprops.setRPr(pRunProps);
      final PPrBase.Spacing spacing = new PPrBase.Spacing();
      // Exact line spacing is in twentieths of a point: italicSize 15 gives 150, which is 7.5
      // points and equal to the font size, so lines are packed with no extra leading.
      spacing.setLine(BigInteger.valueOf(italicSize * 10));
      spacing.setLineRule(STLineSpacingRule.EXACT);
      pprops.setSpacing(spacing);
      // As with the PPr above, this single RPr is attached to every run below, so all lines share
      // the same property objects.
      final RPr rProps = wmlFactory.createRPr();
      rProps.setColor(color);
      rProps.setSz(fontSize);
      rProps.setSzCs(fontSize);
      // Each drawn line becomes its own paragraph holding one run and one text node.
      for (int i = 0; i < numLines; i++) {
        final P w_p = wmlFactory.createP();
        w_p.setPPr(pprops);
        final R w_r = wmlFactory.createR();
        w_r.setRPr(rProps);
        final Text w_t = wmlFactory.createText();

        w_t.setValue(lines[i]);
        w_r.getContent().add(w_t);
        w_p.getContent().add(w_r);
        content.getContent().add(w_p);
      }
      textBox.setTxbxContent(content);
      shape.setTxbx(textBox);

      // Zero insets, no wrapping and overflow allowed both ways let the text run past the box
      // instead of reflowing, and the shape is set to resize to fit its text.
      final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
      bodyProps.setLIns(0);
      bodyProps.setTIns(0);
      bodyProps.setRIns(0);
      bodyProps.setBIns(0);
      bodyProps.setWrap(STTextWrappingType.NONE);
      bodyProps.setHorzOverflow(STTextHorzOverflowType.OVERFLOW);
      bodyProps.setVertOverflow(STTextVertOverflowType.OVERFLOW);
      final CTPresetTextShape presetTextShape = new CTPresetTextShape();
      presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
      bodyProps.setPrstTxWarp(presetTextShape);
      bodyProps.setSpAutoFit(new CTTextShapeAutofit());
      shape.setBodyPr(bodyProps);
      // Shapes are appended to the canvas content in call order.
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
    // The count is returned even when no output target is set.
    return numLines;
  }

  /** draw a multi-line text item fitting in a specified rectangle */
  public static int drawMultilineText(
          final String contentParm,
          final int xPosParm,
          final int yPosParm,
          final Color colorParm,
          final TextAlign alignmentParm,
          final float fontSizeParm,
          final int widthParm,
          final int heightParm) {
    // Null or empty content draws nothing and returns zero.
    if (contentParm == null) return 0;
    if (contentParm.isEmpty()) return 0;
    final String[] lines = contentParm.split("\n");
    final int numLines = lines.length;

    // shrink the font size to fit the rectangle if required
    final double textWidth = getTextWidth(contentParm, fontSizeParm);
    float effFontSize = fontSizeParm;
    if (textWidth > widthParm) {
      effFontSize = (int) Math.floor(fontSizeParm * widthParm / textWidth);
    }
    // If the lines still overflow heightParm, the size becomes heightParm divided by the line
    // count in integer division: height 20 with 3 lines at size 8 needs 24, so the size drops to
    // 6.
    if (numLines * effFontSize > heightParm) {
      effFontSize = heightParm / numLines;
    }
    // The full line count is passed as the cap, so every line is drawn at the reduced size.
    drawMultilineText(contentParm, xPosParm, yPosParm, colorParm, alignmentParm, effFontSize, numLines);
    return numLines;
  }

  /** draw a text item horizontally with vertical offset, may be rotated about (xPos, yPos) */
  public static int drawText(
      final String contentParm,
      final int xPosParm,
      final int yPosParm,
      final int xOffsetParm,
      final int yOffsetParm,
      final Color colorParm,
      final TextAlign alignmentParm,
      final float fontSizeParm,
      final double angleParm) {
    // Null or empty content draws nothing and returns 0.
    if (contentParm == null) return 0;
    if (contentParm.isEmpty()) return 0;
    if (currentGraphics != null) {
      // yBase places the baseline the vertical offset plus 0.8 of the size below yPosParm: offset
      // 5 at size 10 gives 13.
      final int yBase = yOffsetParm + (int) (0.8 * fontSizeParm);
      currentGraphics.setColor(colorParm);
      final Font font = fontForSize(fontSizeParm);
      currentGraphics.setFont(font);
      // The transform is saved before rotating and restored after drawing, so the rotation does
      // not carry into later calls on the shared context.
      final AffineTransform original = currentGraphics.getTransform();
      // angleParm is in radians and the rotation turns about (xPosParm, yPosParm), so the x and y
      // offsets turn with the text.
      if (angleParm != 0.0f) {
        final AffineTransform transform =
            AffineTransform.getRotateInstance(angleParm, (double) xPosParm, (double) yPosParm);
        currentGraphics.transform(transform);
      }
      // Width is measured with the same font as the drawing; for content containing newlines it is
      // the widest line.
      final int textWidth = maxLineWidth(contentParm, font);
      switch (alignmentParm) {
        case LEFT:
          currentGraphics.drawString(contentParm, xPosParm + xOffsetParm, yPosParm + yBase);
          break;
        case CENTER:
          currentGraphics.drawString(
              contentParm, xPosParm + xOffsetParm - textWidth / 2, yPosParm + yBase);
          break;
        case RIGHT:
          currentGraphics.drawString(
              contentParm, xPosParm + xOffsetParm - textWidth, yPosParm + yBase);
          break;
      }
      currentGraphics.setTransform(original);
      // The returned width is the pixel measurement taken with the current context's metrics.
      return textWidth;
    } else if (svgRoot != null) {
      // Draw text as SVG
      int yBase = yOffsetParm + (int) (0.8 * fontSizeParm);
      final Element textElemt = new Element("text", SVGNS);
      textElemt.setAttribute("x", Integer.toString(xPosParm + xOffsetParm));
      textElemt.setAttribute("y", Integer.toString(yPosParm + yBase));
      // SVG rotation is in degrees about the same anchor as in Graphics2D, so an angle of pi/2 is
      // written as rotate(90.0,x,y).
      if (angleParm != 0.0f) {
        textElemt.setAttribute(
            "transform",
            "rotate("
                + Double.toString(angleParm * 180.0 / Math.PI)
                + ","
                + Integer.toString(xPosParm)
                + ","
                + Integer.toString(yPosParm)
                + ")");
      }
      textElemt.setAttribute("font-family", "sans-serif");
      textElemt.setAttribute("font-size", Float.toString(fontSizeParm));
      switch (alignmentParm) {
        case LEFT:
          textElemt.setAttribute("text-anchor", "start");
          break;
        case CENTER:
          textElemt.setAttribute("text-anchor", "middle");
          break;
        case RIGHT:
          textElemt.setAttribute("text-anchor", "end");
          break;
      }
      textElemt.setAttribute("fill", toHexColor(colorParm));
      textElemt.setText(contentParm);
      svgRoot.addContent(textElemt);
      // With SVG active there is no Graphics2D, so the returned width comes from measureGraphics.
      return getTextWidth(contentParm, fontSizeParm);
    } else if (drawingCanvas != null) {
      // A DrawingML shape rotates about its own centre, so the code below computes where that
      // centre must lie after turning about (xPosParm, yPosParm) and derives the box corner from
      // it.
      final CTWordprocessingShape shape = new CTWordprocessingShape();
      final CTNonVisualDrawingProps drawingProps = new CTNonVisualDrawingProps();
      drawingProps.setName("Textbox" + nextShapeId);
      drawingProps.setId(nextShapeId++);
      shape.setCNvPr(drawingProps);

      final CTNonVisualDrawingShapeProps nonVisProps = new CTNonVisualDrawingShapeProps();
      nonVisProps.setTxBox(true);
      shape.setCNvSpPr(nonVisProps);
      // As in drawMultilineText, the size is floored to whole half-points after scaling and
      // textSize is that size back in unscaled units: size 9.5 at scale 0.8 gives 15 half-points
      // and 9.375.
      final int italicSize = (int)Math.floor(2.0 * fontSizeParm * wpcScale);
      final float textSize = (float)italicSize * 0.5f / wpcScale;
      final int textWidth =getTextWidth(contentParm, textSize);
      // The box is 1.5 times the measured text width; its extent in EMU is this widened value.
      final float textBoxWidth = (float)textWidth * 1.5f;
      final long shapeWidth = (long)(textBoxWidth * emuPerUnit);
      final CTShapeProperties shapeProps = new CTShapeProperties();
      final CTTransform2D transform2D = new CTTransform2D();
      // DrawingML rotation is in 60000ths of a degree: pi/2 radians becomes 5,400,000.
      transform2D.setRot((int) (angleParm * 180.0 / Math.PI * 60000.0));
      final CTPoint2D point2D = new CTPoint2D();


      // horizontal position of the text box centre relative to (xPos, yPos) before rotation
      double alignedX = 0.0d;
      // The box centre lies half a box width right of the offset for LEFT, half a width left for
      // RIGHT, and on it for CENTER: LEFT with offset 0 and text width 40 gives a 60-wide box
      // centred 30 right of the anchor.
      switch (alignmentParm) {
        case LEFT:
          alignedX = (double) xOffsetParm + 0.5d * (double)textBoxWidth ;
          break;
        case CENTER:
          alignedX = (double)xOffsetParm ;
          break;
        case RIGHT:
          alignedX = (double)xOffsetParm - 0.5d * (double)textBoxWidth  ;
      }
      double effectiveX;
      double effectiveY;
      // Without rotation the centre is the anchor plus the aligned offset, with the vertical part
      // being the offset plus half the text size.
      if (angleParm == 0.0d) {
        effectiveX = alignedX + (double)xPosParm;
        effectiveY = (double)yOffsetParm + 0.5d * (double)textSize + (double)yPosParm ;
      } else {
        // Otherwise the centre offset (alignedX, yOffset + textSize/2) is rotated about the anchor
        // by the usual 2D rotation, matching the Graphics2D branch: at pi/2 an offset of (30, 5)
        // becomes (-5, 30).
        final double sinTheta = Math.sin(angleParm);
        final double cosTheta = Math.cos(angleParm);
        effectiveX = cosTheta * alignedX - sinTheta * ((double)yOffsetParm + 0.5d * (double)textSize) + (double)xPosParm;
        effectiveY = sinTheta * alignedX + cosTheta * ((double)yOffsetParm + 0.5d * (double)textSize) + (double)yPosParm;
      }
      point2D.setX((long) ((float) (effectiveX - 0.5d * (double)textBoxWidth) * emuPerUnit));
      // The corner is the centre less half the box width and less a quarter of italicSize
      // vertically; 15 half-points moves it 3.75 units up.
      point2D.setY((long) ((float) (effectiveY - 0.25d * (double)italicSize) * emuPerUnit));
      transform2D.setOff(point2D);
      final CTPositiveSize2D size2D = new CTPositiveSize2D();
      size2D.setCx(shapeWidth);
      // Height is the unscaled fontSizeParm converted to EMU.
      size2D.setCy((long) (fontSizeParm * emuPerUnit));
      transform2D.setExt(size2D);
      shapeProps.setXfrm(transform2D);
      final CTPresetGeometry2D geometry2D = new CTPresetGeometry2D();
      geometry2D.setPrst(STShapeType.RECT);
      geometry2D.setAvLst(new CTGeomGuideList());
      shapeProps.setPrstGeom(geometry2D);
      shapeProps.setNoFill(new CTNoFillProperties());
      final CTLineProperties lineProps = new CTLineProperties();
      lineProps.setNoFill(new CTNoFillProperties());
      shapeProps.setLn(lineProps);
      shape.setSpPr(shapeProps);

      final CTTextboxInfo textBox = shapeFactory.createCTTextboxInfo();
      final CTTxbxContent content = new CTTxbxContent();
      final PPr pprops = wmlFactory.createPPr();
      final PPrBase.PStyle paragraphStyle = wmlFactory.createPPrBasePStyle();
      switch (alignmentParm) {
        case LEFT:
          paragraphStyle.setVal("diagramtextleft");
          break;
        case CENTER:
          paragraphStyle.setVal("diagramtextcentered");
          break;
        case RIGHT:
          paragraphStyle.setVal("diagramtextright");
      }
      pprops.setPStyle(paragraphStyle);
      final PPrBase.Spacing spacing = new PPrBase.Spacing();
      spacing.setLine(BigInteger.valueOf(italicSize * 10));
      spacing.setLineRule(STLineSpacingRule.EXACT);
      pprops.setSpacing(spacing);
      final ParaRPr pRunProps = wmlFactory.createParaRPr();
      final org.docx4j.wml.Color color = dmlSrgbColor(wmlFactory, colorParm);
      pRunProps.setColor(color);
      final HpsMeasure fontSize = wmlFactory.createHpsMeasure();
      fontSize.setVal(BigInteger.valueOf(italicSize));
      pRunProps.setSz(fontSize);
      pRunProps.setSzCs(fontSize);
      pprops.setRPr(pRunProps);
      final RPr rProps = wmlFactory.createRPr();
      rProps.setColor(color);
      rProps.setSz(fontSize);
      rProps.setSzCs(fontSize);
      final P w_p = wmlFactory.createP();
      w_p.setPPr(pprops);
      final R w_r = wmlFactory.createR();
      w_r.setRPr(rProps);
      final Text w_t = wmlFactory.createText();
      w_t.setValue(contentParm);
      w_r.getContent().add(w_t);
      w_p.getContent().add(w_r);
      content.getContent().add(w_p);
      textBox.setTxbxContent(content);
      shape.setTxbx(textBox);

      final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
      bodyProps.setLIns(0);
      bodyProps.setTIns(0);
      bodyProps.setRIns(0);
      bodyProps.setBIns(0);
      // Unlike drawMultilineText, text wraps within the box and autofit is off, so the box keeps
      // its computed size; overflow still lets text show outside it.
      bodyProps.setWrap(STTextWrappingType.SQUARE);
      bodyProps.setHorzOverflow(STTextHorzOverflowType.OVERFLOW);
      bodyProps.setVertOverflow(STTextVertOverflowType.OVERFLOW);
      final CTPresetTextShape presetTextShape = new CTPresetTextShape();
      presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
      bodyProps.setPrstTxWarp(presetTextShape);
      bodyProps.setNoAutofit(new CTTextNoAutofit());
      shape.setBodyPr(bodyProps);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
      // Returns the width measured at the floored size, before the 1.5 widening.
      return textWidth;
    } else {
      // With no active target nothing is drawn and 0 is returned.
      return 0;
    }
  }
  /** draw a text item horizontally with vertical offset. */
  public static int drawText(
          final String contentParm,
          final int xPosParm,
          final int yPosParm,
          final Color colorParm,
          final TextAlign alignmentParm,
          final float fontSizeParm) {
    // Delegates with zero offsets and no rotation.
    return drawText(
            contentParm, xPosParm, yPosParm, 0, 0, colorParm, alignmentParm, fontSizeParm, 0.0d);
  }
  /** draw a rectangle with specified fill and stroke */
  public static void drawRect(
          final int xPosParm,
          final int yPosParm,
          final int widthParm,
          final int heightParm,
          final Color fillColorParm,
          final Color strokeColorParm,
          final float strokeWidthParm) {
    // Graphics2D fills first and strokes second so the outline lies over the fill; a null colour
    // skips its pass, and the new stroke stays set on the shared context afterwards.
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillRect(xPosParm, yPosParm, widthParm, heightParm);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawRect(xPosParm, yPosParm, widthParm, heightParm);
      }
    } else if (svgRoot != null) {
      // Draw rectangle as SVG
      final Element rectangle = new Element("rect", SVGNS);
      rectangle.setAttribute("x", Integer.toString(xPosParm));
      rectangle.setAttribute("y", Integer.toString(yPosParm));
      rectangle.setAttribute("width", Integer.toString(widthParm));
      rectangle.setAttribute("height", Integer.toString(heightParm));
      // A null fill is written as fill none; a null stroke colour leaves the stroke attributes
      // out.
      if (fillColorParm == null) {
        rectangle.setAttribute("fill", "none");
      } else {
        rectangle.setAttribute("fill", toHexColor(fillColorParm));
      }
      if (strokeColorParm != null) {
        rectangle.setAttribute("stroke", toHexColor(strokeColorParm));
        rectangle.setAttribute("stroke-width", Float.toString(strokeWidthParm));
      }
      svgRoot.addContent(rectangle);
    } else if (drawingCanvas != null) {
      // DrawingML draws the rectangle as a closed four-corner polygon, clockwise from the top-left
      // corner.
      final CTWordprocessingShape shape = polygonShape(
              new int[]{xPosParm, xPosParm + widthParm, xPosParm + widthParm, xPosParm},
              new int[]{yPosParm, yPosParm, yPosParm + heightParm, yPosParm + heightParm},
              fillColorParm,
              strokeColorParm,
              strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** draw an ellipse or circle with specified fill and stroke */
  public static void drawEllipse(
          final int xPosParm,
          final int yPosParm,
          final int horizontalDiameterParm,
          final int verticalDiameterParm,
          final Color fillColorParm,
          final Color strokeColorParm,
          final float strokeWidthParm) {
    // Both size parameters act as semi-axes: the bounding box is twice each value and centred on
    // (xPosParm, yPosParm), so 30 and 20 give a 60 by 40 ellipse.
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillOval(
                xPosParm - horizontalDiameterParm,
                yPosParm - verticalDiameterParm,
                2 * horizontalDiameterParm,
                2 * verticalDiameterParm);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawOval(
                xPosParm - horizontalDiameterParm,
                yPosParm - verticalDiameterParm,
                2 * horizontalDiameterParm,
                2 * verticalDiameterParm);
      }
    } else if (svgRoot != null) {
      // Draw ellipse as SVG
      final Element ellipse = new Element("ellipse", SVGNS);
      ellipse.setAttribute("cx", Integer.toString(xPosParm));
      ellipse.setAttribute("cy", Integer.toString(yPosParm));
      // rx and ry take the same values, giving the same size as the Graphics2D branch.
      ellipse.setAttribute("rx", Integer.toString(horizontalDiameterParm));
      ellipse.setAttribute("ry", Integer.toString(verticalDiameterParm));
      // With a null fill no fill attribute is written, so the SVG default fill applies, unlike
      // drawRect's explicit none.
      if (fillColorParm != null) {
        ellipse.setAttribute("fill", toHexColor(fillColorParm));
      }
      if (strokeColorParm != null) {
        ellipse.setAttribute("stroke", toHexColor(strokeColorParm));
        ellipse.setAttribute("stroke-width", Float.toString(strokeWidthParm));
      }
      svgRoot.addContent(ellipse);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = ellipseShape(xPosParm, yPosParm,
              horizontalDiameterParm, verticalDiameterParm, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** draw a line segment with Integer width parameter */
  public static void drawLine(
          final int xStartParm,
          final int yStartParm,
          final int xEndParm,
          final int yEndParm,
          final Color colorParm,
          final float widthParm) {
    // Builds a two-point polyline with a default BasicStroke of this width and hands it to
    // drawMultiLines.
    final int[] xEnds = new int[]{xStartParm, xEndParm};
    final int[] yEnds = {yStartParm, yEndParm};
    drawMultiLines(xEnds, yEnds, colorParm, new BasicStroke(widthParm));
  }
  /** draw a line segment with BasicStroke parameter */
  public static void drawLine(
          final int xStartParm,
          final int yStartParm,
          final int xEndParm,
          final int yEndParm,
          final Color colorParm,
          final BasicStroke strokeParm) {
    // The caller's stroke is passed on unchanged, so its dash pattern reaches every output.
    final int[] xEnds = new int[]{xStartParm, xEndParm};
    final int[] yEnds = {yStartParm, yEndParm};
    drawMultiLines(xEnds, yEnds, colorParm, strokeParm);
  }
  /** draw multiple line segments with Integer width parameter */
  public static void drawMultiLines(
          final int[] xPointsParm,
          final int[] yPointsParm,
          final Color colorParm,
          final float widthParm) {
    // Wraps the width in a default BasicStroke.
    drawMultiLines(xPointsParm, yPointsParm, colorParm, new BasicStroke(widthParm));
  }
  /** draw multiple line segments with BasicStroke parameter */
  public static void drawMultiLines(
          final int[] xPointsParm,
          final int[] yPointsParm,
          final Color colorParm,
          final BasicStroke strokeParm) {
    // Arrays of different lengths draw nothing in any output.
    if (xPointsParm.length != yPointsParm.length) return;
    if (currentGraphics != null) {
      currentGraphics.setColor(colorParm);
      // The previous stroke is restored afterwards so a dash pattern does not persist on the
      // shared context; the colour stays changed.
      final Stroke oldStroke = currentGraphics.getStroke();
      currentGraphics.setStroke(strokeParm);
      // Consecutive points are joined by separate segments; fewer than two points draw nothing.
      for (int idx = 0; idx < xPointsParm.length - 1; idx++) {
        currentGraphics.drawLine(
                xPointsParm[idx],
                yPointsParm[idx],
                xPointsParm[idx + 1],
                yPointsParm[idx + 1]);
      }
      currentGraphics.setStroke(oldStroke);
    } else if (svgRoot != null) {
      // Draw polyline as SVG
      final Element polyline = new Element("polyline", SVGNS);
      // Parameter = "x1,y1 x2,y2 x3,y3 ..."
      final StringBuilder pointStr = new StringBuilder(xPointsParm.length * 36);
      // Coordinates are written as plain integers, with a space after every pair including the
      // last.
      for (int idx = 0; idx < xPointsParm.length; idx++) {
        pointStr.append(xPointsParm[idx]);
        pointStr.append(",");
        pointStr.append(yPointsParm[idx]);
        pointStr.append(" ");
      }
      polyline.setAttribute("points", pointStr.toString());
      polyline.setAttribute("fill", "none");
      polyline.setAttribute("stroke", toHexColor(colorParm));
      // A null stroke falls back to width 1 and miter limit 4; otherwise strokeStyle supplies
      // width, miter limit, dash array and phase.
      if (strokeParm == null) {
        polyline.setAttribute("style", "stroke-width:1;stroke-miterlimit:4");
      } else {
        polyline.setAttribute("style", strokeStyle(strokeParm));
      }
      svgRoot.addContent(polyline);
    } else if (drawingCanvas != null) {
      // DrawingML gets one open custom path framed by the points' bounding box: points (10,20) and
      // (30,5) give an offset of (10,5) and an extent of 20 by 15 units, both converted to EMU.
      final CTWordprocessingShape shape = new CTWordprocessingShape();
      shape.setCNvSpPr(new CTNonVisualDrawingShapeProps());
      final CTShapeProperties shapeProps = new CTShapeProperties();
      final CTTransform2D transform2D = new CTTransform2D();
      final CTPoint2D point2D = new CTPoint2D();
      int offset = minOf(xPointsParm);
      point2D.setX((long) ((float) offset * emuPerUnit));
      offset = minOf(yPointsParm);
      point2D.setY((long) ((float) offset * emuPerUnit));
      transform2D.setOff(point2D);
      final CTPositiveSize2D size2D = new CTPositiveSize2D();
      size2D.setCx((long) ((float) (maxOf(xPointsParm) - minOf(xPointsParm)) * emuPerUnit));
      size2D.setCy((long) ((float) (maxOf(yPointsParm) - minOf(yPointsParm)) * emuPerUnit));
      transform2D.setExt(size2D);
      shapeProps.setXfrm(transform2D);
      final CTCustomGeometry2D geometry2D = new CTCustomGeometry2D();
      final CTPath2DList pathList = new CTPath2DList();
      final CTPath2D path2D = new CTPath2D();
      // Path width and height equal the frame extent, so path coordinates use the same EMU scale
      // as the frame and need no further mapping.
      path2D.setW(size2D.getCx());
      path2D.setH(size2D.getCy());
      final CTPath2DMoveTo moveTo = new CTPath2DMoveTo();
      final CTAdjPoint2D adjPoint2D = new CTAdjPoint2D();
      // Each point is stored relative to the minimum corner; minOf is evaluated again for every
      // point but always returns the same value for the same array.
      adjPoint2D.setX(Long.toString((long) ((xPointsParm[0] - minOf(xPointsParm)) * emuPerUnit)));
      adjPoint2D.setY(Long.toString((long) ((yPointsParm[0] - minOf(yPointsParm)) * emuPerUnit)));
      moveTo.setPt(adjPoint2D);
      path2D.getCloseOrMoveToOrLnTo().add(moveTo);
      for (int idx = 1; idx < xPointsParm.length; idx++) {
        final CTPath2DLineTo lineTo = new CTPath2DLineTo();
        final CTAdjPoint2D lineAdjPoint2D = new CTAdjPoint2D();
        lineAdjPoint2D.setX(
                Long.toString((long) ((xPointsParm[idx] - minOf(xPointsParm)) * emuPerUnit)));
        lineAdjPoint2D.setY(
                Long.toString((long) ((yPointsParm[idx] - minOf(yPointsParm)) * emuPerUnit)));
        lineTo.setPt(lineAdjPoint2D);
        path2D.getCloseOrMoveToOrLnTo().add(lineTo);
      }
      // No close element is added, so the path stays open like the other outputs' polylines.
      path2D.setStroke(true);
      pathList.getPath().add(path2D);
      geometry2D.setPathLst(pathList);
      shapeProps.setCustGeom(geometry2D);
      final CTLineProperties lineProps = new CTLineProperties();
      // Line width is scaled by emuPerUnit like the coordinates, so lines thin along with a
      // scaled-down canvas.
      lineProps.setW((int) (strokeParm.getLineWidth() * emuPerUnit));
      final CTSolidColorFillProperties solidFill = new CTSolidColorFillProperties();
      solidFill.setSrgbClr( srgbColor( dmlFactory, colorParm));
      lineProps.setSolidFill(solidFill);
      // Java dash lengths are divided by the line width, then multiplied by 10 and emuPerUnit:
      // width 2 with dash 6 gives 3, then 381,000 at scale 1.
      final float[] dashes = strokeParm.getDashArray();
      if (dashes != null) {
        final CTDashStopList customDash = new CTDashStopList();
        final List<CTDashStop> dashStops = customDash.getDs();
        // dash and gap values are taken in pairs
        for (int i = 1; i < dashes.length; i++) {
          final float dash = dashes[i - 1] / strokeParm.getLineWidth();
          final float gap = dashes[i++] / strokeParm.getLineWidth();
          final CTDashStop dashStop = new CTDashStop();
          dashStop.setD((int) (dash * 10f * emuPerUnit));
          dashStop.setSp((int) (gap * 10f * emuPerUnit));
          dashStops.add(dashStop);
        }
        lineProps.setCustDash(customDash);
      }
      shapeProps.setLn(lineProps);
      shape.setSpPr(shapeProps);

      final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
      final CTPresetTextShape presetTextShape = new CTPresetTextShape();
      presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
      bodyProps.setPrstTxWarp(presetTextShape);
      bodyProps.setSpAutoFit(new CTTextShapeAutofit());
      shape.setBodyPr(bodyProps);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }

  /** Draw a logic AND gate symbol */
  public static void drawAND(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // The symbol fills a 40 by 40 square with (xPosParm, yPosParm) at the top centre: a
    // half-circle of radius 20 centred at yPos + 20 over a 40 by 20 rectangle.
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        // fillArc fills a pie from 0 to 180 degrees, which is the upper half of the circle on
        // screen.
        currentGraphics.fillArc(xPosParm - 20, yPosParm + 20 - 20, 40, 40, 0, 180);
        currentGraphics.fillRect(xPosParm - 20, yPosParm + 20, 40, 20);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        // The outline draws the arc, both sides and the base but no line across the join, so the
        // arc and rectangle read as one shape.
        currentGraphics.drawArc(xPosParm - 20, yPosParm + 20 - 20, 40, 40, 0, 180);
        currentGraphics.drawLine(xPosParm - 20, yPosParm + 20, xPosParm - 20, yPosParm + 40);
        currentGraphics.drawLine(xPosParm + 20, yPosParm + 20, xPosParm + 20, yPosParm + 40);
        currentGraphics.drawLine(xPosParm - 20, yPosParm + 40, xPosParm + 20, yPosParm + 40);
      }
    } else if (svgRoot != null) {
      // Draw logic gate as SVG
      final Element gate = new Element("path", SVGNS);
      // The SVG path starts at the apex and uses two cubic curves for the quarter circles, with
      // control points 11 units along each tangent for radius 20, then the left side, base and
      // right side.
      gate.setAttribute(
          "d",
          "M "
              + Integer.toString(xPosParm)
              + " "
              + Integer.toString(yPosParm)
              + " C "
              + Integer.toString(xPosParm - 11)
              + " "
              + Integer.toString(yPosParm)
              + " "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 9)
              + " "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 20)
              + " L "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 40)
              + " L "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 40)
              + " L "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 20)
              + " C "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 9)
              + " "
              + Integer.toString(xPosParm + 11)
              + " "
              + Integer.toString(yPosParm)
              + " "
              + Integer.toString(xPosParm)
              + " "
              + Integer.toString(yPosParm)
              + " z ");
      if (fillColorParm != null) {
        gate.setAttribute("fill", toHexColor(fillColorParm));
      }
      if (strokeColorParm != null) {
        gate.setAttribute("stroke", toHexColor(strokeColorParm));
        gate.setAttribute("stroke-width", Float.toString(strokeWidthParm));
      }
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      // The DrawingML frame is the same 40-unit square at (xPos - 20, yPos); the path starts at
      // the left end of the arc, (0, 20).
      final CTWordprocessingShape shape = new CTWordprocessingShape();
      shape.setCNvSpPr(new CTNonVisualDrawingShapeProps());
      final CTShapeProperties shapeProps = new CTShapeProperties();
      final CTTransform2D transform2D = new CTTransform2D();
      final CTPoint2D point2D = new CTPoint2D();
      point2D.setX((long) ((float) (xPosParm - 20) * emuPerUnit));
      point2D.setY((long) ((float) yPosParm * emuPerUnit));
      transform2D.setOff(point2D);
      final CTPositiveSize2D size2D = new CTPositiveSize2D();
      size2D.setCx((long) (40 * emuPerUnit));
      size2D.setCy((long) (40 * emuPerUnit));
      transform2D.setExt(size2D);
      shapeProps.setXfrm(transform2D);
      final CTCustomGeometry2D geometry2D = new CTCustomGeometry2D();
      final CTPath2DList pathList = new CTPath2DList();
      final CTPath2D path2D = new CTPath2D();
      path2D.setW(size2D.getCx());
      path2D.setH(size2D.getCy());
      final CTPath2DMoveTo moveTo = new CTPath2DMoveTo();
      final CTAdjPoint2D adjPoint2D = new CTAdjPoint2D();
      adjPoint2D.setX(Long.toString((long) (0 * emuPerUnit)));
      adjPoint2D.setY(Long.toString((long) (20 * emuPerUnit)));
      moveTo.setPt(adjPoint2D);
      path2D.getCloseOrMoveToOrLnTo().add(moveTo);
      // DrawingML angles are in 60000ths of a degree and run clockwise with y downward: starting
      // at 180 degrees, the left point, a 180-degree sweep passes over the top to (40, 20).
      final CTPath2DArcTo arcTo = new CTPath2DArcTo();
      arcTo.setHR(Long.toString((long) (20 * emuPerUnit)));
      arcTo.setWR(Long.toString((long) (20 * emuPerUnit)));
      arcTo.setStAng(Integer.toString(3 * 3600000));
      arcTo.setSwAng(Integer.toString(3 * 3600000));
      path2D.getCloseOrMoveToOrLnTo().add(arcTo);
      // The path then goes down the right side, across the base, and the close element returns up
      // the left side.
      final CTPath2DLineTo lineTo1 = new CTPath2DLineTo();
      final CTAdjPoint2D point1 = new CTAdjPoint2D();
      point1.setX(Long.toString((long) (40 * emuPerUnit)));
      point1.setY(Long.toString((long) (40 * emuPerUnit)));
      lineTo1.setPt(point1);
      path2D.getCloseOrMoveToOrLnTo().add(lineTo1);
      final CTPath2DLineTo lineTo2 = new CTPath2DLineTo();
      final CTAdjPoint2D point2 = new CTAdjPoint2D();
      point2.setX(Long.toString((long) (0 * emuPerUnit)));
      point2.setY(Long.toString((long) (40 * emuPerUnit)));
      lineTo2.setPt(point2);
      path2D.getCloseOrMoveToOrLnTo().add(lineTo2);
      final CTPath2DClose close = new CTPath2DClose();
      path2D.getCloseOrMoveToOrLnTo().add(close);
      path2D.setStroke(true);
      pathList.getPath().add(path2D);
      geometry2D.setPathLst(pathList);
      shapeProps.setCustGeom(geometry2D);
      // Unlike the other shape builders, the stroke colour is not null-checked here.
      if (fillColorParm != null) {
        final CTSolidColorFillProperties fill = new CTSolidColorFillProperties();
        fill.setSrgbClr( srgbColor(dmlFactory, fillColorParm));
        shapeProps.setSolidFill(fill);
      }
      final CTLineProperties lineProps = new CTLineProperties();
      // Outline width is scaled by emuPerUnit like the geometry.
      lineProps.setW((int) (strokeWidthParm * emuPerUnit));
      final CTSolidColorFillProperties strokeFill = new CTSolidColorFillProperties();
      strokeFill.setSrgbClr( srgbColor(dmlFactory, strokeColorParm));
      lineProps.setSolidFill(strokeFill);
      shapeProps.setLn(lineProps);
      shape.setSpPr(shapeProps);

      final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
      final CTPresetTextShape presetTextShape = new CTPresetTextShape();
      presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
      bodyProps.setPrstTxWarp(presetTextShape);
      bodyProps.setSpAutoFit(new CTTextShapeAutofit());
      shape.setBodyPr(bodyProps);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Draw a logic OR gate symbol */
  public static void drawOR(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // side arc radius (25.625) rounded up, and the arc sweep angle in degrees
    final int gapRadius = (int) Math.ceil(25.625);
    // angleDeg is about 77.3 degrees and arcAngle its ceiling, 78; DrawingML uses the exact angle,
    // while Graphics2D arcs need whole degrees.
    final double angleDeg = Math.asin(0.975609756097561) * 180.0d / Math.PI;
    final int arcAngle = (int) Math.ceil(angleDeg);
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        // The side arcs are pies on circles of radius 26: the left one centred at (xPos + 6, yPos
        // + 26) sweeping 78 degrees clockwise from its left point, the right one centred at (xPos
        // - 6, yPos + 26) sweeping 78 degrees anticlockwise from its right point, so both end near
        // the apex.
        currentGraphics.fillArc(xPosParm - 20, yPosParm, 2 * gapRadius, 2 * gapRadius, 180, -arcAngle);
        currentGraphics.fillArc(xPosParm - 2 * gapRadius + 20, yPosParm, 2 * gapRadius, 2 * gapRadius, 0, arcAngle);
        // A 40 by 15 rectangle fills the lower body from yPos + 25 down to the base.
        currentGraphics.fillRect(xPosParm - 20, yPosParm + 25, 40, 15);
        // The base is hollowed by painting the upper half of a 40 by 14 ellipse centred on yPos +
        // 40 in white over the fill.
        currentGraphics.setColor(Color.white);
        currentGraphics.fillArc(xPosParm - 20, yPosParm + 40 - 7, 40, 14, 0, 180);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawArc(xPosParm - 20, yPosParm, 2 * gapRadius, 2 * gapRadius, 180, -arcAngle);
        currentGraphics.drawArc(xPosParm - 2 * gapRadius + 20, yPosParm, 2 * gapRadius, 2 * gapRadius, 0, arcAngle);
        currentGraphics.drawLine(xPosParm - 20, yPosParm + 25, xPosParm - 20, yPosParm + 40);
        currentGraphics.drawLine(xPosParm + 20, yPosParm + 25, xPosParm + 20, yPosParm + 40);
        // The outline repeats both arcs, the two sides and the same half-ellipse for the concave
        // base.
        currentGraphics.drawArc(xPosParm - 20, yPosParm + 40 - 7, 40, 14, 0, 180);
      }
    } else if (svgRoot != null) {
      // Draw logic gate as SVG
      final Element gate = new Element("path", SVGNS);
      // The SVG path runs from the apex down the left curve and side, across the base with a curve
      // whose control points at yPos + 30 lift its middle to yPos + 32.5, then up the right side
      // and curve back to the apex.
      gate.setAttribute(
          "d",
          "M "
              + Integer.toString(xPosParm)
              + " "
              + Integer.toString(yPosParm)
              + " C "
              + Integer.toString(xPosParm)
              + " "
              + Integer.toString(yPosParm)
              + " "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 25 - 14)
              + " "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 25)
              + " L "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 40)
              + " C "
              + Integer.toString(xPosParm - 20)
              + " "
              + Integer.toString(yPosParm + 30)
              + " "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 30)
              + " "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 40)
              + " L "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 25)
              + " C "
              + Integer.toString(xPosParm + 20)
              + " "
              + Integer.toString(yPosParm + 25 - 14)
              + " "
              + Integer.toString(xPosParm)
              + " "
              + Integer.toString(yPosParm)
              + " "
              + Integer.toString(xPosParm)
              + " "
              + Integer.toString(yPosParm)
              + " z ");
      if (fillColorParm != null) {
        gate.setAttribute("fill", toHexColor(fillColorParm));
      }
      if (strokeColorParm != null) {
        gate.setAttribute("stroke", toHexColor(strokeColorParm));
        gate.setAttribute("stroke-width", Float.toString(strokeWidthParm));
      }
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = new CTWordprocessingShape();
      shape.setCNvSpPr(new CTNonVisualDrawingShapeProps());
      final CTShapeProperties shapeProps = new CTShapeProperties();
      final CTTransform2D transform2D = new CTTransform2D();
      final CTPoint2D point2D = new CTPoint2D();
      // The DrawingML frame is the 40-unit square at (xPos - 20, yPos); the path starts at the top
      // of the left side, (0, 25).
      point2D.setX((long) ((float) (xPosParm - 20) * emuPerUnit));
      point2D.setY((long) ((float) yPosParm * emuPerUnit));
      transform2D.setOff(point2D);
      final CTPositiveSize2D size2D = new CTPositiveSize2D();
      size2D.setCx((long) (40 * emuPerUnit));
      size2D.setCy((long) (40 * emuPerUnit));
      transform2D.setExt(size2D);
      shapeProps.setXfrm(transform2D);
      final CTCustomGeometry2D geometry2D = new CTCustomGeometry2D();
      final CTPath2DList pathList = new CTPath2DList();
      final CTPath2D path2D = new CTPath2D();
      path2D.setW(size2D.getCx());
      path2D.setH(size2D.getCy());
      final CTPath2DMoveTo moveTo = new CTPath2DMoveTo();
      final CTAdjPoint2D adjPoint2D = new CTAdjPoint2D();
      adjPoint2D.setX(Long.toString((long) (0 * emuPerUnit)));
      adjPoint2D.setY(Long.toString((long) (25 * emuPerUnit)));
      moveTo.setPt(adjPoint2D);
      path2D.getCloseOrMoveToOrLnTo().add(moveTo);
      // The first arc has radius 25.625 and sweeps the exact angle clockwise from 180 degrees,
      // rising from the left side toward the apex.
      final CTPath2DArcTo arcTo1 = new CTPath2DArcTo();
      arcTo1.setHR(Long.toString((long) (25.625f * emuPerUnit)));
      arcTo1.setWR(Long.toString((long) (25.625f * emuPerUnit)));
      arcTo1.setStAng( Integer.toString(3 * 3600000) );
      arcTo1.setSwAng(Integer.toString( (int) (angleDeg * 60000) ));
      path2D.getCloseOrMoveToOrLnTo().add(arcTo1);
      // The second arc uses the rounded radius 26 and starts at 360 degrees minus the angle, so
      // its sweep ends at 360 degrees, its rightmost point, descending to the right side.
      final CTPath2DArcTo arcTo2 = new CTPath2DArcTo();
      arcTo2.setHR(Long.toString((long) (gapRadius * emuPerUnit)));
      arcTo2.setWR(Long.toString((long) (gapRadius * emuPerUnit)));
      arcTo2.setStAng( Integer.toString( (int) (60000 * (360.0d -angleDeg)) ) );
      arcTo2.setSwAng( Integer.toString( (int) (angleDeg * 60000) ) );
      path2D.getCloseOrMoveToOrLnTo().add(arcTo2);
      // A line down the right side to the base corner (40, 40).
      final CTPath2DLineTo lineTo2 = new CTPath2DLineTo();
      final CTAdjPoint2D point2 = new CTAdjPoint2D();
      point2.setX(Long.toString((long) (40 * emuPerUnit)));
      point2.setY(Long.toString((long) (40 * emuPerUnit)));
      lineTo2.setPt(point2);
      path2D.getCloseOrMoveToOrLnTo().add(lineTo2);
      // The base arc has horizontal radius 20 and vertical radius 7 and sweeps -180 degrees from
      // its rightmost point, anticlockwise over the top, ending at (0, 40); the close then returns
      // up the left side.
      final CTPath2DArcTo arcTo3 = new CTPath2DArcTo();
      arcTo3.setHR(Long.toString((long) (7 * emuPerUnit)));
      arcTo3.setWR(Long.toString((long) (20 * emuPerUnit)));
      arcTo3.setStAng(Integer.toString(0));
      arcTo3.setSwAng(Integer.toString(-3 * 3600000));
      path2D.getCloseOrMoveToOrLnTo().add(arcTo3);
      final CTPath2DClose close = new CTPath2DClose();
      path2D.getCloseOrMoveToOrLnTo().add(close);
      path2D.setStroke(true);
      pathList.getPath().add(path2D);
      geometry2D.setPathLst(pathList);
      shapeProps.setCustGeom(geometry2D);
      if (fillColorParm != null) {
        final CTSolidColorFillProperties fill = new CTSolidColorFillProperties();
        fill.setSrgbClr( srgbColor(dmlFactory, fillColorParm));
        shapeProps.setSolidFill(fill);
      }
      final CTLineProperties lineProps = new CTLineProperties();
      lineProps.setW((int) (strokeWidthParm * emuPerUnit));
      final CTSolidColorFillProperties strokeFill = new CTSolidColorFillProperties();
      strokeFill.setSrgbClr(srgbColor(dmlFactory, strokeColorParm));
      lineProps.setSolidFill(strokeFill);
      shapeProps.setLn(lineProps);
      shape.setSpPr(shapeProps);

      final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
      final CTPresetTextShape presetTextShape = new CTPresetTextShape();
      presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
      bodyProps.setPrstTxWarp(presetTextShape);
      bodyProps.setSpAutoFit(new CTTextShapeAutofit());
      shape.setBodyPr(bodyProps);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Draw a logic INHIBIT gate symbol */
  public static void drawINHIBIT(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A hexagon 40 wide and 40 tall with pointed top and bottom on xPosParm and vertical sides
    // from yPos + 6 to yPos + 34.
    final int[] xPoints = {
      xPosParm, xPosParm + 20, xPosParm + 20, xPosParm, xPosParm - 20, xPosParm - 20
    };
    final int[] yPoints = {
      yPosParm, yPosParm + 6, yPosParm + 34, yPosParm + 40, yPosParm + 34, yPosParm + 6
    };
    // All three outputs use the same six vertices: a Graphics2D polygon, an SVG path, or a closed
    // DrawingML custom path.
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillPolygon(xPoints, yPoints, 6);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawPolygon(xPoints, yPoints, 6);
      }
    } else if (svgRoot != null) {
      // Draw logic gate as SVG
      final Element gate = polygonElement(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = polygonShape(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Draw a logic TRANSFERIN gate symbol */
  public static void drawTRANSFERIN(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A triangle with its apex at (xPosParm, yPosParm) and a 40-wide base at yPos + 40.
    final int[] xPoints = {xPosParm, xPosParm + 20, xPosParm - 20};
    final int[] yPoints = {yPosParm, yPosParm + 40, yPosParm + 40};
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillPolygon(xPoints, yPoints, 3);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawPolygon(xPoints, yPoints, 3);
       }
    } else if (svgRoot != null) {
        // Draw logic gate as SVG
      final Element gate = polygonElement(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = polygonShape(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Draw a logic NOT gate symbol */
  public static void drawNOT(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A bubble of radius 4 sits at the top, centred at yPos + 4, and the triangle's apex starts at
    // its bottom, yPos + 8.
    final int circleRadius = 4;
    final int circleCenterYPos = yPosParm + circleRadius;
    final int[] xPoints = {xPosParm, xPosParm + 20, xPosParm - 20};
    final int[] yPoints = {yPosParm + 8, yPosParm + 40, yPosParm + 40};
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillPolygon(xPoints, yPoints, 3);
        // The bubble is drawn after the triangle in each pass, so it lies over the apex.
        currentGraphics.fillOval(xPosParm - 4, yPosParm, 8, 8);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawPolygon(xPoints, yPoints, 3);
        currentGraphics.drawOval(xPosParm - 4, yPosParm, 8, 8);
      }
    } else if (svgRoot != null) {
      // Draw logic gate as SVG
      final Element gate = polygonElement(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      svgRoot.addContent(gate);
      final Element circle = new Element("circle", SVGNS);
      circle.setAttribute("cx", Integer.toString(xPosParm));
      circle.setAttribute("cy", Integer.toString(circleCenterYPos));
      circle.setAttribute("r", Integer.toString(circleRadius));
      if (fillColorParm != null) {
        circle.setAttribute("fill", toHexColor(fillColorParm));
      }
      if (strokeColorParm != null) {
        circle.setAttribute("stroke", toHexColor(strokeColorParm));
        circle.setAttribute("stroke-width", Float.toString(strokeWidthParm));
      }
      svgRoot.addContent(circle);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape triangleShape = polygonShape(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(triangleShape);
      // Two shapes are added, the triangle and then the bubble as an ellipse with equal radii.
      final CTWordprocessingShape circleShape = ellipseShape(xPosParm, circleCenterYPos, circleRadius, circleRadius,
              fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(circleShape);
    }
  }
  /** Draw a logic TRANSFEROUT gate symbol */
  public static void drawTRANSFEROUT(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A 7-unit stub runs right from the anchor through drawLine, in the stroke colour and through
    // whichever output is active, before the head is drawn.
    drawLine(xPosParm, yPosParm, xPosParm + 7, yPosParm, strokeColorParm, strokeWidthParm);
    // The head is a triangle from xPos + 7 to a point at xPos + 14, 10 units tall and centred on
    // yPosParm.
    final int[] xPoints = {xPosParm + 7, xPosParm + 14, xPosParm + 7};
    final int[] yPoints = {yPosParm - 5, yPosParm, yPosParm + 5};
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillPolygon(xPoints, yPoints, 3);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawPolygon(xPoints, yPoints, 3);
      }
    } else if (svgRoot != null) {
        // Draw logic gate as SVG
      final Element gate = polygonElement(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = polygonShape(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** draw a logic basic event symbol */
  public static void drawBASIC(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A circle of diameter 40 hanging below (xPosParm, yPosParm); yTop holds the centre row, yPos
    // + 20, which SVG and DrawingML need, while Graphics2D uses the bounding box directly.
    int diameter = 40;
    int yTop = yPosParm + diameter / 2;
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillOval(xPosParm - diameter / 2, yPosParm, diameter, diameter);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawOval(xPosParm - diameter / 2, yPosParm, diameter, diameter);
      }
    } else if (svgRoot != null) {
      // Draw basic event as SVG
      final Element circle = new Element("circle", SVGNS);
      circle.setAttribute("cx", Integer.toString(xPosParm));
      circle.setAttribute("cy", Integer.toString(yTop));
      // The radius is 20 from integer halving of the diameter.
      circle.setAttribute("r", Integer.toString(diameter / 2));
      if (fillColorParm != null) {
        circle.setAttribute("fill", toHexColor(fillColorParm));
      }
      if (strokeColorParm != null) {
        circle.setAttribute("stroke", toHexColor(strokeColorParm));
        circle.setAttribute("stroke-width", Float.toString(strokeWidthParm));
      }
      svgRoot.addContent(circle);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = ellipseShape(xPosParm, yTop, diameter / 2, diameter / 2,
              fillColorParm, strokeColorParm, strokeWidthParm );
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Draw a fault tree conditional event symbol */
  public static void drawCONDITION(
          final int xPosParm,
          final int yPosParm,
          final Color fillColorParm,
          final Color strokeColorParm,
          final float strokeWidthParm) {
    // Delegates to drawEllipse with semi-axes 30 and 20 centred 20 below the anchor, so the
    // ellipse spans xPos - 30 to xPos + 30 and yPos to yPos + 40.
    drawEllipse(
            xPosParm,
            yPosParm + 20,
            30,
            20,
            fillColorParm,
            strokeColorParm,
            strokeWidthParm);
  }
  /** draw a logic undeveloped event symbol */
  public static void drawUNDEVELOPED(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A diamond 80 wide and 40 tall with its top vertex at the anchor and side vertices at yPos +
    // 20.
    final int[] xPoints = {xPosParm, xPosParm + 40, xPosParm, xPosParm - 40};
    final int[] yPoints = {yPosParm, yPosParm + 20, yPosParm + 40, yPosParm + 20};
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillPolygon(xPoints, yPoints, 4);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawPolygon(xPoints, yPoints, 4);
      }
    } else if (svgRoot != null) {
      // Draw symbol as SVG
      final Element gate = polygonElement(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = polygonShape(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** draw a logic house event symbol */
  public static void drawHOUSE(
      final int xPosParm,
      final int yPosParm,
      final Color fillColorParm,
      final Color strokeColorParm,
      final float strokeWidthParm) {
    // A pentagon with the roof peak at the anchor, eaves at yPos + 20 on either side, and a
    // 40-wide base at yPos + 40.
    final int[] xPoints = {xPosParm, xPosParm + 20, xPosParm + 20, xPosParm - 20, xPosParm - 20};
    final int[] yPoints = {yPosParm, yPosParm + 20, yPosParm + 40, yPosParm + 40, yPosParm + 20};
    if (currentGraphics != null) {
      if (fillColorParm != null) {
        currentGraphics.setColor(fillColorParm);
        currentGraphics.fillPolygon(xPoints, yPoints, 5);
      }
      if (strokeColorParm != null) {
        currentGraphics.setColor(strokeColorParm);
        currentGraphics.setStroke(new BasicStroke(strokeWidthParm));
        currentGraphics.drawPolygon(xPoints, yPoints, 5);
      }
    } else if (svgRoot != null) {
      // Draw symbol as SVG
      final Element gate = polygonElement(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      svgRoot.addContent(gate);
    } else if (drawingCanvas != null) {
      final CTWordprocessingShape shape = polygonShape(xPoints, yPoints, fillColorParm, strokeColorParm, strokeWidthParm);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Draw a Markov state symbol */
  public static void drawState(
          final int xPos,
          final int yPos,
          final Color fillColor,
          final Color strokeColor,
          final float strokeWidth ) {
    // In all three outputs the strokeColor argument paints the disc and fillColor the outline; a
    // null for either skips that part.
    if (currentGraphics != null) {
      if (strokeColor != null) {
        currentGraphics.setColor(strokeColor);
        // The circle has radius stateRadius, 28, and is centred on (xPos, yPos).
        currentGraphics.fillOval(xPos - stateRadius, yPos - stateRadius, 2 * stateRadius, 2 * stateRadius);
      }
      if (fillColor != null) {
        currentGraphics.setColor(fillColor);
        currentGraphics.setStroke(new BasicStroke(strokeWidth));
        currentGraphics.drawOval(xPos - stateRadius, yPos - stateRadius, 2 * stateRadius, 2 * stateRadius);
      }
    } else if (svgRoot != null) {
      // Draw state as SVG
      final Element circle = new Element("circle", SVGNS);
      circle.setAttribute("cx", Integer.toString(xPos));
      circle.setAttribute("cy", Integer.toString(yPos));
      circle.setAttribute("r", Integer.toString(stateRadius));
      if (strokeColor != null) {
        circle.setAttribute("fill", toHexColor(strokeColor));
      }
      if (fillColor != null) {
        circle.setAttribute("stroke", toHexColor(fillColor));
        circle.setAttribute("stroke-width", Float.toString(strokeWidth));
      }
      svgRoot.addContent(circle);
    } else if (drawingCanvas != null) {
      // strokeColor goes to ellipseShape as the fill and fillColor as the outline, the same
      // pairing as the other two branches.
      final CTWordprocessingShape shape = ellipseShape(xPos, yPos, stateRadius, stateRadius,
              strokeColor, fillColor, strokeWidth);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Arrows for use in Markov diagrams : lines clipped and arrowheads attached according to direction. */
  public static void drawArrowMarkov(
          final int xStart,
          final int yStart,
          final int xEnd,
          final int yEnd,
          final Color color,
          final float strokeWidth,
          final ArrowDirections direction ) {
    // arrows are clipped back from circle center by presumed stateRadius
    final double length = Math.hypot((double) (xEnd -xStart), (double) (yEnd - yStart));
    // Unit direction of the line; coincident endpoints give a length of 0 and NaN components.
    final double cosTheta = (double) (xEnd - xStart) / length;
    final double sinTheta = (double) (yEnd - yStart) / length;
    // Both ends move inward by stateRadius so the line stops at the state circles: from (0,0) to
    // (100,0) it runs from (28,0) to (72,0). For lines shorter than 56 the adjusted ends cross
    // over.
    final double adjustedXSrc = (double) xStart + cosTheta * (double) stateRadius;
    final double adjustedYSrc = (double) yStart + sinTheta * (double) stateRadius;
    final double adjustedXTgt = (double) xEnd - cosTheta * (double) stateRadius;
    final double adjustedYTgt = (double) yEnd - sinTheta * (double) stateRadius;
    // Arm offsets are 8.66 back along the line and 5 to either side, giving arms about 10 long:
    // for a rightward line, the tip at (72,0) gets arms to (63.34,-5) and (63.34,5) before
    // truncation to int.
    final double armCosTheta = cosTheta * 8.66d;
    final double armSinTheta = sinTheta * 8.66d;
    final double armXMinus = armCosTheta - sinTheta * 5.0d;
    final double armYMinus = armSinTheta + cosTheta * 5.0d;
    final double armXPlus = armCosTheta + sinTheta * 5.0d;
    final double armYPlus = armSinTheta - cosTheta * 5.0d;
    if (currentGraphics != null) {
      currentGraphics.setColor(color);
      currentGraphics.setStroke(new BasicStroke(strokeWidth));
      // The int casts truncate toward zero rather than round.
      currentGraphics.drawLine(
              (int) adjustedXSrc,
              (int) adjustedYSrc,
              (int) adjustedXTgt,
              (int) adjustedYTgt);
      // TGT and BOTH draw a head at the end pointing along the line; SRC and BOTH add one at the
      // start with the arms mirrored forward.
      if (direction == ArrowDirections.TGT || direction == ArrowDirections.BOTH) {
        currentGraphics.drawLine(
                (int) adjustedXTgt,
                (int) adjustedYTgt,
                (int) (adjustedXTgt - armXMinus),
                (int) (adjustedYTgt - armYMinus));
        currentGraphics.drawLine(
                (int) adjustedXTgt,
                (int) adjustedYTgt,
                (int) (adjustedXTgt - armXPlus),
                (int) (adjustedYTgt - armYPlus));
      }
      if (direction == ArrowDirections.SRC || direction == ArrowDirections.BOTH) {
        currentGraphics.drawLine(
                (int) adjustedXSrc,
                (int) adjustedYSrc,
                (int) (adjustedXSrc + armXMinus),
                (int) (adjustedYSrc + armYMinus));
        currentGraphics.drawLine(
                (int) adjustedXSrc,
                (int) adjustedYSrc,
                (int) (adjustedXSrc + armXPlus),
                (int) (adjustedYSrc + armYPlus));
      }
    } else if (svgRoot != null) {
      // Draw line as SVG
      final Element lineToDrawXstart = lineElement(
              (int) adjustedXSrc,
              (int) adjustedYSrc,
              (int) adjustedXTgt,
              (int) adjustedYTgt,
              color,
              strokeWidth );
      // SVG draws the shaft and each arm as separate line elements, the shaft first, then the
      // start head, then the end head.
      svgRoot.addContent(lineToDrawXstart);
      if (direction == ArrowDirections.SRC || direction == ArrowDirections.BOTH) {
        final Element lineElement = lineElement(
                (int) adjustedXSrc,
                (int) adjustedYSrc,
                (int) (adjustedXSrc + armXMinus),
                (int) (adjustedYSrc + armYMinus),
                color,
                strokeWidth );
        svgRoot.addContent(lineElement);
        final Element line2XStart = lineElement(
                (int) adjustedXSrc,
                (int) adjustedYSrc,
                (int) (adjustedXSrc + armXPlus),
                (int) (adjustedYSrc + armYPlus),
                color,
                strokeWidth );
        svgRoot.addContent(line2XStart);
      }
      if (direction == ArrowDirections.TGT || direction == ArrowDirections.BOTH) {
        final Element lineElement = lineElement(
                (int) adjustedXTgt,
                (int) adjustedYTgt,
                (int) (adjustedXTgt - armXMinus),
                (int) (adjustedYTgt - armYMinus),
                color,
                strokeWidth );
        svgRoot.addContent(lineElement);
        final Element line2XEnd = lineElement(
                (int) adjustedXTgt,
                (int) adjustedYTgt,
                (int) (adjustedXTgt - armXPlus),
                (int) (adjustedYTgt - armYPlus),
                color,
                strokeWidth );
        svgRoot.addContent(line2XEnd);
      }
    } else if (drawingCanvas != null) {
      // DrawingML uses one connector with built-in arrow ends instead of separate arm lines,
      // between the same clipped endpoints.
      final CTWordprocessingShape shape =
              arrowShape( (int) adjustedXSrc, (int) adjustedYSrc, (int) adjustedXTgt, (int)adjustedYTgt,
                      color, strokeWidth, direction);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Arrows :  line and arrowhead. */
  public static void drawArrow(
          final int xStart,
          final int yStart,
          final int xEnd,
          final int yEnd,
          final Color color,
          final float strokeWidth,
          final ArrowDirections direction ) {
    // Same head geometry as drawArrowMarkov, but the line runs between the given points with no
    // clipping.
    final double length = Math.hypot(xEnd -xStart, yEnd - yStart);
    final double cosTheta = (double) (xEnd - xStart) / length;
    final double sinTheta = (double) (yEnd - yStart) / length;
    final double armCosTheta = cosTheta * 8.66d;
    final double armSinTheta = sinTheta * 8.66d;
    final double armXMinus = armCosTheta - sinTheta * 5.0d;
    final double armYMinus = armSinTheta + cosTheta * 5.0d;
    final double armXPlus = armCosTheta + sinTheta * 5.0d;
    final double armYPlus = armSinTheta - cosTheta * 5.0d;
    if (currentGraphics != null) {
      currentGraphics.setColor(color);
      currentGraphics.setStroke(new BasicStroke(strokeWidth));
      currentGraphics.drawLine(xStart, yStart, xEnd, yEnd);
      if (direction == ArrowDirections.TGT || direction == ArrowDirections.BOTH) {
        currentGraphics.drawLine(xEnd, yEnd, (int) (xEnd - armXMinus), (int) (yEnd - armYMinus));
        currentGraphics.drawLine(xEnd, yEnd, (int) (xEnd - armXPlus), (int) (yEnd - armYPlus));
      }
      if (direction == ArrowDirections.SRC || direction == ArrowDirections.BOTH) {
        currentGraphics.drawLine(xStart, yStart, (int) (xStart + armXMinus), (int) (yStart + armYMinus));
        currentGraphics.drawLine(xStart, yStart, (int) (xStart + armXPlus), (int) (yStart + armYPlus));
      }
    } else if (svgRoot != null) {
      // Draw line as SVG
      final Element lineAsSeen = lineElement(xStart, yStart, xEnd, yEnd, color, strokeWidth);
      // The shaft is added first, then the start head and the end head as separate line elements.
      svgRoot.addContent(lineAsSeen);
      if (direction == ArrowDirections.SRC || direction == ArrowDirections.BOTH) {
        final Element lineElement = lineElement(
                xStart,
                yStart,
                (int) (xStart + armXMinus),
                (int) (yStart + armYMinus),
                color,
                strokeWidth );
        svgRoot.addContent(lineElement);
        final Element line2XStart = lineElement(
                xStart,
                yStart,
                (int) (xStart + armXPlus),
                (int) (yStart + armYPlus),
                color,
                strokeWidth );
        svgRoot.addContent(line2XStart);
      }
      if (direction == ArrowDirections.TGT || direction == ArrowDirections.BOTH) {
        final Element lineElement = lineElement(
                xEnd,
                yEnd,
                (int) (xEnd - armXMinus),
                (int) (yEnd - armYMinus),
                color,
                strokeWidth );
        svgRoot.addContent(lineElement);
        final Element line2Xend = lineElement(
                xEnd,
                yEnd,
                (int) (xEnd - armXPlus),
                (int) (yEnd - armYPlus),
                color,
                strokeWidth );
        svgRoot.addContent(line2Xend);
      }
    } else if (drawingCanvas != null) {
      // The connector runs between the unclipped points.
      final CTWordprocessingShape shape =
              arrowShape( xStart, yStart, xEnd, yEnd, color, strokeWidth, direction);
      drawingCanvas.getWspOrPicOrContentPart().add(shape);
    }
  }
  /** Set a current clipping rectangle */
  public static void setClipRect(
          final int xPosParm,
          final int yPosParm,
          final int widthParm,
          final int heightParm) {
    // Graphics2D only records the rectangle, which drawPolyline applies and then clears around
    // each series; with DrawingML active the call does nothing.
    if (currentGraphics != null) {
      clipRect = new Rectangle(xPosParm, yPosParm, widthParm, heightParm);
    } else if (svgRoot != null) {
      // Define the clipping path as SVG
      final Element defElemt = new Element("defs", SVGNS);
      final Element clipPath = new Element("clipPath", SVGNS);
      clipPath.setAttribute("id", "cp");
      final Element rectangle = new Element("rect", SVGNS);
      rectangle.setAttribute("x", Integer.toString(xPosParm));
      rectangle.setAttribute("y", Integer.toString(yPosParm));
      rectangle.setAttribute("width", Integer.toString(widthParm));
      rectangle.setAttribute("height", Integer.toString(heightParm));
      clipPath.addContent(rectangle);
      defElemt.addContent(clipPath);
      svgRoot.addContent(defElemt);
    }
  }
  /** draw a polyline for series data, clipped to the current clipping rectangle */
  public static void drawPolyline(
          final double[] xAxisValues,
          final double[] yAxisValues,
          final int seriesIdx,
          final int plotPoints,
          final double xValLeft,
          final double xScale,
          final double yScale,
          final int ordinate,
          final int yAxisZeroRef,
          final Color color,
          final int width,
          final BasicStroke stroke) {
    // Indices run from seriesIdx through plotPoints inclusive, so both arrays need at least
    // plotPoints + 1 entries; nothing is drawn unless plotPoints exceeds seriesIdx.
    if (plotPoints <= seriesIdx) return;
    // skip leading NaN values
    int offset = 0;
    // Leading NaN values are skipped, and a series that is NaN to the end of the array draws
    // nothing: with seriesIdx 0, values NaN, NaN, 3, 4 and plotPoints 3, drawing starts at index 2
    // with two points.
    while (Double.isNaN(yAxisValues[seriesIdx + offset])) {
      offset++;
      if (seriesIdx + offset >= yAxisValues.length) return;
    }
    // abscissa is the pixel column of the first real value, so every point lands at ordinate plus
    // xScale times its x distance from the value at seriesIdx.
    final int abscissa = ordinate + (int) (xScale * (xAxisValues[seriesIdx + offset] - xAxisValues[seriesIdx]));
    final int firstIdx = seriesIdx + offset;
    // A first real value at or beyond plotPoints draws nothing.
    if (firstIdx >= plotPoints) return;
    // Only Graphics2D and SVG outputs are handled here; with a DrawingML canvas active no series
    // is drawn.
    if (currentGraphics != null) {
      // One slot per index from firstIdx through plotPoints.
      int[] xPoints = new int[plotPoints - firstIdx + 1];
      int[] yPoints = new int[plotPoints - firstIdx + 1];
      // offsetWidth centres the thickened band on the data: width 3 gives -1, so the passes below
      // draw at rows -1, 0 and +1 around it.
      final double offsetWidth = -0.5d * (double) (width - 1);
      for (int idx = firstIdx; idx <= plotPoints; idx++) {
        xPoints[idx - firstIdx] = abscissa + (int) (xScale * (xAxisValues[idx] - xAxisValues[firstIdx]));
        // At the first NaN after the start, the arrays are cut to the points already computed and
        // the loop ends, so later data is not drawn.
        if (Double.isNaN(yAxisValues[idx])) {
          // stop at the first gap in the data
          int[] xTemp = new int[idx - firstIdx];
          int[] yTemp = new int[idx - firstIdx];
          for (int idx2 = 0; idx2 < xTemp.length; idx2++) {
            xTemp[idx2] = xPoints[idx2];
            yTemp[idx2] = yPoints[idx2];
          }
          xPoints = xTemp;
          yPoints = yTemp;
          break;
          }
        // The y value is offset by xValLeft, scaled by yScale, shifted by offsetWidth and then
        // added to yAxisZeroRef.
        yPoints[idx - firstIdx] =
              yAxisZeroRef + (int) (offsetWidth + (yScale * (yAxisValues[idx] - xValLeft)));
        // Rows are clamped to the range -10000 to 10000; a computed row of 250000 becomes 10000.
        if (yPoints[idx - firstIdx] < -10000) {
          yPoints[idx - firstIdx] = -10000;
        }
        if (yPoints[idx - firstIdx] > 10000) {
          yPoints[idx - firstIdx] = 10000;
        }
      } // end for plotPoints
      currentGraphics.setColor(color);
      final Stroke oldStroke = currentGraphics.getStroke();
      if (stroke != null) currentGraphics.setStroke(stroke);
      // The stored rectangle clips this series only; a null clipRect means no clipping.
      currentGraphics.setClip(clipRect);
      currentGraphics.drawPolyline(xPoints, yPoints, xPoints.length);
      // Each extra pass moves every y value down one row in place and redraws, so width 3 draws
      // three adjacent polylines and width 1 or less draws once.
      for (int thickening = 2; thickening <= width; thickening++) {
        for (int idx = 0; idx < xPoints.length; idx++) {
          yPoints[idx]++;
        }
        currentGraphics.drawPolyline(xPoints, yPoints, xPoints.length);
      }
      // The clip is cleared and the previous stroke restored so later drawing is unaffected; the
      // colour stays set.
      currentGraphics.setClip(null);
      currentGraphics.setStroke(oldStroke);
    } else if (svgRoot != null) {
      // Draw polyline as SVG
      final Element polyline = new Element("polyline", SVGNS);
      // Parameter = "x1,y1 x2,y2 x3,y3 ..."
      final StringBuilder pointStr = new StringBuilder((plotPoints - firstIdx + 1) * 36);
      // SVG writes unrounded double coordinates in a single polyline, without offsetWidth,
      // clamping or thickening passes, and stops at the first NaN.
      for (int idx = firstIdx; idx <= plotPoints; idx++) {
        pointStr.append(
                abscissa + xScale * (xAxisValues[idx] - xAxisValues[firstIdx]));
        pointStr.append(",");
        if (Double.isNaN(yAxisValues[idx])) {
          pointStr.append(" ");
          break;
          } else {
          pointStr.append(yAxisZeroRef + yScale * (yAxisValues[idx] - xValLeft));
          pointStr.append(" ");
        }
      }
      polyline.setAttribute("points", pointStr.toString());
      polyline.setAttribute("fill", "none");
      polyline.setAttribute("stroke", toHexColor(color));
      if (stroke == null) {
        polyline.setAttribute("style", "stroke-width:1;stroke-miterlimit:4");
      } else {
        polyline.setAttribute("style", strokeStyle(stroke));
      }
      // Clipping relies on the cp definition that a prior setClipRect call adds to the same SVG
      // root.
      polyline.setAttribute("clip-path", "url(#cp)");
      svgRoot.addContent(polyline);
    }
  }

  //--- private methods

  private static Font fontForSize(final float fontSizeParm) {
    // Exact float comparison returns a cached font for 9, 9.5, 10, 11 and 12; any other size, such
    // as 8.75, is derived from font10 on each call.
    if (fontSizeParm == 9f) return font9;
    if (fontSizeParm == 9.5f) return font9Point5;
    if (fontSizeParm == 10f) return font10;
    if (fontSizeParm == 11f) return font11;
    if (fontSizeParm == 12f) return font12;
    return font10.deriveFont(fontSizeParm);
  }
  /**  get that maximum line width of a multiline string */
  private static int maxLineWidth(final String contentParm, final Font fontParm) {
    if (contentParm == null) return 0;
    if (contentParm.isEmpty()) return 0;
    final String[] lines = contentParm.split("\n");
    FontMetrics metrics;
    // Metrics come from the active Graphics2D when there is one, so its rendering hints apply;
    // otherwise from the hidden measuring canvas.
    if (currentGraphics == null) {
      metrics = measureGraphics.getFontMetrics(fontParm);
    } else {
      metrics = currentGraphics.getFontMetrics(fontParm);
    }
    int iMetric;
    // Lines are measured separately and the widest wins, so a newline never adds to the width.
    int result = 0;
    for (final String line : lines) {
      iMetric = metrics.stringWidth(line);
      if (iMetric > result) result = iMetric;
    }
    return result;
  }
  /** find the minimum value in an array of ints */
  private static int minOf(final int[] array) {
    // An empty array returns Integer.MAX_VALUE.
    int result = Integer.MAX_VALUE;
    for (int i = 0; i < array.length; i++) {
      if (array[i] < result) result = array[i];
    }
    return result;
  }
  /** find the maximum value in an array of ints */
  private static int maxOf(final int[] array) {
    // An empty array returns Integer.MIN_VALUE.
    int result = Integer.MIN_VALUE;
    for (int i = 0; i < array.length; i++) {
      if (array[i] > result) result = array[i];
    }
    return result;
  }
  /** convert a java.awt.Color to a hex-string color */
  private static String toHexColor(final Color colorParm) {
    // A null colour yields the literal string null, which callers write into the attribute as is.
    if (colorParm == null) {
      return "null";
    }
    // Channels become two lowercase hex digits each and alpha is dropped: (255,128,0) becomes
    // #ff8000.
    String redString = Integer.toHexString(colorParm.getRed());
    if (redString.length() == 1) {
      redString = "0" + redString;
    }
    String greenString = Integer.toHexString(colorParm.getGreen());
    if (greenString.length() == 1) {
      greenString = "0" + greenString;
    }
    String blueString = Integer.toHexString(colorParm.getBlue());
    if (blueString.length() == 1) {
      blueString = "0" + blueString;
    }
    return "#" + redString + greenString + blueString;
  }
  /** convert a BasicStroke to its equivalent SVG style string */
  private static String strokeStyle(final BasicStroke stroke) {
    // Builds an inline SVG style from width, miter limit, dash array and dash phase:
    // BasicStroke(2) with its defaults gives
    // stroke-width:2.0;stroke-miterlimit:10.0;;stroke-dashoffset:0.0; where the empty declaration
    // stands in the dash array's place.
    String result = "";
    result += "stroke-width:" + Float.toString(stroke.getLineWidth()) + ";";
    result += "stroke-miterlimit:" + Float.toString(stroke.getMiterLimit()) + ";";
    float[] dash = stroke.getDashArray();
    // With dashes 6 and 3 the style gains stroke-dasharray:6.0,3.0 before the separating
    // semicolon.
    if (dash != null) {
      result += "stroke-dasharray:";
      for (int idx = 0; idx < dash.length; idx++) {
        if (idx > 0) {
          result += ",";
        }
        result += Float.toString(dash[idx]);
      }
    }
    result += ";";
    result += "stroke-dashoffset:" + Float.toString(stroke.getDashPhase()) + ";";
    return result;
  }
  //--- private methods for SVG

  private static Element lineElement(
          final int xStart,
          final int yStart,
          final int xEnd,
          final int yEnd,
          final Color color,
          final float strokeWidth) {
    // Integer endpoints with the colour as a hex stroke; no fill attribute is set.
    final Element aLine = new Element("line", SVGNS);
    aLine.setAttribute("x1", Integer.toString(xStart));
    aLine.setAttribute("y1", Integer.toString(yStart));
    aLine.setAttribute("x2", Integer.toString(xEnd));
    aLine.setAttribute("y2", Integer.toString(yEnd));
    aLine.setAttribute("stroke", toHexColor(color));
    aLine.setAttribute("stroke-width", Float.toString(strokeWidth));
    return aLine;
  }
  private static Element polygonElement(
          final int [] xPoints,
          final int[] yPoints,
          final Color fillColor,
          final Color strokeColor,
          final float strokeWidth){
    // Writes the points as one SVG path, M to the first point, L to each later point and z to
    // close, for example M 0 0 L 20 40 L -20 40 z; at least one point is read.
    final StringBuilder pathString = new StringBuilder();
    final Element polygon = new Element("path", SVGNS);
    pathString.append("M ");
    pathString.append(Integer.toString(xPoints[0]));
    pathString.append(" ");
    pathString.append(Integer.toString(yPoints[0]));
    for (int idx = 1; idx < xPoints.length; idx++) {
      pathString.append(" L ");
      pathString.append(Integer.toString(xPoints[idx]));
      pathString.append(" ");
      pathString.append(Integer.toString(yPoints[idx]));
    }
    pathString.append(" z ");
    polygon.setAttribute("d", pathString.toString());
    // A null colour leaves its attributes out.
    if (fillColor != null) {
      polygon.setAttribute("fill", toHexColor(fillColor));
    }
    if (strokeColor != null) {
      polygon.setAttribute("stroke", toHexColor(strokeColor));
      polygon.setAttribute("stroke-width", Float.toString(strokeWidth));
    }
    return polygon;
  }
  //--- private methods for Word

  private static org.docx4j.wml.Color dmlSrgbColor(
          final ObjectFactory wmlFactory,
          final Color colorParm) {
    // Builds a WordprocessingML run colour from toHexRgb's six hex digits; the parameter shadows
    // the field of the same name.
    final org.docx4j.wml.Color result = wmlFactory.createColor();
    result.setVal(toHexRgb(colorParm));
    return result;
  }
  private static CTSRgbColor srgbColor(
          final org.docx4j.dml.ObjectFactory dmlFactory,
          final Color colorParm) {
    // A DrawingML sRGB value in the same six-digit form, used for shape fills and outlines.
    final CTSRgbColor result = dmlFactory.createCTSRgbColor();

    result.setVal(toHexRgb(colorParm));
   return result;
  }
  private static String toHexRgb (final Color colorParm) {
    // Produces six lowercase hex digits with no # and no alpha; channels of 15 or less get a
    // leading 0, so (0,160,0) gives 00a000.
    String result = "";
    if (colorParm.getRed() > 15) {
      result = result + Integer.toHexString(colorParm.getRed());
    } else {
      result = result + "0" + Integer.toHexString(colorParm.getRed());
    }
    if (colorParm.getGreen() > 15) {
      result = result + Integer.toHexString(colorParm.getGreen());
    } else {
      result = result + "0" + Integer.toHexString(colorParm.getGreen());
    }
    if (colorParm.getBlue() > 15) {
      result = result + Integer.toHexString(colorParm.getBlue());
    } else {
      result = result + "0" + Integer.toHexString(colorParm.getBlue());
    }
    return result;
 }
  private static CTWordprocessingShape polygonShape(
          final int[] xPoints,
          final int[] yPoints,
          final Color fillColor,
          final Color strokeColor,
          final float strokeWidth) {
    // The shape frame is the points' bounding box: offset at the minimum corner and extent equal
    // to max minus min, both in EMU.
    final CTWordprocessingShape shape = new CTWordprocessingShape();
    shape.setCNvSpPr(new CTNonVisualDrawingShapeProps());
    final CTShapeProperties shapeProps = new CTShapeProperties();
    final CTTransform2D transform2D = new CTTransform2D();
    final CTPoint2D point2D = new CTPoint2D();
    int point = minOf(xPoints);
    point2D.setX((long) ((float) point * emuPerUnit));
    point = minOf(yPoints);
    point2D.setY((long) ((float) point * emuPerUnit));
    transform2D.setOff(point2D);
    final CTPositiveSize2D size2D = new CTPositiveSize2D();
    size2D.setCx((long) ((float) (maxOf(xPoints) - minOf(xPoints)) * emuPerUnit));
    size2D.setCy((long) ((float) (maxOf(yPoints) - minOf(yPoints)) * emuPerUnit));
    transform2D.setExt(size2D);
    shapeProps.setXfrm(transform2D);

    final CTCustomGeometry2D geometry2D = new CTCustomGeometry2D();
    final CTPath2DList pathList = new CTPath2DList();
    final CTPath2D path2D = new CTPath2D();
    // Path size equals the frame and each vertex is relative to the minimum corner, so the path
    // maps onto the frame one to one.
    path2D.setW(size2D.getCx());
    path2D.setH(size2D.getCy());
    final CTPath2DMoveTo moveTo = new CTPath2DMoveTo();
    final CTAdjPoint2D adjPoint2D = new CTAdjPoint2D();
    adjPoint2D.setX(Long.toString((long) ((xPoints[0] - minOf(xPoints)) * emuPerUnit)));
    adjPoint2D.setY(Long.toString((long) ((yPoints[0] - minOf(yPoints)) * emuPerUnit)));
    moveTo.setPt(adjPoint2D);
    path2D.getCloseOrMoveToOrLnTo().add(moveTo);
    for (int idx = 1; idx < xPoints.length; idx++) {
      final CTPath2DLineTo lineTo = new CTPath2DLineTo();
      final CTAdjPoint2D lineAdjPoint2D = new CTAdjPoint2D();
      lineAdjPoint2D.setX(
              Long.toString((long) ((xPoints[idx] - minOf(xPoints)) * emuPerUnit)));
      lineAdjPoint2D.setY(
              Long.toString((long) ((yPoints[idx] - minOf(yPoints)) * emuPerUnit)));
      lineTo.setPt(lineAdjPoint2D);
      path2D.getCloseOrMoveToOrLnTo().add(lineTo);
    }
    // Unlike drawMultiLines, the path is closed back to the first vertex.
    final CTPath2DClose close = new CTPath2DClose();
    path2D.getCloseOrMoveToOrLnTo().add(close);
    path2D.setStroke(true);
    pathList.getPath().add(path2D);
    geometry2D.setPathLst(pathList);
    shapeProps.setCustGeom(geometry2D);
    if (fillColor != null) {
      final CTSolidColorFillProperties fill = new CTSolidColorFillProperties();
      fill.setSrgbClr( srgbColor( dmlFactory, fillColor));
      shapeProps.setSolidFill(fill);
    }
    final CTLineProperties lineProps = new CTLineProperties();
    // The outline width is written even when strokeColor is null; then no solid line fill is set.
    lineProps.setW((int) (strokeWidth * emuPerUnit));
    if (strokeColor != null) {
      final CTSolidColorFillProperties strokeFill = new CTSolidColorFillProperties();
      strokeFill.setSrgbClr( srgbColor(dmlFactory, strokeColor));
      lineProps.setSolidFill(strokeFill);
    }
    shapeProps.setLn(lineProps);
    shape.setSpPr(shapeProps);

    final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
    final CTPresetTextShape presetTextShape = new CTPresetTextShape();
    presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
    bodyProps.setPrstTxWarp(presetTextShape);
    bodyProps.setSpAutoFit(new CTTextShapeAutofit());
    shape.setBodyPr(bodyProps);
   return shape;
  }
  private static CTWordprocessingShape ellipseShape (
          final int cxPos,
          final int cyPos,
          final int xRadius,
          final int yRadius,
          final Color fillColor,
          final Color strokeColor,
          final float strokeWidth){
    final CTWordprocessingShape shape = new CTWordprocessingShape();
    shape.setCNvSpPr(new CTNonVisualDrawingShapeProps());
    final CTShapeProperties shapeProps = new CTShapeProperties();
    final CTTransform2D transform2D = new CTTransform2D();
    final CTPoint2D point2D = new CTPoint2D();
    // The frame is the bounding box: centre (100,50) with radii 28 gives an offset of (72,22) and
    // an extent of 56 by 56 units.
    final int left = cxPos - xRadius;
    point2D.setX((long) ((float) left * emuPerUnit));
    final int top = cyPos - yRadius;
    point2D.setY((long) ((float) top * emuPerUnit));
    transform2D.setOff(point2D);
    final CTPositiveSize2D size2D = new CTPositiveSize2D();
    size2D.setCx((long) ((float) (2 * xRadius) * emuPerUnit));
    size2D.setCy((long) ((float) (2 * yRadius) * emuPerUnit));
    transform2D.setExt(size2D);
    shapeProps.setXfrm(transform2D);
    final CTCustomGeometry2D geometry2D = new CTCustomGeometry2D();
    final CTPath2DList pathList = new CTPath2DList();
    final CTPath2D path2D = new CTPath2D();
    path2D.setW(size2D.getCx());
    path2D.setH(size2D.getCy());
    final CTPath2DMoveTo moveTo = new CTPath2DMoveTo();
    final CTAdjPoint2D adjPoint2D = new CTAdjPoint2D();
    // The path starts at (2 × xRadius, yRadius) inside the frame, the ellipse's rightmost point,
    // because the arc begins where the pen stands.
    adjPoint2D.setX(Long.toString((long) (((cxPos - left) + xRadius) * emuPerUnit)));
    adjPoint2D.setY(Long.toString((long) ((cyPos - top) * emuPerUnit)));
    moveTo.setPt(adjPoint2D);
    path2D.getCloseOrMoveToOrLnTo().add(moveTo);
    final CTPath2DArcTo arcTo = new CTPath2DArcTo();
    arcTo.setWR(Long.toString((long) (xRadius * emuPerUnit)));
    arcTo.setHR(Long.toString((long) (yRadius * emuPerUnit)));
    arcTo.setStAng(Integer.toString(0));
    // From 0 degrees the arc sweeps 21,600,000 60000ths, a full 360 degrees, back to the start
    // before the close.
    arcTo.setSwAng(Integer.toString(3600000 * 6));
    path2D.getCloseOrMoveToOrLnTo().add(arcTo);
    final CTPath2DClose close = new CTPath2DClose();
    path2D.getCloseOrMoveToOrLnTo().add(close);
    path2D.setStroke(true);
    pathList.getPath().add(path2D);
    geometry2D.setPathLst(pathList);
    shapeProps.setCustGeom(geometry2D);
    if (fillColor != null) {
      final CTSolidColorFillProperties fill = new CTSolidColorFillProperties();
      fill.setSrgbClr(srgbColor(dmlFactory, fillColor));
      shapeProps.setSolidFill(fill);
    }
    final CTLineProperties lineProps = new CTLineProperties();
    lineProps.setW((int) (strokeWidth * emuPerUnit));
    if (strokeColor != null) {
      final CTSolidColorFillProperties strokeFill = new CTSolidColorFillProperties();
      strokeFill.setSrgbClr(srgbColor(dmlFactory, strokeColor));
      lineProps.setSolidFill(strokeFill);
    }
    shapeProps.setLn(lineProps);
    shape.setSpPr(shapeProps);

    final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
    final CTPresetTextShape presetTextShape = new CTPresetTextShape();
    presetTextShape.setPrst(STTextShapeType.TEXT_NO_SHAPE);
    bodyProps.setPrstTxWarp(presetTextShape);
    bodyProps.setSpAutoFit(new CTTextShapeAutofit());
    shape.setBodyPr(bodyProps);
    return shape;
  }
  private static CTWordprocessingShape arrowShape (
          final int xStart,
          final int yStart,
          final int xEnd,
          final int yEnd,
          final Color color,
          final float strokeWidth,
          final ArrowDirections direction ) {
    final CTWordprocessingShape shape = new CTWordprocessingShape();
    final CTNonVisualDrawingProps drawingProps = new CTNonVisualDrawingProps();
    // Each arrow takes a fresh id and name from the shared counter and is marked as a connector.
    drawingProps.setName("Arrow" + nextShapeId);
    drawingProps.setId(nextShapeId++);
    shape.setCNvPr(drawingProps);
    shape.setCNvCnPr(new CTNonVisualConnectorProperties());
    final CTShapeProperties shapeProps = new CTShapeProperties();
    final CTTransform2D transform2D = new CTTransform2D();
    final CTPoint2D point2D = new CTPoint2D();
    // The frame is the bounding box of the two ends, and the flips record which way the line runs:
    // (100,50) to (40,80) gives offset (40,50), extent 60 by 30, flipH true and flipV false.
    final int minX = Math.min(xStart, xEnd);
    final int minY = Math.min(yStart, yEnd);
    point2D.setX((long) ((float) minX * emuPerUnit));
    point2D.setY((long) ((float) minY * emuPerUnit));
    transform2D.setOff(point2D);
    final int maxX = Math.max(xStart, xEnd);
    final int maxY = Math.max(yStart, yEnd);
    final CTPositiveSize2D size2D = new CTPositiveSize2D();
    size2D.setCx((long) ((float) (maxX - minX) * emuPerUnit));
    size2D.setCy((long) ((float) (maxY - minY) * emuPerUnit));
    transform2D.setFlipH(xEnd < xStart);
    transform2D.setFlipV(yEnd < yStart);
    transform2D.setExt(size2D);
    shapeProps.setXfrm(transform2D);
    final CTPresetGeometry2D geometry2D = new CTPresetGeometry2D();
    // A preset straight connector runs corner to corner of the flipped frame, so no custom path is
    // needed.
    geometry2D.setPrst(STShapeType.STRAIGHT_CONNECTOR_1);
    geometry2D.setAvLst(new CTGeomGuideList());
    shapeProps.setPrstGeom(geometry2D);
    final CTLineProperties lineProps = new CTLineProperties();
    lineProps.setW((int) (strokeWidth * emuPerUnit));
    final CTSolidColorFillProperties fill = new CTSolidColorFillProperties();
    fill.setSrgbClr(srgbColor( dmlFactory, color));
    lineProps.setSolidFill(fill);
    // The start point gets the head end and the end point the tail end, each a medium-width, long
    // arrow.
    if (direction == ArrowDirections.SRC || direction == ArrowDirections.BOTH) {
      final CTLineEndProperties lineEnd = new CTLineEndProperties();
      lineEnd.setType(STLineEndType.ARROW);
      lineEnd.setW(STLineEndWidth.MED);
      lineEnd.setLen(STLineEndLength.LG);
      lineProps.setHeadEnd(lineEnd);
    }
    if (direction == ArrowDirections.TGT || direction == ArrowDirections.BOTH) {
      final CTLineEndProperties lineEnd = new CTLineEndProperties();
      lineEnd.setType(STLineEndType.ARROW);
      lineEnd.setW(STLineEndWidth.MED);
      lineEnd.setLen(STLineEndLength.LG);
      lineProps.setTailEnd(lineEnd);
    }
    shapeProps.setLn(lineProps);
    shape.setSpPr(shapeProps);

    final CTTextBodyProperties bodyProps = new CTTextBodyProperties();
    bodyProps.setSpAutoFit(new CTTextShapeAutofit());
    shape.setBodyPr(bodyProps);
    return shape;
  }

  /** Horizontal placement of text in its box. */
  public enum TextAlign {
    /**
     * The text methods map these to a Graphics2D x shift, an SVG text-anchor and a DrawingML
     * paragraph style.
     */
    LEFT, CENTER, RIGHT
  }

  /** Which ends of a line carry an arrow head. */
  public enum ArrowDirections {
    /**
     * SRC puts a head at the start point, TGT at the end, and BOTH at each end; there is no value
     * for a plain line.
     */
    SRC, TGT, BOTH
  }

  /** The 27 colours offered for model elements, shown in three rows of nine. */
  public static final class ColorPalette {
    /**
     * Opaque colours indexed by getColor and getColorIdx; slot 0, white, is getColor's fallback,
     * and slots 10 and 12 supply LightGreen and LightRed.
     */
    public static final Color[] colors = {
      Color.WHITE, new Color(224, 224, 224), new Color(192, 192, 192), new Color(128, 128, 128),
      new Color(64, 64, 64), Color.BLACK, new Color(255, 255, 204), new Color(255, 229, 204),
      new Color(255, 204, 229),
      new Color(204, 229, 255), new Color(204, 255, 204), new Color(204, 255, 255),
      new Color(255, 204, 204), new Color(229, 204, 255), new Color(255, 255, 153),
      new Color(255, 204, 153), new Color(153, 204, 255), new Color(153, 255, 153),
      new Color(0, 0, 255), new Color(0, 160, 0), new Color(0, 160, 160), new Color(255, 0, 0),
      new Color(160, 0, 160), new Color(255, 255, 0), new Color(255, 128, 0),
      new Color(0, 0, 128), new Color(128, 0, 0)
    };

    /**
     * Private, so only code within GraphDraw can create one; its static block does so once.
     */
    private ColorPalette() {}

    /**
     * The bound used by getColor and getColorIdx; 27 with the array as listed.
     */
    public static int count() {
      return colors.length;
    }
  }
}
