package model.faulttree.robdd;

import java.util.ArrayList;
import java.util.Iterator;

import model.CBasicEvent;
import model.CLiteral;
import model.CLiteralPair;
import model.CSystemModel.EvaluationModes;
import model.faulttree.CFaultTree$FTUnavailabilityModes;

import presenter.ProgressMonitor;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * Condensed ROBDD ready for the calculation of the failure probability of the modeled system.
 */
public final class CFinalROBDD {
    //*************************************************************************
    //** PRIVATE ELEMENTS
    //*************************************************************************
    /**
     * Variable list, indexed by variable index.
     */
    private final CLiteralPair[] variables;
    /**
     * The node list.
     */
    private final ArrayList nodes = new ArrayList();
    /**
     * Temporarily storage of the calculation mode.
     */
    private EvaluationModes evaluationMode;
    /**
     * Temporarily storage of the time index of the current calculation.
     */
    private int timeIndex;


    //*************************************************************************
    //** PUBLIC METHODS
    //*************************************************************************
    /**
     *
     * <p>The constructor {@link CFinalROBDD#CFinalROBDD} creates an object of the class {@link CFinalROBDD}.
     * From the given Reduced Ordered Binary Decision Diagram (ROBDD) <i>robdd</i> it creates the compressed one needed for
     * the calculations.</p>
     *
     * @param robdd The final ROBDD.
     */
    public CFinalROBDD(CROBDD robdd) {
        // The variable array is cloned, so later reordering of the source array does not change
        // the index mapping held here.
        variables = robdd.variables.clone();

        //Mark all nodes used in final diagram
        int tempNodes[] = new int[robdd.root.index+1];
        // After marking, each entry of tempNodes is 1 for a node reachable from the root and 0
        // otherwise. The loop below then reuses the same array to map each old node index to its
        // new index.
        markNodes(robdd, robdd.root.index, tempNodes);
        // Old terminal 0 must map to new node 0. Terminal 1, when it was marked, keeps the value 1
        // and so already maps to new node 1.
        tempNodes[0] = 0;
        //Add final nodes
        if( robdd.root.index >= 0 ) {
            // Terminal nodes carry the variable index variables.length, one past the last real
            // variable. toString and the index checks use this value to tell terminals apart from
            // inner nodes.
            nodes.add(new CNode(variables.length, 0, false));
        }
        if( robdd.root.index > 0 ) {
            // Terminal 1 is only added when the root index is above 0. A diagram whose root is
            // terminal 0 therefore keeps a single node.
            nodes.add(new CNode(variables.length, 1, true));
        }
        //create inner nodes
        for(int i=2; i<tempNodes.length; i++ ) {
            // Only reachable nodes are copied. Old nodes are visited in ascending index order, so
            // a child's new index must already be in tempNodes. This requires every child to have
            // a lower index than its parent.
            if( tempNodes[i] > 0 ) {
                int ni = nodes.size();
                tempNodes[i] = ni;
                CNode oldNode = (CNode) robdd.nodes.get(i);
                // The children are looked up through tempNodes, so the new node points at nodes in
                // this compact list and not at nodes of the source ROBDD.
                CNode node = new CNode(oldNode.variable, ni, (CNode)nodes.get(tempNodes[oldNode.negative.index]), (CNode)nodes.get(tempNodes[oldNode.positive.index]), oldNode.expression);
                nodes.add(node);
            }
        }
    }
    /**
     *
     * <p>Recursively browses trough the diagram, beginning at the node with index root, and marks all
     * reachable nodes with 1 in the array mtypes.</p>
     *
     * @param robdd The final ROBDD.
     * @param root The index of the root node for marking.
     * @param mtypes The types of the nodes for the marking.
     */
    private void markNodes(CROBDD robdd, int root, int mtypes[])
    {
        // The positive branch is followed in this loop and the negative branch by recursion, which
        // keeps the recursion depth lower along chains of positive edges. Marking a node before
        // descending stops shared subgraphs from being visited twice.
        int index = root;
        while(mtypes[index] == 0) {
            mtypes[index] = 1;
            CNode node = (CNode) robdd.nodes.get(index);
            if( node.negative != null )
                markNodes(robdd, node.negative.index, mtypes);
            // A node without a positive child ends the walk along this branch.
            if( node.positive == null )
                return;
            index = node.positive.index;
        }
    }
    /**
     *
     *
     * @return The number of dual variables contained in this tree.
     */
    public final int getNVariables() {
        return variables.length;
    }
    /**
     *
     * @param index	Index of the variable.
     *
     * @return The variable.
     */
    public final CLiteralPair getVariable(int index) {
        return variables[index];
    }
    /**
     *
     * @return An String array containing the names of the variables of this diagram.
     */
    public final String getVariableNames()[] {
        String names[] = new String[variables.length];
        for(int i=0; i<variables.length; i++ )
            names[i] = variables[i].normal.toString();
        return names;
    }
    /**
     *
     *
     * @param variable The literal for which is looked.
     *
     * @return True iff the given literal is contained in this diagram.
     */
    public final boolean contains(CLiteral variable) {
        // The variable's index is found by comparing object identity against both the normal and
        // the negated literal of each pair.
        int index = -1;
        for(int i=0; true; i++ ) {
            if( (variables[i].normal == variable) || (variables[i].negated == variable) ) {
                index = i;
                break;
            }
            if( i + 1 == variables.length )
                break;
        }
        if( index < 0 )
            return false;
        // The literal counts as contained only if some remaining node tests that variable index.
        // Variables whose nodes were removed during reduction are reported as absent.
        for(int i=0; i<nodes.size(); i++ ) {
            if( ((CNode)nodes.get(i)).variable == index ) {
                return true;
            }
        }
        return false;
    }
    /**
     *
     *
     * @return The content of this ROBDD as a comma separated textual table suited for import into a spreadsheet.
     *
     */
    @Override
    public final String toString() {
        String ergebnis;
        //Bezeichnung der Spalten schreiben
        ergebnis = "T_index, Name.Suffix, VarIdx, LowIdx, HighIdx, Hash\n";
        //start at highest node index
        for(int i=((CNode)nodes.get(nodes.size()-1)).index; i>=0; i-- ) {
            int variable = ((CNode)nodes.get(i)).variable;
            // Terminal nodes have the variable index variables.length and so have no variable
            // name.
            if( variable < variables.length )
                ergebnis += i+", "+variables[variable].normal.toString()+", ";
            else
                ergebnis += i+", Terminal, ";
            ergebnis += ((CNode)nodes.get(i)).toString()+"\n";
        }
        return ergebnis;
    }
    /**
     *
     *
     * @param evaluationMode The current mode of evaluation (steady-state or transient).
     * @param timeIndex If <i>evaluationMode</i> is not steady-state, this is the index of
     * the time for which the value is requested. Otherwise it's not used.
     *
     * @return The failure probability of the top node of this diagram.
     *
     */
    public final double calcF(EvaluationModes evaluationMode, int timeIndex) {
        // Mode and time index are kept in fields because the recursive nodeProbability reads them
        // rather than taking them as parameters.
        this.evaluationMode = evaluationMode;
        this.timeIndex = timeIndex;
        //Reset data from last calculation
        for(Iterator iter = nodes.iterator(); iter.hasNext();) {
            CNode node = (CNode)iter.next();
            // A probability of -1 marks a node as not yet computed for the memoized recursion.
            // Values from an earlier call would otherwise be reused for a different mode or time.
            node.probability = -1.0;
            node.terms = null;
            node.weight = -1;
        }
        //Corresponding values are fixed ones
        if( nodes.size() > 0 ) {
            ((CNode)nodes.get(0)).probability = 0.;
            ((CNode)nodes.get(0)).weight = 0;
        }
        if( nodes.size() > 1 ) {
            ((CNode)nodes.get(1)).probability = 1.;
            ((CNode)nodes.get(1)).weight = 0;
        }
        // The last node in the list is always the root, because inner nodes are appended in
        // ascending old index order.
        return nodeProbability((CNode)nodes.get(nodes.size()-1));
    }
    /**
     *
     *
     * @param monitor The progress monitor for displaying the task progress in the GUI.
     * @param calcMode Distinguishes steady-state from transient calculation.
     * @param qMode The rule how to deal with simultaneous transitions. See also {@link model.faulttree.CFaultTree}.
     * @param nInt Index of the time for which the value is calculated.
     *
     * @return The mean unavailability of the system.
     */
    public final double calcQ(ProgressMonitor monitor, EvaluationModes calcMode, CFaultTree$FTUnavailabilityModes qMode, int nInt) {
        double result;

        // The steady-state CORRECTED combination can only be computed by expanding terms. Every
        // other combination uses the recursive node evaluation.
        if( (calcMode == EvaluationModes.STEADYSTATE) && (qMode == CFaultTree$FTUnavailabilityModes.CORRECTED) ) {
            //Calculate steady-state unavailability by building terms
            result = calcTerms(monitor, false);
        } else {
            //Calculate unavailability hierarchically
            result = calcUnavailability(calcMode, qMode, nInt, false);
        }
        return result;
    }
    /**
     *
     *
     * @param monitor The progress monitor for displaying the task progress in the GUI.
     * @param calcMode Distinguishes steady-state from transient calculation.
     * @param qMode The rule how to deal with simultaneous transitions. See also {@link model.faulttree.CFaultTree}.
     * @param nInt Index of the time for which the value is calculated.
     *
     * @return The mean unavailability of the system, assuming that all conditional events have failed.
     */
    public final double calcQignoreCond(ProgressMonitor monitor, EvaluationModes calcMode, CFaultTree$FTUnavailabilityModes qMode, int nInt) {
        double result;

        // Same dispatch as calcQ, except that conditional events are counted as failed.
        if( (calcMode == EvaluationModes.STEADYSTATE) && (qMode == CFaultTree$FTUnavailabilityModes.CORRECTED) ) {
            //Calculate steady-state unavailability by building terms
            result = calcTerms(monitor, true);
        } else {
            //Calculate unavailability hierarchically
            result = calcUnavailability(calcMode, qMode, nInt, true);
        }
        return result;
    }
    /**
     *
     * <p>Calculates the unavailability of this diagram for the time index <i>nInt</i>, assuming that
     * the given literal has failed.</p>
     *
     *
     * @param monitor 	Monitor for progress bar of GUI.
     * @param calcMode 	Distinguishes steady-state from transient calculation.
     * @param qMode 	How to deal with simultaneous state changes of different failures.
     * @param nInt 		Index of the time for which the value is calculated.
     * @param event 	The literal that is assumed to have failed.
     *
     * @return The system unavailability if this literal has failed.
     */
    public final double calcQsetLit1(ProgressMonitor monitor, EvaluationModes calcMode, CFaultTree$FTUnavailabilityModes qMode, int nInt, CLiteral event) {
        double result;

        // In the steady-state CORRECTED case the given literal is not used. The result is the same
        // as calcQignoreCond for that mode.
        if( (calcMode == EvaluationModes.STEADYSTATE) && (qMode == CFaultTree$FTUnavailabilityModes.CORRECTED) ) {
            //Calculate steady-state unavailability by building terms
            result = calcTerms(monitor, true);
        } else {
            //Calculate unavailability hierarchically
            evaluationMode = calcMode;
            timeIndex = nInt;
            //Reset data from last calculation
            for(Iterator iter = nodes.iterator(); iter.hasNext();) {
                CNode node = (CNode)iter.next();
                node.probability = -1.0;
                node.terms = null;
                node.weight = -1;
            }
            //Corresponding values are fixed ones
            if( nodes.size() > 0 ) {
                ((CNode)nodes.get(0)).probability = 0.;
                ((CNode)nodes.get(0)).weight = 0;
            }
            if( nodes.size() > 1 ) {
                ((CNode)nodes.get(1)).probability = 1.;
                ((CNode)nodes.get(1)).weight = 0;
            }
            // The outer branch already excludes steady-state CORRECTED here, so this guard never
            // yields -1 on this path.
            if( (evaluationMode == EvaluationModes.STEADYSTATE) && (qMode == CFaultTree$FTUnavailabilityModes.CORRECTED) )
                result = -1.;
            else
                result = nodeUnavailabilityForLiteral((CNode)nodes.get(nodes.size()-1), qMode, event);
        }
        return result;
    }
    /***************************************************************************************
     *  public clearPterms()
     *
     *  Destroys the results of the last calculation of TREE.P to release RAM.
     *
     ***************************************************************************************/
    public final void clearPterms() {
        for(Iterator iter = nodes.iterator(); iter.hasNext();) {
            ((CNode)iter.next()).terms = null;
        }
    }
    /***************************************************************************************
     *  static long availableMemory()
     *
     *  Provides an estimation of the memory available to Java.
     *
     ***************************************************************************************/
    static long availableMemory() {
        // The estimate is the maximum heap minus the heap currently in use. For example, max 1024
        // MB, total 512 MB and free 200 MB give 1024 - 312 = 712 MB.
        Runtime rt = Runtime.getRuntime();
        long allocated = rt.totalMemory ();
        long free = rt.freeMemory();
        return rt.maxMemory () - (allocated - free);
    }
    /***************************************************************************************
     *  private double nodeProbability(CNode node)
     *
     *  Calculates the probability of failure for this node, recursively evaluating
     *  all subnodes. Is called by calcF to work from the top of the diagram.
     *  This value is found in <code>node.probability</code>.

     ***************************************************************************************/
    private double nodeProbability(CNode node) {
        // Memoized: each node is evaluated once per calculation, so shared subgraphs are not
        // recomputed.
        if( node.probability >= 0 ) return node.probability;
        // Conditions always use their maximum unavailability part. Other events use the
        // steady-state or the time-indexed failure part, depending on the mode.
        double XOnline = variables[node.variable].normal.isCondition() ? variables[node.variable].normal.getQ_max_part() : evaluationMode==EvaluationModes.STEADYSTATE ? variables[node.variable].normal.getFT_part() : variables[node.variable].normal.getFpart_t(timeIndex);
        // Shannon expansion: P = P(low)*(1-X) + P(high)*X. For example, X = 0.1 with low =
        // terminal 0 and high = terminal 1 gives 0.1.
        node.probability = nodeProbability(node.negative)*(1.-XOnline)+nodeProbability(node.positive)*XOnline;
        return node.probability;
    }
    /***************************************************************************************
     *  private double calcTerms(ProgressMonitor monitor, boolean cntSigUnavail)
     *
     *  Calculates a simplified version of a hierarchical solution of a binary decision diagram that
     *  is valid for steady state conditions only. It can handle concurrent transitions if only the
     *  modes {@link EvaluationModes#STEADYSTATE}
     *  and {@link FTUnavailabilityModes#CORRECTED} are chosen.
     *
     ***************************************************************************************/
    private double calcTerms(ProgressMonitor monitor, boolean cntSigUnavail) {
        double result;

        //******************************************************************************************
        //Init
        //******************************************************************************************
        evaluationMode = EvaluationModes.STEADYSTATE;
        timeIndex = -1;
        //Reset data from last calculation
        for(Iterator iter = nodes.iterator(); iter.hasNext();) {
            CNode node = (CNode)iter.next();
            node.probability = -1.0;
            node.terms = null;
            node.weight = -1;
        }
        //Corresponding values are fixed ones
        if( nodes.size() > 0 ) {
            ((CNode)nodes.get(0)).probability = 0.;
            ((CNode)nodes.get(0)).weight = 0;
        }
        if( nodes.size() > 1 ) {
            ((CNode)nodes.get(1)).probability = 1.;
            ((CNode)nodes.get(1)).weight = 0;
        }

        //No variables in tree -> return value of terminal node
        if( nodes.size() <= 2 ) {
            result = ((CNode)nodes.get(nodes.size()-1)).probability;
        } else {
            //**************************************************************************************
            //Compute number of terms
            //**************************************************************************************
            long nTerms = countTerms((CNode)nodes.get(nodes.size()-1));
            if( nTerms > 100000 ) {
                //Too many terms -> abort
                TextOutput.addText("Error: There are "+nTerms+" terms to be calculated."
                        +"This exceeds the maximum of 100000.\n"
                        +"Please select another unavailability mode or transient evaluation.",
                        TextCategories.Error);
                // Negative results signal errors to the caller: -2 means too many terms or failed
                // term creation, and -3 means the user cancelled.
                result = -2.;
            } else {
                //**************************************************************************************
                //Create and calculate terms
                //**************************************************************************************
                monitor.createSublevel("Create and calculate terms of BDD...",2);
                //Build terms
                monitor.nextTask("Create terms for nodes of BDD...");
                // Nodes are processed in ascending index order, so children are built before their
                // parents. buildTerms of a node presumably combines its children's terms.
                for(int i=2; i<nodes.size(); i++ ) {
                    CNode node = (CNode)nodes.get(i);
                    if( !(node.buildTerms(variables[node.variable].normal,variables[node.variable].negated)) ) {
                        //Terms couldn't built -> signal error
                        clearPterms();
                        TextOutput.addText("Error: Couldn't create terms. Please select another unavailability mode or transient evaluation.",TextCategories.Error);
                        monitor.finishLevel();
                        return -2.;
                    }
                    //Monitor progress and check for abort
                    if( monitor.isCancelled() ) {
                        TextOutput.addText("Creation of terms aborted by user.", TextCategories.Hint);
                        // On cancellation the partly built terms are kept and the progress level
                        // is not finished, unlike the error path above.
                        return -3.;
                    }
                    monitor.setTaskProgress(((double)i)/((double)nodes.size()));
                }
                //Calculate result
                monitor.nextTask("Calculate terms...");
                double prob = 0.;
                long nPterms = ((CNode)nodes.get(nodes.size()-1)).terms.length;
                for(int index=0; index<nPterms; index++ ) {
                    monitor.setTaskProgress(((double)index)/((double)nPterms));
                    ArrayList term = ((CNode)nodes.get(nodes.size()-1)).terms[index];
                    double termProb = 1.;
                    double failRate = 0.;
                    for(Iterator iter = term.iterator(); iter.hasNext();) {
                        CLiteral basEv = (CLiteral)iter.next();
                        double partProb;
                        // When conditions count as unavailable, a failed condition contributes the
                        // factor 1 and a working condition the factor 0, which removes that term.
                        if( basEv.isCondition() && cntSigUnavail ) {
                            if( basEv.isNormal() )
                                partProb = 1.;
                            else
                                partProb = 0.;
                        } else if( basEv.isNormal() ) {
                            partProb = basEv.getQ_mean_part();
                            //Get failure rate for condition
                            failRate += basEv.getGenericBasicEvent().getIntegrationPart();
                        } else
                            partProb = basEv.getA_mean_part();
                        termProb *= partProb;
                    }

                    // Terms whose summed part is at most 1 are added unchanged. Above 1 the term
                    // is scaled by 2^f/(f+1). For example, f = 2 gives a factor of 4/3, and f = 3
                    // gives 8/4 = 2.
                    if( failRate <= 1.)
                        prob += termProb;
                    else
                        prob += (termProb*Math.pow(2,failRate))/(failRate+1);

                }
                monitor.finishLevel();
                // The sum of terms can exceed 1 after the correction, so the result is capped at
                // 1.
                result = prob > 1.0 ? 1.0 : prob;
                ((CNode)nodes.get(nodes.size()-1)).probability = result;
            }
        }
        return result;
    }
    /***************************************************************************************
     *  private double calcUnavailability(EvaluationModes calcMode, FTUnavailabilityModes qMode, int nInt, boolean cntSigUnavail)
     *
     *  Starts the recursive calculation of the tree for the unavailability statistics.
     */
    private double calcUnavailability(EvaluationModes calcMode, CFaultTree$FTUnavailabilityModes qMode, int nInt, boolean cntSigUnavail) {
        evaluationMode = calcMode;
        timeIndex = nInt;
        //Reset data from last calculation
        for(Iterator iter = nodes.iterator(); iter.hasNext();) {
            CNode node = (CNode)iter.next();
            node.probability = -1.0;
            node.terms = null;
            node.weight = -1;
        }
        //Corresponding values are fixed ones
        if( nodes.size() > 0 ) {
            ((CNode)nodes.get(0)).probability = 0.;
            ((CNode)nodes.get(0)).weight = 0;
        }
        if( nodes.size() > 1 ) {
            ((CNode)nodes.get(1)).probability = 1.;
            ((CNode)nodes.get(1)).weight = 0;
        }

        //Steady-state with corrected mode is not calculated hierarchically -> invalid
        if( (evaluationMode == EvaluationModes.STEADYSTATE) && (qMode == CFaultTree$FTUnavailabilityModes.CORRECTED) )
            return -1.;
        else
            return nodeUnavailability((CNode)nodes.get(nodes.size()-1), qMode, cntSigUnavail);
    }
    /***************************************************************************************
     *  private double nodeUnavailability(CNode node, qMode)
     *
     *  Calculates the probability of unavailability for this node assuming correct calculation of
     *  all subnodes. Implements the time dependent results even for the case of steady state.
     *  This value is found in <code>node.probability</code>.
     *
     ***************************************************************************************/
    private double nodeUnavailability(CNode node, CFaultTree$FTUnavailabilityModes qMode, boolean cntSigUnavail) {
        if( node.probability >= 0 ) return node.probability;
        CBasicEvent condition = variables[node.variable].normal;
        double probability;

        // As in nodeProbability, each node applies P = P(low)*A + P(high)*Q with memoized
        // children. Only the source of Q and A differs per mode.
        if( evaluationMode == EvaluationModes.STEADYSTATE ) {
            //--------------------------------------------------------------------------------------
            //Steady-state Unavailability mode
            //--------------------------------------------------------------------------------------
            switch( qMode ) {
                default:
                case SAFE:
                {
                    //Local values for the availability and unavailability of this condition
                    double XOnline = 0.0;
                    double XOfflin = 0.0;

                    // When conditions count as failed, XOfflin stays 0, so only the positive
                    // branch contributes and the negative branch is weighted by zero.
                    if( condition.isCondition() &&
                            cntSigUnavail ) {
                        //Count unavailability of condition
                        XOnline = 1.0;
                    } else {
                        //Get regular behavior
                        XOnline = condition.getQ_max_part();
                        // SAFE uses the maximum unavailability, and its complement is the
                        // availability.
                        XOfflin = 1. - XOnline;
                    }
                    probability = nodeUnavailability(node.negative, qMode, cntSigUnavail)*XOfflin+nodeUnavailability(node.positive, qMode, cntSigUnavail)*XOnline;
                    node.probability = probability;
                }
                break;
                case OPTIMISTIC:
                {
                    //Local values for the availability and unavailability of this condition
                    double XOnline = 0.0;
                    double XOfflin = 0.0;

                    if( condition.isCondition() &&
                            cntSigUnavail ) {
                        //Count unavailability of condition
                        XOnline = 1.0;
                    } else {
                        // OPTIMISTIC takes the mean unavailability and the mean availability
                        // separately. These need not sum to 1.
                        XOnline = condition.getQ_mean_part();
                        XOfflin = condition.getA_mean_part();
                    }
                    probability = nodeUnavailability(node.negative, qMode, cntSigUnavail)*XOfflin+nodeUnavailability(node.positive, qMode, cntSigUnavail)*XOnline;
                    node.probability = probability;
                }
                break;
                case CORRECTED:
                    // CORRECTED returns 0 without storing a probability. This case is normally
                    // filtered out before the recursion starts.
                    return 0.;
            }
        } else {
            //--------------------------------------------------------------------------------------
            //Transient unavailability
            //--------------------------------------------------------------------------------------
            //Local values for the availability and unavailability of this condition
            double XOnline = 0.0;
            double XOfflin = 0.0;

            if( condition.isCondition() &&
                    cntSigUnavail ) {
                //Count unavailability of condition
                XOnline = 1.0;
            } else {
                // Transient mode ignores qMode and uses the values for the time index stored in
                // timeIndex.
                XOnline = condition.getQpart_t(timeIndex);
                XOfflin = condition.getApart_t(timeIndex);
            }
            probability = nodeUnavailability(node.negative, qMode, cntSigUnavail)*XOfflin+nodeUnavailability(node.positive, qMode, cntSigUnavail)*XOnline;
            node.probability = probability;

        }
        return node.probability;
    }

    /***************************************************************************************
     *  private double nodeUnavailabilityForLiteral(CNode node, qMode)
     *
     *  Calculates the probability of unavailability for the given node assuming correct calculation of
     *  all subnodes. Implements the time dependent results even for the case of steady state.
     *  This value is found in <code>node.probability</code>.
     *
     *
     ***************************************************************************************/
    private double nodeUnavailabilityForLiteral(CNode node, CFaultTree$FTUnavailabilityModes qMode, CLiteral literal) {
        if( node.probability >= 0 ) return node.probability;
        CBasicEvent condition = variables[node.variable].normal;
        double probability;

        if( evaluationMode == EvaluationModes.STEADYSTATE ) {
            //--------------------------------------------------------------------------------------
            //Steady-state Unavailability mode
            //--------------------------------------------------------------------------------------
            switch( qMode ) {
                default:
                case SAFE:
                {
                    //Local values for the availability and unavailability of this condition
                    double XOnline = 0.0;
                    double XOfflin = 0.0;

                    // The literal is matched by object identity with the normal literal of the
                    // node's variable. A matching node is forced to the failed branch with weight
                    // 1.
                    if( condition == literal  ) {
                        //Count unavailability of condition
                        XOnline = 1.0;
                    } else {
                        //Get regular behavior
                        XOnline = condition.getQ_max_part();
                        XOfflin = 1. - XOnline;
                    }
                    probability = nodeUnavailabilityForLiteral(node.negative, qMode, literal)*XOfflin+nodeUnavailabilityForLiteral(node.positive, qMode, literal)*XOnline;
                    node.probability = probability;
                }
                break;
                case OPTIMISTIC:
                {
                    //Local values for the availability and unavailability of this condition
                    double XOnline = 0.0;
                    double XOfflin = 0.0;

                    if( condition == literal  ) {
                        //Count unavailability of condition
                        XOnline = 1.0;
                    } else {
                        XOnline = condition.getQ_mean_part();
                        XOfflin = condition.getA_mean_part();
                    }
                    probability = nodeUnavailabilityForLiteral(node.negative, qMode, literal)*XOfflin+nodeUnavailabilityForLiteral(node.positive, qMode, literal)*XOnline;
                    node.probability = probability;
                }
                break;
                case CORRECTED:
                    // As in nodeUnavailability, CORRECTED yields 0 without memoizing.
                    return 0.;
            }
        } else {
            //--------------------------------------------------------------------------------------
            //Transient unavailability
            //--------------------------------------------------------------------------------------
            //Local values for the availability and unavailability of this condition
            double XOnline = 0.0;
            double XOfflin = 0.0;

            if( condition == literal  ) {
                //Count unavailability of condition
                XOnline = 1.0;
            } else {
                XOnline = condition.getQpart_t(timeIndex);
                XOfflin = condition.getApart_t(timeIndex);
            }
            probability = nodeUnavailabilityForLiteral(node.negative, qMode, literal)*XOfflin+nodeUnavailabilityForLiteral(node.positive, qMode, literal)*XOnline;
            node.probability = probability;

        }
        return node.probability;
    }
    /***************************************************************************************
     *  private long countTerms(CNode node)
     *
     *  Recursively calculates the number of terms in the fault tree that have to be created to
     *  find the steady-state probability of failure for this tree.
     *
     ***************************************************************************************/
    private long countTerms(CNode node) {
        if( node.weight >= 0 ) return node.weight;
        // A node with both children terminal contributes exactly one term. For this check, indexes
        // 0 and 1 are the terminals.
        if( (node.negative.index <= 1) && (node.positive.index <= 1) ) {
            //Resulting terminal nodes -> only one term
            node.weight = 1;
        } else if( node.negative.index == 0 ) {
            //Only positive port
            node.weight = countTerms(node.positive);
        } else if( node.positive.index == 0 ) {
            //Only negative port
            node.weight = countTerms(node.negative);
        } else if( node.negative.index == 1 ) {
            //negative port points to ONE
            node.weight = countTerms(node.positive) + 1;
        } else if( node.positive.index == 1 ) {
            //positive port points to ONE
            node.weight = countTerms(node.negative) + 1;
        } else {
            //Regular calculation
            node.weight = countTerms(node.negative)+countTerms(node.positive);
        }
        return node.weight;
    }
}
