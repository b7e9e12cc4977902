package model.markov;

import java.util.ArrayList;
import java.util.Iterator;

import view.TextOutput;
import view.TextOutput.TextCategories;

/** 
 * For evaluation we compute only values for forward chains and then sum them up.
 * This class constitutes a mapping: matrix value = sum of some chains 
 */

class CMarkovModel$TransitionMatrix {

    CMarkovModel$TransMatrixStatusValues status;

    /**
     * Elements of transition matrix, indexed by target and source state
     */

    CMarkovModel$TransitionMatrix$CalcEdge[][] edges;

    ArrayList sourceChains;

    ArrayList targetChains;

    ArrayList allChains;

    /**
     * transition matrix as numbers
     */
    double[][] values;

    final CMarkovModel model;

    CMarkovModel$TransitionMatrix(CMarkovModel m) {
        model = m;
        status = CMarkovModel$TransMatrixStatusValues.UNDEFINED;
        try {
            // Square array of size n by n for n evaluated states, so memory grows with n squared.
            // With 2000 states this is 4 million references.
            edges = new CMarkovModel$TransitionMatrix$CalcEdge[model.evaluatedStates.size()][model.evaluatedStates.size()];
        } catch (Exception | OutOfMemoryError e) {
            // Failures are reported and recorded in status rather than thrown, so callers must
            // check for ERROR before using edges.
            TextOutput.addText("Error: Exception occurred while trying to create transition matrix.\nException text: " + e.getMessage(), TextOutput.TextCategories.Error);
            // The hint only appears above 2000 states.
            if (model.evaluatedStates.size() > 2000)
                TextOutput.addText("Hint: Number of states (" + model.evaluatedStates.size() + ") is probably too large", TextOutput.TextCategories.Hint);
            status = CMarkovModel$TransMatrixStatusValues.ERROR;
        }
    }


    @Override
    public String toString() {
        // Rows are target states and columns are source states, so m[ti][si] is the rate from si
        // to ti.
        String out = "The first index is the row = target state index.\n" +
                     "The second index is the column = source state index.\n" +
           "m[ti][si] = transition rate from state si to state ti.\n";
        for (Iterator i = model.evaluatedStates.iterator(); i.hasNext(); )
        out += ((CState) i.next()).getName() + ";";
        out +=  "\n";
        // values.length should be equal to evaluatedStates.size()
        for (int i = 0; i < model.evaluatedStates.size(); i++) {
            for (int j = 0; j < model.evaluatedStates.size(); j++) {
                // values must already be filled for every evaluated state, or this throws.
                out += Double.toString(values[i][j]) + ";";
            }
            out += "\n";
        }
        return out;
    }
}
