/*
 * Models a basic event placed in a fault tree, with a parent gate, a free qualitative text and the
 * reason for its last null result. The text is read and written as a data element with key 2NDLINE
 * and is parsed for a safety level. The event takes part in the tree-wide passes: final branch,
 * structure function, SIRF minimal cutsets and Markov chains. Those passes warn when the generic
 * event's condition flag disagrees with the static CGateEvent.inConditionPath. When they cannot
 * produce a result, they return null and set nullReason.
 */
package model.faulttree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import model.CBasicEvent;
import model.CBasicEvent$Partiality;
import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CLiteral;
import model.CLiteralPair;
import model.CLiteralPairsList;
import model.CMarkovChain;
import model.CMarkovChains;
import model.CModel;
import model.CSystemModel;
import model.CSystemModel.CalcValues;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.faulttree.robdd.CBoolExpression;
import model.faulttree.robdd.IBoolExpression;
import model.faulttree.robdd.IBoolExpression.Operators;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

import view.TextOutput;
import view.TextOutput.TextCategories;

public final class CTreeBasicEvent extends CBasicEvent implements ITreeEvent {
  /**
   * Source text for getSL; setQualitativeText is the path that records undo and resets results.
   */
  String qualitativeText = "";
  private CGateEvent parentGate = null;
  /**
   * Set only by methods that return null, and read back through getNullReason.
   */
  private ITreeEvent$NullReasons nullReason;

  /**
   * Copy constructor used by duplicate, duplicateBranch and the analysis passes; it copies nothing
   * of its own if the base copy failed.
   */
  private CTreeBasicEvent(CTreeBasicEvent be) {
    super(be);
    if (this.status != ConstructionStates.OK) {
      return;
    } else {
      this.qualitativeText = be.qualitativeText;
      this.parentGate = be.parentGate;
    }
  }

  public CTreeBasicEvent(CFaultTree m, CGateEvent parent, CGenericBasicEvent gbe) {
    super(m, gbe);
    if (this.status != ConstructionStates.OK) {
      return;
    } else {
      this.parentGate = parent;
    }
  }

  CTreeBasicEvent(CFaultTree m, CGateEvent parent, Element e, Namespace ns, IVisParamsLoader loader) {
    super(m, e, ns, loader);
    if (this.status != ConstructionStates.OK) {
      return;
    } else {
      this.parentGate = parent;
      // The key is compared case-insensitively, and if several 2NDLINE entries exist the last one
      // wins.
      Iterator it = e.getChildren("data", ns).iterator();

      while (it.hasNext()) {
        Element ed = (Element) it.next();
        String type = ed.getAttributeValue("key");
        if (type != null && type.toUpperCase().equals("2NDLINE")) {
          this.qualitativeText = ed.getText();
        }
      }

    }
  }

  @Override
  public final CTreeBasicEvent duplicateBranch() {
    return new CTreeBasicEvent(this);
  }

  public final CTreeBasicEvent duplicate() {
    return new CTreeBasicEvent(this);
  }

  /**
   * Marks the event unchanged after serializing. An event without a parent gate is a whole tree,
   * so its node is wrapped in a graph element carrying modelGraphName as id.
   */
  @Override
  public final Element toElement(Namespace ns, String modelGraphName) {
    Element e = super.toElement(ns, "node");
    e.setAttribute("id", modelGraphName + "-Event");
    if (!this.qualitativeText.isEmpty()) {
      Element ed = new Element("data", ns);
      ed.setAttribute("key", "2NDLINE");
      ed.setText(this.qualitativeText);
      e.addContent(ed);
    }

    this.resetChanged();
    if (this.parentGate == null) {
      Element e2 = new Element("graph", ns);
      e2.setAttribute("id", modelGraphName);
      e2.addContent(e);
      return e2;
    } else {
      return e;
    }
  }

  @Override
  public final String updateGBEreferences() {
    return super.updateGBEreference();
  }

  @Override
  public final String getQualitativeText() {
    return this.qualitativeText;
  }

  /**
   * newText must not be null. The undo record is created before the field changes so it captures
   * the old text. With no owning model, the text is still changed but the result is OP_NOT_POSS
   * without an undo record.
   */
  public final EditReturn setQualitativeText(String newText) {
    if (newText.equals(this.qualitativeText)) {
      return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
    } else {
      CTreeBasicEvent$QualitativeTextChangeUndo QTCU = new CTreeBasicEvent$QualitativeTextChangeUndo(this);
      this.qualitativeText = newText;
      this.setChanged();
      if (this.owningModel == null) {
        return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Event doesn\'t belong to any fault tree.", null);
      } else {
        if (this.owningModel.getProject().isFTQualitative()) {
          this.owningModel.resetP();
        }

        return new EditReturn(EditReturn.Editcodes.CHANGED, "", QTCU);
      }
    }
  }

  @Override
  public final boolean isLocallyReferredEvent(ITreeEvent ce) {
    return false;
  }

  @Override
  public final boolean hasLinkTo(CModel sysModel) {
    // Compares by identity with the linked system model; a non-link event is never linked.
    return this.gbe.isLink() ? this.gbe.getLinkedSystemModel() == sysModel : false;
  }

  @Override
  public final boolean containsRestorableEvents() {
    return this.getGenericBasicEvent().hasFaultTreeRestoration();
  }

  @Override
  public final void getLocalTreeEvents(ArrayList v) {
    v.add(this);
  }

  @Override
  public final void getLocallyUsedGenericBasicEvents(Set gbereferences) {
    gbereferences.add(this.gbe);
  }

  /**
   * Returns whether the parent changed; a null parent detaches without clearing owningModel.
   */
  @Override
  public final boolean setParentGate(CGateEvent parent) {
    if (parent == this.parentGate) {
      return false;
    } else {
      this.parentGate = parent;
      if (parent != null) {
        this.owningModel = parent.getOwningModel();
      }

      return true;
    }
  }

  @Override
  public final CGateEvent getParentGate() {
    return this.parentGate;
  }

  /**
   * Returns a copy bound to the given tree, or null with a reason for the null event, a missing
   * linked model or a linked model computing other values.
   */
  @Override
  public final ITreeEvent determineFinalBranch(ProgressMonitor pm, CFaultTree tree, String supersuffix, boolean reverseSuffix) {
    if (this.gbe == CGenericBasicEvent.NULL_EVENT) {
      this.nullReason = ITreeEvent$NullReasons.NULL_EVENT;
      return null;
    } else {
      if (CGateEvent.inConditionPath && !this.gbe.isCondition()) {
        TextOutput.addTextIfNew("Warning: Event " + this.gbe.getName() + " is used as condition, but condition flag isn\'t set.", TextOutput.TextCategories.Warning);
      } else if (!CGateEvent.inConditionPath && this.gbe.isCondition()) {
        TextOutput.addTextIfNew("Warning: Condition " + this.gbe.getName() + " is used at non-condition position in a fault tree.", TextOutput.TextCategories.Warning);
      }

      CTreeBasicEvent newbe = new CTreeBasicEvent(this);
      newbe.setOwningModel(tree);
      String childsuffix;
      // a trailing '#' means the suffix is combined with the suffix of the superordinate branch
      if (this.suffix.endsWith("#")) {
        childsuffix = this.suffix.substring(0, this.suffix.length() - 1);
        if (childsuffix.isEmpty()) {
          newbe.suffix = supersuffix;
        } else if (supersuffix.isEmpty()) {
          newbe.suffix = childsuffix;
        } else {
          newbe.suffix = supersuffix + "." + childsuffix;
        }
      }

      if (this.gbe.isLink()) {
        CSystemModel sysmodel = this.gbe.getLinkedSystemModel();
        if (sysmodel == null) {
          TextOutput.addText("Error: Could not find linked model \'" + this.gbe.getLinkedModelName() + "\'.", TextOutput.TextCategories.Error);
          this.nullReason = ITreeEvent$NullReasons.ERROR;
          return null;
        }

        // The calculated-value check applies only to non-temporary linked models under a parent
        // gate.
        if (!sysmodel.isTemporary() && this.parentGate != null) {
          CSystemModel.CalcValues parentcv = CGateEvent.combineCalcValues(tree.getCalcValue(), tree.getFTUnreliabilityMode());
          if (sysmodel.getCalcValue() != parentcv) {
            TextOutput.addText("Error: Model \'" + this.gbe.getLinkedModelName() + "\' doesn\'t calculate necessary value(s).", TextOutput.TextCategories.Error);
            this.nullReason = ITreeEvent$NullReasons.ERROR;
            return null;
          }
        }
      }

      return newbe;
    }
  }

  /**
   * p allows events without an occurrence rate; otherwise such an event yields null with
   * NOOCCRATE.
   */
  @Override
  public final IBoolExpression determineStructureFunction(CFaultTree tree, CLiteralPairsList LPL, boolean p, LinkedHashSet usedEvents) {
    if (CGateEvent.inConditionPath && !this.gbe.isCondition()) {
      TextOutput.addTextIfNew("Warning: Event " + this.gbe.getName() + " is used as condition, but condition flag isn\'t set.", TextOutput.TextCategories.Warning);
    } else if (!CGateEvent.inConditionPath && this.gbe.isCondition()) {
      TextOutput.addTextIfNew("Warning: Condition " + this.gbe.getName() + " is used at non-condition position in a fault tree.", TextOutput.TextCategories.Warning);
    }

    if (this.gbe.isNoOccurrenceRate() && !p) {
      this.nullReason = ITreeEvent$NullReasons.NOOCCRATE;
      return null;
    } else {
      CLiteral lit = LPL.getLiteral(this);
      // An event with a common literal becomes the OR of its own and the common normal literal,
      // and both pairs are recorded as used, the common one first.
      if (lit.commonIndex >= 0) {
        CLiteralPair lp = LPL.getLitPair(lit.index);
        CLiteralPair lpCom = LPL.getLitPair(lit.commonIndex);
        usedEvents.add(lpCom);
        usedEvents.add(lp);
        return new CBoolExpression(IBoolExpression.Operators.OR, lp.normal, lpCom.normal);
      } else {
        usedEvents.add(LPL.getLitPair(lit.index));
        return lit;
      }
    }
  }

  /**
   * With a positive common cause factor and n at most 1, returns two cutsets: this event, then a
   * copy with suffix COM marked COMMON. Otherwise it returns one cutset and marks this event ALL.
   */
  @Override
  public final CDisjunctionSIRF determineMinimalCutsetsSIRF() {
    CTreeBasicEvent comBasicEvent = new CTreeBasicEvent(this);
    CMinimalCutsetSIRF mcs = new CMinimalCutsetSIRF(comBasicEvent);
    if (!(this.gbe.getCCC() <= 0.0D) && this.getn() <= 1) {
      this.part = CBasicEvent$Partiality.SINGLE;
      CDisjunctionSIRF cdjs = new CDisjunctionSIRF(2);
      cdjs.addCutset(mcs);
      CTreeBasicEvent comBasicEvent2 = new CTreeBasicEvent(this);
      comBasicEvent2.suffix = "COM";
      comBasicEvent2.part = CBasicEvent$Partiality.COMMON;
      cdjs.addCutset(new CMinimalCutsetSIRF(comBasicEvent2));
      return cdjs;
    } else {
      this.part = CBasicEvent$Partiality.ALL;
      CDisjunctionSIRF cdjs = new CDisjunctionSIRF(1);
      cdjs.addCutset(mcs);
      return cdjs;
    }
  }

  /**
   * Builds one chain from this event's literal. Occurrence rates are included unless the generic
   * event has none, and the partiality is marked SINGLE when a common literal exists and n is at
   * most 1.
   */
  @Override
  public final CMarkovChains determineMarkovChains(ProgressMonitor pm, CFaultTree tree, CLiteralPairsList LPL) {
    if (this.gbe == CGenericBasicEvent.NULL_EVENT) {
      this.nullReason = ITreeEvent$NullReasons.NULL_EVENT;
      TextOutput.addTextIfNew("Warning: NULL event included.", TextOutput.TextCategories.Warning);
      return null;
    } else {
      if (CGateEvent.inConditionPath && !this.gbe.isCondition()) {
        TextOutput.addTextIfNew("Warning: Event " + this.gbe.getName() + " is used as condition, but condition flag isn\'t set.", TextOutput.TextCategories.Warning);
      } else if (!CGateEvent.inConditionPath && this.gbe.isCondition()) {
        TextOutput.addTextIfNew("Warning: Condition " + this.gbe.getName() + " is used at non-condition position in a fault tree.", TextOutput.TextCategories.Warning);
      }

      CLiteral lit = LPL.getLiteral(this);
      if (lit == null) {
        this.nullReason = ITreeEvent$NullReasons.ERROR;
        return null;
      } else {
        CMarkovChains cmc = new CMarkovChains();
        CMarkovChain mc = new CMarkovChain(lit, LPL, true, !this.gbe.isNoOccurrenceRate());
        if (lit.commonIndex >= 0 && this.getn() <= 1) {
          this.part = CBasicEvent$Partiality.SINGLE;
        } else {
          this.part = CBasicEvent$Partiality.ALL;
        }

        cmc.addChain(mc);
        return cmc;
      }
    }
  }

  @Override
  public final ITreeEvent$NullReasons getNullReason() {
    return this.nullReason;
  }

  /**
   * Logs an error naming the event when no valid safety level can be parsed.
   */
  @Override
  public final boolean checkToSIRF() {
    if (this.getSL() < 0) {
      TextOutput.addText("Error: In basic event " + this.gbe.getName() + "." + this.suffix + ": No safety level stated.", TextOutput.TextCategories.Error);
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns -1 if the text does not start with SAS, SIL or SL, or if the level digit is not 0 to
   * 4.
   */
  @Override
  public final int getSL() {
    String qt = this.qualitativeText.toUpperCase();
    if (!qt.startsWith("SAS") && !qt.startsWith("SIL") && !qt.startsWith("SL")) {
      return -1;
    } else {
      try {
        String s_level;
        // The digit follows the prefix, or sits one place later after a single space; e.g. "SL2"
        // and "SL 2" give 2, and "SIL 3" gives 3.
        if (qt.startsWith("SL")) {
          s_level = qt.substring(2, 3);
          if (s_level.matches(" ")) {
            s_level = qt.substring(3, 4);
          }
        } else {
          s_level = qt.substring(3, 4);
          if (s_level.matches(" ")) {
            s_level = qt.substring(4, 5);
          }
        }

        int e = Integer.valueOf(s_level).intValue();
        if (e >= 0 && e <= 4) {
          // the common part gets a higher level depending on the common cause factor
          if (this.part == CBasicEvent$Partiality.COMMON) {
            if (this.gbe.getCCC() <= 0.01D) {
              e += 2;
            } else if (this.gbe.getCCC() <= 0.1D) {
              ++e;
            }
          }

          return e;
        } else {
          return -1;
        }
      } catch (NumberFormatException | IndexOutOfBoundsException ex) {
        return -1;
      }
    }
  }
}
