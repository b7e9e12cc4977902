/*
 * Keeps the drawing state of one architecture component: an ordered list of part presenters
 * (inputs, then the logic part, then outputs), each tied to a symbol, plus the component's origin,
 * orientation code, center and bounding box. The constructors take the symbols from the
 * component's saved visual-properties element, or use default symbols from the project symbol
 * file, and then call layoutParts or syncParts. layoutParts packs the symbols into columns and
 * derives center and bounds from origin and orientation. move, rotate and flip update origin,
 * center, bounds and orientation in place and then ask each part to refresh its bounds.
 * toAbsolutePoint maps part-relative points through the same orientation code, and pins are looked
 * up by part name or by exact position.
 */
package presenter;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.Conversions;
import model.architecture.CArchCompPart;
import model.architecture.CArchComponent;
import model.architecture.CArchitecture;
import model.architecture.Input;
import model.architecture.Logic;
import model.architecture.Output;
import model.architecture.Output$OutputTypes;

import org.jdom2.Element;

import view.TextOutput;
import view.TextOutput.TextCategories;

final class ArchitecturePresenter$ArchCompPresenter
{
  /**
   * The list order (inputs, logic, outputs) becomes the layout order, because layoutParts places
   * parts in list order; the final layoutParts call makes center and bounds valid when the
   * constructor returns.
   */
  ArchitecturePresenter$ArchCompPresenter(ArchitecturePresenter architecturePresenter, CArchComponent archComponent)
  {
    this.presenter = architecturePresenter;
    this.owner = architecturePresenter;
    this.orientation = 0;
    this.parts = new ArrayList();
    // partPresenters refers to the same list object as parts, so a change made through either one
    // is seen through both.
    this.partPresenters = this.parts;
    this.component = archComponent;
    Element compVisPr = this.component.getCompVisPr();
    if (compVisPr == null)
    {
      for (int i = 0; i < this.component.getNinputs(); i++)
      {
        ArchitectureSymbol symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.INPUT);
        this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getInput(i), symbol));
      }
      // Each logic iteration wraps the same getLogic() part, because no index is passed.
      for (int i = 0; i < this.component.getNlogic(); i++)
      {
        ArchitectureSymbol symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.LOGIC);
        this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getLogic(), symbol));
      }
      for (int i = 0; i < this.component.getNoutputs(); i++)
      {
        Output output = this.component.getOutput(i);
        ArchitectureSymbol symbol;
        // A SOURCE output gets the OUTPUT1 symbol and an output of any other type gets OUTPUT2.
        if (output.getType() == Output$OutputTypes.SOURCE) {
          symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.OUTPUT1);
        } else {
          symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.OUTPUT2);
        }
        this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, output, symbol));
      }
      // Without saved properties the component starts at origin (0,0), orientation 0 and a white
      // background.
      this.originX = 0;
      this.originY = 0;
      this.orientation = 0;
      this.bgColor = Color.WHITE;
    }
    else
    {
      boolean mismatch = false;
      List children = compVisPr.getChildren("symbolref", CArchitecture.ARCHNS);
      // Saved symbols are used only when the count of symbolref children equals inputs plus logic
      // plus outputs; for example 2 inputs, 1 logic and 1 output need exactly 4 children.
      if (children.size() == this.component.getNinputs() + this.component.getNlogic() + this.component.getNoutputs()) {
        for (Element child : (List<Element>)children)
        {
          String partName = child.getAttributeValue("partName");
          CArchCompPart compPart = this.component.getCompPart(partName);
          // An unknown partName stops the loop, and the parts already added are dropped below.
          if (compPart == null)
          {
            mismatch = true;
            break;
          }
          ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, compPart, child);
          this.parts.add(partPresenter);
        }
      } else {
        mismatch = true;
      }
      if (mismatch == true)
      {
        // On a mismatch the partial list is cleared and rebuilt with default symbols as in the
        // branch above, but the saved position, orientation and color below are still applied.
        this.parts.clear();
        TextOutput.addText("Warning: in component '" + this.component.getName() + "': Number of symbol references doesn't match. Using default symbols.", TextOutput.TextCategories.Warning);
        for (int i = 0; i < this.component.getNinputs(); i++)
        {
          ArchitectureSymbol symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.INPUT);
          this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getInput(i), symbol));
        }
        for (int i = 0; i < this.component.getNlogic(); i++)
        {
          ArchitectureSymbol symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.LOGIC);
          this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getLogic(), symbol));
        }
        for (int i = 0; i < this.component.getNoutputs(); i++)
        {
          Output output = this.component.getOutput(i);
          ArchitectureSymbol$SymbolTypes symbolType = output.getType() == Output$OutputTypes.SOURCE ? ArchitectureSymbol$SymbolTypes.OUTPUT1 : ArchitectureSymbol$SymbolTypes.OUTPUT2;
          ArchitectureSymbol symbol = ArchitecturePresenter.projectSymbolFile.findSymbol("", symbolType);
          this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, output, symbol));
        }
      }
      // The x and y attributes give the origin, with 100 passed to Conversions.s2i as the fallback
      // value.
      this.originX = Conversions.s2i(compVisPr.getAttributeValue("x"), 100);
      this.originY = Conversions.s2i(compVisPr.getAttributeValue("y"), 100);
      // The orientation starts at 0 and adds 4 for rot90, 2 for fliphorz and 1 for flipvert, so
      // rot90 plus flipvert gives 5.
      if (Conversions.s2b(compVisPr.getAttributeValue("rot90"), false) == true) {
        this.orientation += 4;
      }
      if (Conversions.s2b(compVisPr.getAttributeValue("fliphorz"), false) == true) {
        this.orientation += 2;
      }
      if (Conversions.s2b(compVisPr.getAttributeValue("flipvert"), false) == true) {
        this.orientation += 1;
      }
      String bgColorValue = compVisPr.getAttributeValue("bgcolor");
      if (bgColorValue == null) {
        this.bgColor = Color.WHITE;
      } else {
        // Color.decode reads forms such as "#RRGGBB" or "0x..." and throws NumberFormatException
        // for text it cannot parse.
        this.bgColor = Color.decode(bgColorValue);
      }
    }
    layoutParts();
  }
  
  /**
   * Copies orientation, color and the symbols of parts matched by name from source; origin is not
   * copied and stays 0, and center and bounds keep their zero defaults until layoutParts or update
   * runs.
   */
  ArchitecturePresenter$ArchCompPresenter(ArchitecturePresenter architecturePresenter, ArchitecturePresenter$ArchCompPresenter source, CArchComponent archComponent)
  {
    this.presenter = architecturePresenter;
    this.owner = architecturePresenter;
    this.orientation = 0;
    this.parts = new ArrayList();
    this.partPresenters = this.parts;
    this.component = archComponent;
    this.orientation = source.orientation;
    this.bgColor = source.bgColor;
    for (int i = 0; i < source.parts.size(); i++)
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter sourcePart = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)source.parts.get(i);
      // Parts are matched by name, so a source part with no part of the same name in archComponent
      // is skipped here.
      CArchCompPart compPart = archComponent.getCompPart(sourcePart.part.getPartName());
      if (compPart != null)
      {
        ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, compPart, sourcePart);
        this.parts.add(partPresenter);
      }
    }
    // syncParts removes presenters whose symbol no longer fits and appends default presenters for
    // the parts still missing.
    syncParts();
  }
  
  /**
   * The constructor call fills default parts and lays them out; those parts are then replaced by
   * copies of this presenter's symbols, matched by part name. The copy's layout is recomputed
   * after orientation and parts change.
   */
  final ArchitecturePresenter$ArchCompPresenter copyForComponent(CArchComponent archComponent)
  {
    ArchitecturePresenter$ArchCompPresenter copy = new ArchitecturePresenter$ArchCompPresenter(this.presenter, archComponent);
    // The origin is not copied, so the copy keeps the origin that the constructor read from
    // archComponent's own properties, or (0,0).
    copy.orientation = this.orientation;
    copy.bgColor = this.bgColor;
    copy.parts.clear();
    for (int i = 0; i < this.parts.size(); i++)
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter sourcePart = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)this.parts.get(i);
      CArchCompPart compPart = archComponent.getCompPart(sourcePart.part.getPartName());
      if (compPart != null)
      {
        // The new part presenter gets only the source's symbol, not the source part presenter
        // itself.
        ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(copy, compPart, sourcePart.symbol);
        copy.parts.add(partPresenter);
      }
    }
    copy.layoutParts();
    return copy;
  }
  
  /**
   * Places the part symbols either below the previous one or in a new column,
   * depending on their pin locations, then computes center and bounds for the
   * current orientation.
   */
  final void layoutParts()
  {
    // The totals track the bounding box of all placed symbols in unrotated part coordinates.
    int totalWidth = 0;
    int totalHeight = 0;
    int partX = 0;
    int partY = 0;
    int lastWidth = 0;
    int lastHeight = 0;
    ArchitectureSymbol$SymbolPinLocations previousLocation = null;
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      ArchitectureSymbol symbol = partPresenter.symbol;
      boolean stackBelow = false;
      // A LEFT-pinned symbol always goes below the previous one. RIGHT and BOTTOM symbols go below
      // after a RIGHT symbol, or when an INPUT follows a LEFT or TOP symbol. NONE goes below only
      // after a RIGHT symbol. In every other case a new column starts.
      switch (symbol.pinLocation)
      {
      case NONE: 
        if (previousLocation == ArchitectureSymbol$SymbolPinLocations.RIGHT) {
          stackBelow = true;
        }
        break;
      case LEFT: 
        stackBelow = true;
        break;
      case RIGHT: 
        if (previousLocation == ArchitectureSymbol$SymbolPinLocations.RIGHT)
        {
          stackBelow = true;
          break;
        }
        if ((previousLocation == ArchitectureSymbol$SymbolPinLocations.LEFT) && (symbol.symbolType == ArchitectureSymbol$SymbolTypes.INPUT))
        {
          stackBelow = true;
          break;
        }
        if ((previousLocation == ArchitectureSymbol$SymbolPinLocations.TOP) && (symbol.symbolType == ArchitectureSymbol$SymbolTypes.INPUT)) {
          stackBelow = true;
        }
        break;
      case BOTTOM: 
        if (previousLocation == ArchitectureSymbol$SymbolPinLocations.RIGHT)
        {
          stackBelow = true;
          break;
        }
        if ((previousLocation == ArchitectureSymbol$SymbolPinLocations.LEFT) && (symbol.symbolType == ArchitectureSymbol$SymbolTypes.INPUT))
        {
          stackBelow = true;
          break;
        }
        if ((previousLocation == ArchitectureSymbol$SymbolPinLocations.TOP) && (symbol.symbolType == ArchitectureSymbol$SymbolTypes.INPUT)) {
          stackBelow = true;
        }
        break;
      default: 
        break;
      }
      // A new column starts at the previous symbol's x plus that symbol's width. For example, two
      // LEFT inputs of 20x10 sit at (0,0) and (0,10); a following NONE logic part of 40x30 starts
      // a column at (20,0), which gives totals of 60x30.
      if (stackBelow == true)
      {
        partY += lastHeight;
        partPresenter.setPosition(partX, partY);
      }
      else
      {
        partX += lastWidth;
        partY = 0;
        partPresenter.setPosition(partX, 0);
      }
      lastWidth = symbol.width;
      lastHeight = symbol.height;
      if (partX + symbol.width > totalWidth) {
        totalWidth = partX + symbol.width;
      }
      if (partY + symbol.height > totalHeight) {
        totalHeight = partY + symbol.height;
      }
      previousLocation = symbol.pinLocation;
    }
    // Each case maps the half size (totalWidth/2, totalHeight/2) the same way toAbsolutePoint maps
    // a relative point. Codes 4 to 7 swap width and height: for a 60x30 layout at code 4, halfX=15
    // and halfY=-30. Integer division truncates, so an odd total of 31 gives 15.
    int halfX;
    int halfY;
    switch (this.orientation)
    {
    case 0: 
      halfX = totalWidth / 2;
      halfY = totalHeight / 2;
      break;
    case 1: 
      halfX = totalWidth / 2;
      halfY = -totalHeight / 2;
      break;
    case 2: 
      halfX = -totalWidth / 2;
      halfY = totalHeight / 2;
      break;
    case 3: 
      halfX = -totalWidth / 2;
      halfY = -totalHeight / 2;
      break;
    case 4: 
      halfX = totalHeight / 2;
      halfY = -totalWidth / 2;
      break;
    case 5: 
      halfX = totalHeight / 2;
      halfY = totalWidth / 2;
      break;
    case 6: 
      halfX = -totalHeight / 2;
      halfY = -totalWidth / 2;
      break;
    case 7: 
      halfX = -totalHeight / 2;
      halfY = totalWidth / 2;
      break;
    default: 
      halfX = totalWidth / 2;
      halfY = totalHeight / 2;
    }
    // The center is the origin plus the signed half size. The bounds use absolute values so that
    // left<=right and top<=bottom for every orientation.
    this.centerX = (this.originX + halfX);
    this.centerY = (this.originY + halfY);
    this.left = (this.centerX - Math.abs(halfX));
    this.right = (this.centerX + Math.abs(halfX));
    this.top = (this.centerY - Math.abs(halfY));
    this.bottom = (this.centerY + Math.abs(halfY));
    // The parts refresh only after the component's center, bounds and orientation hold their final
    // values.
    Iterator partIterator = this.parts.iterator();
    while (partIterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)partIterator.next();
      partPresenter.updateBounds();
    }
  }
  
  /**
   * Lays the parts out again after a change of the component.
   */
  final void update()
  {
    layoutParts();
  }
  
  final void move(int dx, int dy)
  {
    // The requested offset is first snapped by getGridPointNextTo. Origin, center, bounds and
    // every part are then shifted by the same snapped amount, so no new layout is needed.
    Point offset = ArchitecturePresenter.getGridPointNextTo(dx, dy);
    this.originX += offset.x;
    this.centerX += offset.x;
    this.left += offset.x;
    this.right += offset.x;
    this.originY += offset.y;
    this.centerY += offset.y;
    this.top += offset.y;
    this.bottom += offset.y;
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      partPresenter.translate(offset.x, offset.y);
    }
  }
  
  final void rotate(ArchitecturePresenter$Rotations rotation)
  {
    // (dx,dy) runs from origin to center. The center stays fixed and the origin turns 90 degrees
    // around it. For example, origin (100,100) and center (130,115) give dx=30, dy=15; LEFT moves
    // the origin to (115,145) and RIGHT moves it to (145,85).
    int dx = this.centerX - this.originX;
    int dy = this.centerY - this.originY;
    if (rotation == ArchitecturePresenter$Rotations.LEFT)
    {
      this.originX = (this.centerX - dy);
      this.originY = (this.centerY + dx);
      // For LEFT the codes cycle 0→4→3→7→0 and 1→6→2→5→1, so four left turns restore the code. The
      // RIGHT table below is the exact inverse, and an unknown code resets to 0.
      switch (this.orientation)
      {
      case 0: 
        this.orientation = 4;
        break;
      case 1: 
        this.orientation = 6;
        break;
      case 2: 
        this.orientation = 5;
        break;
      case 3: 
        this.orientation = 7;
        break;
      case 4: 
        this.orientation = 3;
        break;
      case 5: 
        this.orientation = 1;
        break;
      case 6: 
        this.orientation = 2;
        break;
      case 7: 
        this.orientation = 0;
        break;
      default: 
        this.orientation = 0;
      }
    }
    else if (rotation == ArchitecturePresenter$Rotations.RIGHT)
    {
      this.originX = (this.centerX + dy);
      this.originY = (this.centerY - dx);
      switch (this.orientation)
      {
      case 0: 
        this.orientation = 7;
        break;
      case 1: 
        this.orientation = 5;
        break;
      case 2: 
        this.orientation = 6;
        break;
      case 3: 
        this.orientation = 4;
        break;
      case 4: 
        this.orientation = 0;
        break;
      case 5: 
        this.orientation = 2;
        break;
      case 6: 
        this.orientation = 1;
        break;
      case 7: 
        this.orientation = 3;
        break;
      default: 
        this.orientation = 0;
      }
    }
    // After a quarter turn the old half height |dy| becomes the half width and |dx| becomes the
    // half height.
    this.left = (this.centerX - Math.abs(dy));
    this.right = (this.centerX + Math.abs(dy));
    this.top = (this.centerY - Math.abs(dx));
    this.bottom = (this.centerY + Math.abs(dx));
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      partPresenter.updateBounds();
    }
  }
  
  final void flip(ArchitecturePresenter$Flips flipDirection)
  {
    if (flipDirection == ArchitecturePresenter$Flips.HORIZONTAL)
    {
      // The origin x is mirrored across the center, so center 130 and origin 100 become origin
      // 160. The center and bounds do not change.
      this.originX = (this.centerX + (this.centerX - this.originX));
      // A horizontal flip swaps the code pairs 0↔2, 1↔3, 4↔6 and 5↔7, which toggles the value 2;
      // the vertical table below toggles the value 1.
      switch (this.orientation)
      {
      case 0: 
        this.orientation = 2;
        break;
      case 1: 
        this.orientation = 3;
        break;
      case 2: 
        this.orientation = 0;
        break;
      case 3: 
        this.orientation = 1;
        break;
      case 4: 
        this.orientation = 6;
        break;
      case 5: 
        this.orientation = 7;
        break;
      case 6: 
        this.orientation = 4;
        break;
      case 7: 
        this.orientation = 5;
        break;
      default: 
        this.orientation = 0;
      }
    }
    else if (flipDirection == ArchitecturePresenter$Flips.VERTICAL)
    {
      this.originY = (this.centerY + (this.centerY - this.originY));
      switch (this.orientation)
      {
      case 0: 
        this.orientation = 1;
        break;
      case 1: 
        this.orientation = 0;
        break;
      case 2: 
        this.orientation = 3;
        break;
      case 3: 
        this.orientation = 2;
        break;
      case 4: 
        this.orientation = 5;
        break;
      case 5: 
        this.orientation = 4;
        break;
      case 6: 
        this.orientation = 7;
        break;
      case 7: 
        this.orientation = 6;
        break;
      default: 
        this.orientation = 0;
      }
    }
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      partPresenter.updateBounds();
    }
  }
  
  /**
   * Returns the outPin of the first part whose name equals partName. The result is null when no
   * part matches, and also when the matching part has no outPin.
   */
  final ArchitecturePresenter$ArchCompPresenter$Pin findPrimaryPin(String partName)
  {
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      if (partPresenter.part.getPartName().equals(partName)) {
        return partPresenter.outPin;
      }
    }
    return null;
  }
  
  /**
   * Works like findPrimaryPin but returns the matching part's inPin.
   */
  final ArchitecturePresenter$ArchCompPresenter$Pin findSecondaryPin(String partName)
  {
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      if (partPresenter.part.getPartName().equals(partName)) {
        return partPresenter.inPin;
      }
    }
    return null;
  }
  
  /**
   * Only an exact coordinate match counts. Parts are checked in list order, and each part's inPin
   * is checked before its outPin, so the first hit wins.
   */
  final ArchitecturePresenter$ArchCompPresenter$Pin findPinAt(Point point)
  {
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      if ((partPresenter.inPin != null) && (partPresenter.inPin.posX == point.x) && (partPresenter.inPin.posY == point.y)) {
        return partPresenter.inPin;
      }
      if ((partPresenter.outPin != null) && (partPresenter.outPin.posX == point.x) && (partPresenter.outPin.posY == point.y)) {
        return partPresenter.outPin;
      }
    }
    return null;
  }
  
  /**
   * Removes part presenters whose part is gone or whose symbol no longer fits
   * the output type, then adds default symbols for parts without a presenter.
   */
  final void syncParts()
  {
    // Presenters are matched to model parts by identity (==), not by name, and Iterator.remove
    // lets entries be removed during the walk.
    Iterator iterator = this.parts.iterator();
    while (iterator.hasNext())
    {
      ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)iterator.next();
      boolean found = false;
      switch (partPresenter.symbol.symbolType)
      {
      case INPUT: 
        for (int i = 0; i < this.component.getNinputs(); i++) {
          if (this.component.getInput(i) == partPresenter.part)
          {
            found = true;
            break;
          }
        }
        if (found == false) {
          iterator.remove();
        }
        break;
      case OUTPUT1: 
        for (int i = 0; i < this.component.getNoutputs(); i++) {
          if (this.component.getOutput(i) == partPresenter.part)
          {
            found = true;
            // An OUTPUT1 symbol is kept only while its output is of type SOURCE. Once removed, the
            // output is appended again by the pass below with a symbol chosen from its current
            // type.
            if (this.component.getOutput(i).getType() != Output$OutputTypes.SOURCE) {
              iterator.remove();
            }
            break;
          }
        }
        if (found == false) {
          iterator.remove();
        }
        break;
      case OUTPUT2: 
        for (int i = 0; i < this.component.getNoutputs(); i++) {
          if (this.component.getOutput(i) == partPresenter.part)
          {
            found = true;
            if (this.component.getOutput(i).getType() != Output$OutputTypes.CONTACT) {
              iterator.remove();
            }
            break;
          }
        }
        if (found == false) {
          iterator.remove();
        }
        break;
      case LOGIC: 
        // The logic presenter is removed when there are zero logic parts or the logic part is a
        // different object.
        if ((this.component.getNlogic() == 0) || (this.component.getLogic() != partPresenter.part)) {
          iterator.remove();
        }
        break;
      default: 
        break;
      }
    }
    // Missing parts are appended at the end of the list, so they come after the existing parts in
    // layout order; syncParts does not call layoutParts itself.
    for (int i = 0; i < this.component.getNinputs(); i++)
    {
      Input input = this.component.getInput(i);
      boolean found = false;
      Iterator partIterator = this.parts.iterator();
      while (partIterator.hasNext())
      {
        ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)partIterator.next();
        if (partPresenter.part == input)
        {
          found = true;
          break;
        }
      }
      if (found == false) {
        this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getInput(i), ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.INPUT)));
      }
    }
    if (this.component.getNlogic() > 0)
    {
      Logic logic = this.component.getLogic();
      boolean found = false;
      Iterator partIterator = this.parts.iterator();
      while (partIterator.hasNext())
      {
        ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)partIterator.next();
        if (partPresenter.part == logic)
        {
          found = true;
          break;
        }
      }
      if (found == false) {
        this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getLogic(), ArchitecturePresenter.projectSymbolFile.findSymbol("", ArchitectureSymbol$SymbolTypes.LOGIC)));
      }
    }
    for (int i = 0; i < this.component.getNoutputs(); i++)
    {
      Output output = this.component.getOutput(i);
      boolean found = false;
      Iterator partIterator = this.parts.iterator();
      while (partIterator.hasNext())
      {
        ArchitecturePresenter$ArchCompPresenter$CompPartPresenter partPresenter = (ArchitecturePresenter$ArchCompPresenter$CompPartPresenter)partIterator.next();
        if (partPresenter.part == output)
        {
          found = true;
          break;
        }
      }
      if (found == false)
      {
        // A CONTACT output gets OUTPUT2 and any other type gets OUTPUT1.
        ArchitectureSymbol$SymbolTypes symbolType = ArchitectureSymbol$SymbolTypes.OUTPUT1;
        if (output.getType() == Output$OutputTypes.CONTACT) {
          symbolType = ArchitectureSymbol$SymbolTypes.OUTPUT2;
        }
        this.parts.add(new ArchitecturePresenter$ArchCompPresenter$CompPartPresenter(this, this.component.getOutput(i), ArchitecturePresenter.projectSymbolFile.findSymbol("", symbolType)));
      }
    }
  }
  
  /**
   * Code 1 negates y, code 2 negates x, and codes 4 to 7 swap the axes. For example, origin
   * (100,100) at code 4 maps relative (10,5) to (105,90). An unknown code is treated as 0.
   */
  final Point toAbsolutePoint(int relX, int relY)
  {
    switch (this.orientation)
    {
    case 0: 
      return new Point(this.originX + relX, this.originY + relY);
    case 1: 
      return new Point(this.originX + relX, this.originY - relY);
    case 2: 
      return new Point(this.originX - relX, this.originY + relY);
    case 3: 
      return new Point(this.originX - relX, this.originY - relY);
    case 4: 
      return new Point(this.originX + relY, this.originY - relX);
    case 5: 
      return new Point(this.originX + relY, this.originY + relX);
    case 6: 
      return new Point(this.originX - relY, this.originY - relX);
    case 7: 
      return new Point(this.originX - relY, this.originY + relX);
    }
    return new Point(this.originX + relX, this.originY + relY);
  }
  
  final CArchComponent component;
  /**
   * The origin is the absolute point that relative (0,0) maps to; it is the layout's top-left
   * corner only at orientation 0.
   */
  int originX;
  int originY;
  /**
   * The center and bounds are cached values; layoutParts computes them, and move and rotate keep
   * them in step.
   */
  int centerX;
  int centerY;
  int left;
  int right;
  int top;
  int bottom;
  // sum of 4 (rotated by 90 degrees), 2 (flipped horizontally) and 1 (flipped vertically)
  int orientation;
  /**
   * The background color comes from the bgcolor attribute, or is white when that attribute is
   * absent.
   */
  Color bgColor;
  /**
   * The list holds the part presenters in layout order.
   */
  final ArrayList parts;
  // the same list as parts, typed
  final ArrayList<ArchitecturePresenter$ArchCompPresenter$CompPartPresenter> partPresenters;
  final ArchitecturePresenter presenter;
  // the same presenter as presenter
  final ArchitecturePresenter owner;
}
