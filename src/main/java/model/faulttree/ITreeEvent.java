/*
 * Contract for the elements of a fault tree: copying, model and link queries, XML output, and the
 * analysis passes. The analysis passes are determineFinalBranch, determineStructureFunction,
 * determineMinimalCutsetsSIRF and determineMarkovChains.
 */
package model.faulttree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import model.CEvent.ConstructionStates;
import model.CGenericBasicEvent;
import model.CLiteralPairsList;
import model.CMarkovChains;
import model.CModel;
import model.IVisParams;
import model.faulttree.robdd.IBoolExpression;

import org.jdom2.Element;
import org.jdom2.Namespace;

import presenter.ProgressMonitor;

public interface ITreeEvent {
  ITreeEvent duplicateBranch();

  boolean isLocallyReferredEvent(ITreeEvent event);

  void getLocallyUsedGenericBasicEvents(Set gbereferences);

  boolean hasLinkTo(CModel sysModel);

  boolean containsRestorableEvents();

  void getLocalTreeEvents(ArrayList events);

  String updateGBEreferences();

  boolean isGBEused(CGenericBasicEvent gbe);

  /**
   * CTreeBasicEvent returns a copy bound to the tree, or null with a reason readable through
   * getNullReason.
   */
  ITreeEvent determineFinalBranch(ProgressMonitor pm, CFaultTree tree, String supersuffix, boolean reverseSuffix);

  /**
   * Adds every literal pair that the returned expression uses to usedEvents.
   */
  IBoolExpression determineStructureFunction(CFaultTree tree, CLiteralPairsList LPL, boolean allowNoOccRate, LinkedHashSet usedEvents);

  CDisjunctionSIRF determineMinimalCutsetsSIRF();

  CMarkovChains determineMarkovChains(ProgressMonitor pm, CFaultTree tree, CLiteralPairsList LPL);

  ITreeEvent$NullReasons getNullReason();

  boolean checkToSIRF();

  CGateEvent getParentGate();

  boolean setParentGate(CGateEvent parent);

  String getQualitativeText();

  /**
   * CTreeBasicEvent parses this from its qualitative text and uses -1 for none.
   */
  int getSL();

  String getName();

  String getDescription(String s);

  Element toElement(Namespace ns, String modelGraphName);

  boolean setOwningModel(CModel model);

  CModel getOwningModel();

  IVisParams getVisParams();

  void setVisParams(IVisParams visParams);

  ConstructionStates getStatus();

  Element getLoadElement();
}
