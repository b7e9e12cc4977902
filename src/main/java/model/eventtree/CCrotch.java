/*
 * Models one branching point of an event tree as a condition plus an ordered list of consequences,
 * each a nested crotch or a damage: one entry per case with a residual entry last, or a single
 * entry when always is set. The XML constructor and toElement read and write the same
 * node/graph/data layout and recurse through nested crotches. Package-level edits walk down the
 * tree to the crotches that use a given condition, change their lists, and return an EditReturn
 * whose undo restores list snapshots. calcRisk and calcPathRisk weight each branch by its case
 * probability and give the residual the remaining share.
 */
package model.eventtree;

import java.util.ArrayList;
import java.util.List;

import model.CEvent;
import model.CEvent.ConstructionStates;
import model.CModel;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

import view.TextOutput;
import view.TextOutput.TextCategories;

/* ********************************************************************
* Event-tree crotch.
* A crotch corresponds to a condition. For each of a condition's cases,
* there is a node leading either to another crotch or to a consequence.
* ******************************************************************** */
public final class CCrotch extends CEvent implements IConsequence {
  /**
   * Condition whose case probabilities weight the branches; it also supplies this crotch's name
   * and description.
   */
  private CCondition condition;
  /**
   * Raw list of IConsequence: index i belongs to case i of the condition, and the last entry is
   * the residual that takes the leftover probability. It is package-visible so the undo records
   * can swap the whole list back.
   */
  ArrayList consequences;
  /**
   * When true the cases are ignored and the list holds exactly one consequence, which gets the
   * full probability.
   */
  boolean always = false;
  /**
   * Null only for the root crotch; toElement uses this to decide whether to wrap the graph in a
   * node element.
   */
  private CCrotch parentCrotch = null;
  /**
   * Largest damage risk found below this crotch by the last calcPathRisk; -1 until then.
   */
  private double maxDamageRisk = -1;


  /**
   * Copies the settings but starts with an empty list sized like the original; duplicateBranch
   * fills it with copied branches. maxDamageRisk is not copied and starts at -1.
   */
  private CCrotch(CCrotch org) {
    super(org);
    condition = org.condition;
    consequences = new ArrayList(org.consequences.size());
    always = org.always;
    parentCrotch = org.parentCrotch;
  }


  /**
   * Starts with no consequences; callers add them afterwards, as replaceCondition and
   * transposeCrotch do.
   */
  public CCrotch(CEventTree model, CCrotch parent, CCondition cond) {
    super(model);
    condition = cond;
    parentCrotch = parent;
    consequences = new ArrayList();
  }


  /**
   * Builds the crotch, and recursively its sub-crotches and damages, from a graph element whose
   * first node holds the data entries and whose other nodes are the consequences. Each error is
   * reported to LoaderInfoString and leaves status at NOK, so the caller has to check getStatus.
   */
  public CCrotch(CEventTree model, CCrotch parent, Element xmlCrotch, Namespace ns, IVisParamsLoader vpLoader) {
    super(model, xmlCrotch, ns, vpLoader);
    if(status != CEvent.ConstructionStates.OK)return;
    // Counts as failed until every check below passes; each early return keeps this status.
    status = CEvent.ConstructionStates.NOK;
    parentCrotch = parent;
    List nodeList;
    if((nodeList = xmlCrotch.getChildren("node", ns)).isEmpty()) {
      LoaderInfoString.addText("Error: graph "+xmlCrotch.getAttributeValue("id")+" has no nodes.");
      return;
    }

    Element xmlData;
    if((xmlData = ((Element)nodeList.get(0))) == null) {
      LoaderInfoString.addText("Error: In event tree "+ owningModel.getName() +", crotch has no data.");
      return;
    }

    List dataList;
    if((dataList = xmlData.getChildren("data", ns)).isEmpty()) {
      LoaderInfoString.addText("Error: In event tree "+ owningModel.getName()+", crotch has no data.");
      return;
    }

    String condName = null;
    // Keys match in any letter case, unknown keys are ignored, and a repeated key keeps its last
    // value. ALWAYS is true only for the text true in any letter case.
    for(Element data : (List<Element>) dataList) {
      String key;
      if((key = data.getAttributeValue("key")) != null) {
        switch(key.toUpperCase()) {
          case "CONDITION": {
            condName = data.getText();
            break;
          }
          case "ALWAYS": {
            always = Boolean.parseBoolean(data.getText());
            break;
          }
        }
      }
    }
    if(condName == null) {
      LoaderInfoString.addText("Error: In event tree "+ owningModel.getName()+
          ", in some crotch the condition name is missing.");
      return;
    }
    // The condition has to be known to the owning event tree already; a name is not enough to
    // create one.
    if((condition = ((CEventTree)owningModel).getCondition(condName)) == null) {
      LoaderInfoString.addText("Error: In event tree "+ owningModel.getName()+
          ", a condition named '"+condName+"' is not existing.");
      return;
    }
    // The first node is the data node, so the rest are consequences. For a condition with 2 cases,
    // a normal crotch needs 3 of them (one per case plus the residual), which makes 4 nodes in
    // all.
    int icons = nodeList.size()-1;
    if(always) {
      if(icons != 1) {
        LoaderInfoString.addText("Error: In event tree "+ owningModel.getName()+
            ", there is not exactly one consequence.");
        return;
      }
    }
    else if(icons != condition.getNCases()+1) {
      LoaderInfoString.addText("Error: In event tree "+ owningModel.getName()+
          ", number of consequences doesn't match number of cases of condition "+condition.getName()+".");
      return;
    }

    consequences = new ArrayList(icons + 2);
    for(int i = 0; i < icons; i++){
      Element xmlNode, icon;
    	// A node with a graph child is a nested crotch; a node without one is read as a damage.
    	if((icon = (xmlNode = (Element)nodeList.get(i+1)).getChild("graph",ns))!=null) {
    		if(xmlNode.getChildren("graph", ns).size() > 1) {
    			LoaderInfoString.addText("Error: node "+xmlNode.getAttributeValue("id")+" has too many graphs.");
    			return;
    		}
    		
        CCrotch crotch = new CCrotch((CEventTree)owningModel, this, icon, ns, vpLoader);
        // A failing sub-crotch aborts the whole load and leaves this crotch NOK as well.
        if(crotch.getStatus() != CEvent.ConstructionStates.OK){
          return;
        }
        consequences.add(crotch);
      } else {
        CDamage damage = new CDamage(model, this, xmlNode, ns, vpLoader);
        consequences.add(damage);
      }
    }
    status = CEvent.ConstructionStates.OK;
  }

  /**
   * Deep copy: each branch is duplicated and reparented to the new crotch, while the copy keeps
   * this crotch's parent and its condition object.
   */
  @Override
  public final CCrotch duplicateBranch() {
    CCrotch ct;
    ct = new CCrotch(this);
    for(IConsequence c : (ArrayList<IConsequence>) consequences) {
      IConsequence cCopy;
      cCopy = c.duplicateBranch();
      cCopy.setParentCrotch(ct);
      ct.consequences.add(cCopy);
    }
    return ct;
  }


  @Override
  public final Element toElement(String idcrotch, Namespace ns) {
    // Writes the layout the XML constructor reads: a graph holding a data node followed by one
    // node per consequence. Child ids append the 1-based position, so id 1 gives children 1.1, 1.2
    // and so on.
    Element icon = new Element("node", ns);
    icon.setAttribute("id", idcrotch + "-Event");
    Element crotch = new Element("graph", ns);
    // The root graph keeps the plain id; nested graphs get a -Graph suffix.
    crotch.setAttribute("id", (parentCrotch == null)?idcrotch:idcrotch + "-Graph");
    Element icrotch=super.toElement(ns, "node");
    icrotch.setAttribute("id", idcrotch + "-Crotch");
    Element data;
    data= new Element("data", ns);
    data.setAttribute("key", "CONDITION");
    data.setText(condition.getName());
    icrotch.addContent(data);
    data= new Element("data", ns);
    data.setAttribute("key", "ALWAYS");
    if(always)
      data.setText("true");
    else
      data.setText("false");
    icrotch.addContent(data);
    crotch.addContent(icrotch);
    for(int i = 0; i < consequences.size(); i++) {
      crotch.addContent(((IConsequence)consequences.get(i)).toElement(idcrotch+"."+ Integer.toString(i + 1), ns));
    }
    // Writing out clears the changed mark on this crotch.
    resetChanged();
    if(parentCrotch == null) return crotch; // this is the base crotch
    // A nested crotch is wrapped in a node so that the parent's loader finds it as that node's
    // graph child.
    icon.addContent(crotch);
    return icon;
  }


  @Override
  public final boolean setOwningModel(CModel model) {
    // Returns false without recursing when the model is already set; otherwise it pushes the new
    // model to every consequence, which recurses through nested crotches.
    if(model == owningModel)return false;
    owningModel = model;
    for(IConsequence c : (ArrayList<IConsequence>)consequences) {
      c.setOwningModel(owningModel);
    }
    return true;
  }


  @Override
  public final String getName() {
    return condition.getName();
  }


  @Override
  public final String getDescription(String lang) {
    return condition.getDescription(lang);
  }

  @Override
  public final void setParentCrotch(CCrotch parent) {
    parentCrotch = parent;
  }

  @Override
  public final CCrotch getParentCrotch() {
    return parentCrotch;
  }

  public final CCondition getCondition() {
    return condition;
  }


  public final IConsequence getConsequence(int icase) {
    // Returns null for an index past the end; a negative index is not checked and makes ArrayList
    // throw.
    if(consequences.size() > icase) return (IConsequence)consequences.get(icase); else return null;
  }


  public final int getNConsequences() {
    return consequences.size();
  }


  public final int getConsequenceIdx(IConsequence c) {
    // Matches by identity, not equals, and returns -1 when c is not a direct consequence.
    for(int i = 0; i < consequences.size(); i++)
      if(consequences.get(i) == c) return i;
    return -1;
  }


  public final EditReturn setAlways(boolean signal) {
    // The undo is created before any change so that it snapshots the old list.
    if(always == signal) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
    CCrotch$AlwaysChangeUndo undo = new CCrotch$AlwaysChangeUndo(this);
    // Switching on keeps only the last, residual consequence; the others are removed starting from
    // the back.
    if(signal) {
      always = true;
      int n = consequences.size();
      for(int i = n-2; i >= 0; i--) {
        consequences.remove(i);
      }
    }
    else {
      // Switching off inserts one copy per case before the last entry. With 2 cases, [R] becomes
      // [R1, R] and then [R1, R2, R], all copies of R.
      int n = condition.getNCases();
  	  for(int i = 0; i < n; i++) {
        addConsequenceCopy((IConsequence)consequences.get(0), -1);
      }
      always = false;
    }
    // Any real change marks the crotch changed and clears the model's probabilities.
    setChanged();
    resetProbabilities();
    return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
  }


  public final boolean isAlways() {
    return always;
  }


  /**
   * Adds a branch for a new case of cond in the crotches that branch on it. On each path the
   * search stops at the first matching crotch and does not look into its subtree. Always-crotches
   * are left as they are.
   */
  final EditReturn insertConsequence(CCondition cond, int idx) {
    if(condition == cond) {
      if(always) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      IConsequence c;
      // Chooses the branch to copy: the first for idx 0, the one before idx inside the list,
      // otherwise the residual. With [a, b, R], idx 1 puts a copy of a at index 1, idx 2 puts a
      // copy of b before R, and a larger or negative idx copies R before R.
      if(idx == 0) {
        c = (IConsequence)consequences.get(0);
      }
      else {
        if((idx > 0)&&(idx < consequences.size())) {
          c = (IConsequence)consequences.get(idx-1);
        }
        else {
          c = (IConsequence)consequences.get(consequences.size()-1);
        }
      }
      CCrotch$ChangeConsequencesUndo undo = new CCrotch$ChangeConsequencesUndo(this);
      addConsequenceCopy(c, idx);
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
    else {
      // No match here, so it recurses into the child crotches and bundles only the undos of those
      // that changed; the result is NOT_CHANGED when none changed.
      CCrotch$ChangeCrotchsUndo undo = new CCrotch$ChangeCrotchsUndo(this);
      for(IConsequence c : (ArrayList<IConsequence>) consequences) {
        EditReturn r;
        if((c instanceof CCrotch)&& (r=((CCrotch)c).insertConsequence(cond,idx)).code == EditReturn.Editcodes.CHANGED) {
          undo.undos.add(r.getUndo());
        }
      }
      if(undo.undos.isEmpty())return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
  }


  /**
   * Drops the branch of ccase in crotches on cond, using the case's index in the condition; if
   * cond does not contain ccase, nothing changes.
   */
  final EditReturn removeCase(CCondition cond, CCase ccase) {
    if(condition == cond) {
      if(always) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      int i;
      if((i = cond.indexOfCase(ccase)) >= 0) {
        CCrotch$ChangeConsequencesUndo undo = new CCrotch$ChangeConsequencesUndo(this);
        consequences.remove(i);
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
      }
      else return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
    }
    else {
      CCrotch$ChangeCrotchsUndo undo = new CCrotch$ChangeCrotchsUndo(this);
      for(IConsequence c : (ArrayList<IConsequence>) consequences) {
        EditReturn r;
        if((c instanceof CCrotch)&&(r=((CCrotch)c).removeCase(cond, ccase)).code == EditReturn.Editcodes.CHANGED) {
          undo.undos.add(r.getUndo());
        }
      }
      if(undo.undos.isEmpty())return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
  }


  /**
   * An idx equal to the size appends; a larger or negative idx changes nothing. cs is stored as
   * given, and this method does not set its parent.
   */
  public final EditReturn setConsequence(int idx, IConsequence cs) {
    if(idx < 0) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
    CCrotch$ChangeConsequencesUndo undo = new CCrotch$ChangeConsequencesUndo(this);
    if(idx == consequences.size()) {
      consequences.add(cs);
    }
    else {
      if(consequences.size() <= idx) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      consequences.set(idx, cs);
    }
    setChanged();
    resetProbabilities();
    return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
   }


  /**
   * At a crotch on oldCond, every branch is wrapped in a new crotch on newCond that holds a copy
   * of the old branch as its only consequence, while this crotch keeps oldCond. The undo snapshot
   * still holds the original branch objects.
   */
  final EditReturn replaceCondition(CCondition oldCond, CCondition newCond) {
    if(oldCond == condition) {
      CCrotch$ChangeConsequencesUndo undo = new CCrotch$ChangeConsequencesUndo(this);
      for(int i = 0; i < consequences.size(); i++) {
        IConsequence cc;
        CCrotch cr = new CCrotch((CEventTree)owningModel, this, newCond);
        cc=((IConsequence)consequences.get(i)).duplicateBranch();
        cc.setParentCrotch(cr);
        cr.consequences.add(cc);
        consequences.set(i,cr);
      }
      return new EditReturn(EditReturn.Editcodes.CHANGED,"", undo);
    }
    else {
      CCrotch$ChangeCrotchsUndo undo = new CCrotch$ChangeCrotchsUndo(this);
      for(IConsequence c : (ArrayList<IConsequence>)consequences) {
        EditReturn r;
        if((c instanceof CCrotch)&&(r=((CCrotch)c).replaceCondition(oldCond, newCond)).code == EditReturn.Editcodes.CHANGED) {
          undo.undos.add(r.getUndo());
        }
      }
      if(undo.undos.isEmpty())return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
  }


  final EditReturn removeCondition(CCondition defCond) {
    // Only a condition with no cases qualifies, because its crotches then hold just the residual
    // consequence. Even before the recursive search, the first consequence has to be a crotch, or
    // OP_NOT_POSS is returned.
    if(defCond.getNCases() != 0) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"", null);
    if(!(consequences.get(0) instanceof CCrotch)) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
    if(((CCrotch)consequences.get(0)).condition == defCond) {
      IConsequence p;
      CCrotch$ChangeConsequencesUndo undo = new CCrotch$ChangeConsequencesUndo(this);
      // Each child crotch on defCond is replaced by a copy of its only consequence, reparented to
      // this crotch, which lifts that level out of the tree. Every consequence is cast to CCrotch
      // here.
      for(int i = 0; i < consequences.size(); i++) {
        p = ((IConsequence)((CCrotch)consequences.get(i)).consequences.get(0)).duplicateBranch();
        p.setParentCrotch(this);
        consequences.set(i, p);
      }
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
    else {
      CCrotch$ChangeCrotchsUndo undo = new CCrotch$ChangeCrotchsUndo(this);
      for(IConsequence c : (ArrayList<IConsequence>) consequences) {
        EditReturn r;
        if((c instanceof CCrotch)&&(r=((CCrotch)c).removeCondition(defCond)).code == EditReturn.Editcodes.CHANGED) {
          undo.undos.add(r.getUndo());
        }
      }
      if(undo.undos.isEmpty())return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
  }


  final EditReturn collapseCondition(CCondition oldCond, CCondition newCond) {
    if(!(consequences.get(0) instanceof CCrotch)) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
    // When the children branch on oldCond, each child is replaced by its transposed form, so
    // oldCond moves one level down, below the condition of its own children.
    if(((CCrotch)consequences.get(0)).condition == oldCond) {
      CCrotch cr;
      CCrotch$ChangeConsequencesUndo undo = new CCrotch$ChangeConsequencesUndo(this);
      for(int i = 0; i < consequences.size(); i++) {
        cr = ((CCrotch)consequences.get(i)).transposeCrotch();
        consequences.set(i,cr);
      }
      return new EditReturn(EditReturn.Editcodes.CHANGED,"", undo);
    }
    else {
      CCrotch$ChangeCrotchsUndo undo = new CCrotch$ChangeCrotchsUndo(this);
      for(IConsequence c : (ArrayList<IConsequence>) consequences) {
        EditReturn r;
        if((c instanceof CCrotch)&&(r=((CCrotch)c).collapseCondition(oldCond, newCond)).code == EditReturn.Editcodes.CHANGED) {
          undo.undos.add(r.getUndo());
        }
      }
      if(undo.undos.isEmpty())return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
      return new EditReturn(EditReturn.Editcodes.CHANGED, "", undo);
    }
  }


  // Builds a new crotch on the condition of the child crotches, whose children are crotches on this condition.
  final CCrotch transposeCrotch() {
    // Returns null when the first child is a damage. The result gets this crotch's parent, so it
    // can take this crotch's place.
    if(!(consequences.get(0) instanceof CCrotch)) return null;
    CCrotch cr;
    CCondition c = ((CCrotch)consequences.get(0)).condition;
    CCrotch res = new CCrotch((CEventTree)owningModel, parentCrotch, c);
    // With always set, the single child s is mirrored: the result copies s's always flag and, for
    // each consequence of s, gets an always-crotch on this condition that holds a copy of it.
    if(always) {
      CCrotch s=((CCrotch)consequences.get(0));
      res.always=s.always;
      for(int i=0;i<s.getNConsequences();i++) {
        IConsequence ic;
        cr = new CCrotch((CEventTree)owningModel, res, condition);
        res.consequences.add(cr);
        cr.always=true;
        ic=((IConsequence)s.consequences.get(i)).duplicateBranch();
        ic.setParentCrotch(cr);
        cr.consequences.add(ic);
      }
    }
    else {
      // Otherwise the result gets one crotch on this condition for each case of c plus the
      // residual, and consequence i of each child goes to result child i. Example: this crotch on
      // A with children x, y, z, each on B with [p, q], gives a crotch on B with [A:(xp, yp, zp),
      // A:(xq, yq, zq)].
      for(int i = 0; i < c.getNCases() + 1; i++) {
        cr = new CCrotch((CEventTree)owningModel, res, condition);
        res.consequences.add(cr);
      }
      // Each child is cast to CCrotch and worked on as a copy. An always-child is first expanded
      // to one branch per case; setAlways also marks it changed and resets the model's
      // probabilities.
      for(IConsequence c1:(ArrayList<IConsequence>)consequences) {
        IConsequence cop = c1.duplicateBranch();
        cr = (CCrotch)cop;
        if(cr.always) {
          cr.setAlways(false);
        }
        for(int i=0; i<cr.getNConsequences(); i++) {
          CCrotch cres = (CCrotch)res.consequences.get(i);
          IConsequence cc = (IConsequence)cr.consequences.get(i);
          cc.setParentCrotch(cres);
          cres.consequences.add(cc);
        }
      }
    }
    return res;
  }


  // Inserts a copy of the given consequence at pos; otherwise before the residual (last) consequence.
  private void addConsequenceCopy(IConsequence c, int pos) {
    // The copy is attached to this crotch and its model before insertion.
    IConsequence cons = c.duplicateBranch();
    cons.setParentCrotch(this);
  	cons.setOwningModel(owningModel);
  	// Insertion happens at pos only below the last index, so the residual stays last; any other
  	// pos, including -1, puts the copy just before it.
  	if((pos < 0) || (pos >= consequences.size() - 1))
  	  consequences.add(consequences.size() - 1, cons);
  	else
  	  consequences.add(pos, cons);
  }


  private void resetProbabilities() {
    owningModel.resetP();
  }


  /**
   * Expected risk: each case branch is weighted by its probability and the residual by 1 minus
   * their sum. Example: q = 0.2 and 0.3 with branch risks 10 and 20 and a residual risk of 5 give
   * 2 + 6 + 0.5*5 = 10.5.
   */
  @Override
  public final double calcRisk() {
    double r = 0;
    if(always) {
      r = ((IConsequence)consequences.get(0)).calcRisk();
    }
    else {
      double qacum = 0;
      for(int i = 0; i < consequences.size()-1; i++) {
        double q = condition.getCaseQ(i);
        qacum+=q;
   	    r+=q* ((IConsequence)consequences.get(i)).calcRisk();
      }
      // Case probabilities that sum above 1 would give the residual a negative weight, so an error
      // is reported and -1 is returned.
      if(qacum > 1) {
   	    TextOutput.addText("Error: In condition \'"+ condition.name + "': Sum of probabilities > 1.0.",
   	        TextOutput.TextCategories.Error);
   	    return -1;
      }
      r+= (1 - qacum) * ((IConsequence)consequences.get(consequences.size()-1)).calcRisk();
    }
    return r;
  }


  /**
   * Hands each branch the path risk scaled by its probability, so 100 with q = 0.3 passes 30, and
   * then takes the largest max damage risk among the branches.
   */
  @Override
  public final void calcPathRisk(double pathRisk) {
    double qacum = 0;
  	maxDamageRisk = -1;
    if(always) {
      ((IConsequence)consequences.get(0)).calcPathRisk(pathRisk);
    }
    else {
      for(int i = 0; i < consequences.size()-1; i++) {
        double q = condition.getCaseQ(i);
        qacum+=q;
        // If pathRisk is infinite (no simulation) the multiplication by probabilities must be done specially
        // because both infinity times zero and finite number times infinity result in infinity.
        // The calculation makes sure that the returned path risk is zero when the probability is zero.
        if(pathRisk == java.lang.Double.POSITIVE_INFINITY) {
          if(q == 0) 
            ((IConsequence)consequences.get(i)).calcPathRisk(0);
          else
            ((IConsequence)consequences.get(i)).calcPathRisk(java.lang.Double.POSITIVE_INFINITY);
        }
        else
          ((IConsequence)consequences.get(i)).calcPathRisk(q * pathRisk);
      }
      IConsequence residual = ((IConsequence)consequences.get(consequences.size()-1));
      // The residual gets the leftover probability; cases of 0.2 and 0.3 leave it 0.5.
      Double q = 1 - qacum;
      if(pathRisk == java.lang.Double.POSITIVE_INFINITY) {
        if(q == 0) 
        residual.calcPathRisk(0);
        else
        residual.calcPathRisk(java.lang.Double.POSITIVE_INFINITY);
      }
      else
        residual.calcPathRisk(q * pathRisk);
    }
    // Runs only after every branch has been computed, so their maxima are current; it compares
    // against the -1 set at the start.
    for(IConsequence c: (ArrayList<IConsequence>)consequences) {
      if(c.getMaxDamageRisk() > maxDamageRisk) {
        maxDamageRisk = c.getMaxDamageRisk();
      }
    }
  }

  @Override
  public final double getMaxDamageRisk() {
    // Stays -1 until the first calcPathRisk.
    return maxDamageRisk;
  }

} // class CCrotch
