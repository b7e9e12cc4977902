/*
 * Holds the states and edges picked together in a Markov model, so they can be treated as one
 * group or duplicated into the presenter's model. The copy constructor builds such a duplicate. It
 * copies every state first and then each edge, pointing each copied edge at the copied states
 * rather than the source ones. A lone edge with no states keeps its own endpoints.
 */
package presenter;

import java.util.ArrayList;
import java.util.Iterator;

import model.markov.CEdge;
import model.markov.CState;

class MarkovPresenter$SelectedObjects {
    ArrayList edges;
    ArrayList states;
    private MarkovPresenter presenter;

    MarkovPresenter$SelectedObjects(MarkovPresenter presenter) {
        this.presenter = presenter;
        this.edges = new ArrayList();
        this.states = new ArrayList();
    }

    /**
     * Every duplicate gets the presenter's model as owner. States are copied in list order, so
     * copy i of this.states matches entry i of other.states. Each selected edge's source and
     * target are expected to be among other.states.
     */
    MarkovPresenter$SelectedObjects(MarkovPresenter presenter, MarkovPresenter$SelectedObjects other) {
        this.presenter = presenter;
        this.states = new ArrayList(other.states.size());
        this.edges = new ArrayList(other.edges.size());
        int targetIndex;
        CEdge copy;
        CEdge original;
        int sourceIndex;
        // a single selected edge is copied on its own, keeping its endpoints
        if(other.edges.size() == 1 && other.states.isEmpty()) {
            copy = ((CEdge)other.edges.get(0)).duplicate();
            copy.setOwningModel(presenter.model);
            this.edges.add(copy);
        } else {
            Iterator iterator = other.states.iterator();

            while(iterator.hasNext()) {
                CState state = (CState)iterator.next();
                CState stateCopy = state.duplicate();
                stateCopy.setOwningModel(presenter.model);
                this.states.add(stateCopy);
            }

            iterator = other.edges.iterator();

            // copied edges are reconnected to the copies of their states, matched by index
            while(iterator.hasNext()) {
                original = (CEdge)iterator.next();
                copy = original.duplicate();
                copy.setOwningModel(presenter.model);
                sourceIndex = -1;
                CEdge edge = original;

                int i;
                // Endpoints are matched by reference (==), not equals, so only the very same state
                // object counts as a match.
                for(i = 0; i < other.states.size(); ++i) {
                    if(other.states.get(i) == edge.getSource()) {
                        sourceIndex = i;
                        break;
                    }
                }

                // The index found in other.states picks the state copy at the same position, since
                // both lists share one order.
                copy.setSource((CState)this.states.get(sourceIndex));
                targetIndex = -1;
                edge = original;

                for(i = 0; i < other.states.size(); ++i) {
                    if(other.states.get(i) == edge.getTarget()) {
                        targetIndex = i;
                        break;
                    }
                }

                copy.setTarget((CState)this.states.get(targetIndex));
                this.edges.add(copy);
            }
        }

    }

    final void addState(CState state) {
        this.states.add(state);
    }

    final void addEdge(CEdge edge) {
        this.edges.add(edge);
    }

    /**
     * True only when there are no states and no edges.
     */
    final boolean isEmpty() {
        return this.states.isEmpty() && this.edges.isEmpty();
    }
}
