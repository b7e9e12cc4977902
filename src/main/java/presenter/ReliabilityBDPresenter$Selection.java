/*
 * Holds the presenter's current selection as two parts that every mutator keeps exclusive: a list
 * of selected events and a single selectedGate. Each mutator also recomputes the static
 * ProjectMemberPresenter.savedIndex. It becomes the ID of the generic basic event when the list
 * holds exactly one basic event, and -1 otherwise. All mutators except selection() then refresh
 * the presenter's enables, graphics panel and properties panel. getGroupedSelection turns the list
 * into the fewest inputs of one ancestor gate that cover it.
 */
package presenter;

import java.util.ArrayList;
import java.util.List;

import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;
import model.faulttree.CTreeBasicEvent;
import model.faulttree.ITreeEvent;

// struct class for storing tree state
// responsible for operations related to the current selection
class ReliabilityBDPresenter$Selection
{
    // -------------
    // constructor
    // -------------

    ReliabilityBDPresenter$Selection(ReliabilityBDPresenter owner)
    {
        presenter = owner;
        selected = new ArrayList();
        selectedGate = null;
    }

    // -------------
    // methods
    // -------------

    final boolean isSelected(ITreeEvent event)
    {
        return selected.contains(event);
    }
    
    final CGateEvent getSelectedGate()
    {
        ITreeEvent event;
        
        // An explicitly selected gate wins; otherwise a single selected event that is a gate, such
        // as a transfer-in, counts as the selected gate.
        if (selectedGate != null)
        {
            return selectedGate;
        }
        else if ((event = presenter.selection.getSingleSelection()) instanceof CGateEvent)
        {
            return (CGateEvent)event;
        }
        return null;
    }
    
    final ITreeEvent getSingleSelection()
    {
        // Null for an empty list and for any list of two or more events.
        if (selected.size() != 1)
        {
            return null;
        }
        return (ITreeEvent)selected.get(0);
    }
    
    final CTreeBasicEvent getSingleBasicEvent()
    {
        if (selected.size() != 1)
        {
            return null;
        }
        if (selected.get(0) instanceof CTreeBasicEvent)
        {
            return (CTreeBasicEvent)selected.get(0);
        }
        return null;

    }
    
    final boolean isGateSelected(CGateEvent event)
    {
        if (event == null)
        {
            return false;
        }
        // Compares only with selectedGate, so a gate held in the list, such as a transfer-in,
        // reports false.
        if (event == selectedGate)
        {
            return true;
        }
        return false;
    }
    
    final void clear()
    {       
        selected.clear();
        selectedGate = null;
        // savedIndex is static on ProjectMemberPresenter, so resetting it here affects every
        // reader of that field.
        ProjectMemberPresenter.savedIndex = -1;
        
        // update state
        presenter.updateEnables();
        presenter.updateGraphicsPanel();
        presenter.updatePropertiesPanel();
    }
    
    final void setSelection(ITreeEvent event)
    {       
        selected.clear();
        selectedGate = null;
        ProjectMemberPresenter.savedIndex = -1;                     
        if (event != null)
        {
            selected.add(event);
            if (event instanceof CTreeBasicEvent)
            {
                ProjectMemberPresenter.savedIndex = ((CTreeBasicEvent)selected.get(0)).getGenericBasicEvent().getID();
            }
        }
        
        // update state
        presenter.updateEnables();
        presenter.updateGraphicsPanel();
        presenter.updatePropertiesPanel();
    }
    
    final void setGateSelection(CGateEvent event)
    {       
        selected.clear();
        ProjectMemberPresenter.savedIndex = -1;
        // The list is emptied first, so the gate is the whole selection; a null gate leaves
        // nothing selected.
        selectedGate = event;
        
        // update state
        presenter.updateEnables();
        presenter.updateGraphicsPanel();
        presenter.updatePropertiesPanel();
    }
    
    final void selectEvent(ITreeEvent event)
    {
        selectedGate = null;
        
        selected.clear();
        ProjectMemberPresenter.savedIndex = -1;
        if (event != null)
        {
            // A basic event is selected alone; any other event is cast to a gate and replaced by
            // all events collected from its branch, so selectedGate stays null.
            if (event instanceof CTreeBasicEvent)
            {
                selected.add(event);
            }
            else
            {
                // create and collect a list of branch events
                selected.addAll(ReliabilityBDPresenter.collectBranchEvents((CGateEvent)event));
            }
            // If a gate's branch collects to exactly one basic event, that event's ID is stored
            // too.
            if (selected.size() == 1 && selected.get(0) instanceof CTreeBasicEvent)
            {
                ProjectMemberPresenter.savedIndex = ((CTreeBasicEvent)selected.get(0)).getGenericBasicEvent().getID();
            }
        }
            
        // update state
        presenter.updateEnables();
        presenter.updateGraphicsPanel();
        presenter.updatePropertiesPanel();
    }
    
    /**
     * Adds the event without a duplicate check and without updating the views, for the rubber
     * band; savedIndex follows the GBE only while exactly one basic event is selected.
     */
    final void selection(ITreeEvent event)
    {
        selectedGate = null;
        selected.add(event);
        ProjectMemberPresenter.savedIndex = -1;
        if (selected.size() == 1 && selected.get(0) instanceof CTreeBasicEvent)
        {
            ProjectMemberPresenter.savedIndex = ((CTreeBasicEvent)selected.get(0)).getGenericBasicEvent().getID();
        }
    }
    
    /**
     * Cases are tried in order: the current selectedGate is deselected, then a listed event is
     * removed, then a basic event or transfer-in is appended, and any other gate replaces
     * everything. E.g. with basic events a and b listed, toggling AND gate g empties the list and
     * sets g; toggling a afterwards drops g and lists a alone.
     */
    final void toggleSelection(ITreeEvent event)   
    {
        if (selectedGate == event)
        {
            // deselect selected gate
            selectedGate = null;
        }
        else if (selected.contains(event))
        {
            // deselect selected transfer in or basic event
            selected.remove(event);
        }
        else if (event instanceof CTreeBasicEvent)
        {
            // select basic event
            selectedGate = null;
            selected.add(event);
        }
        else
        {
            CGateEvent
                gate;
                
            gate = (CGateEvent)event;
            
            if (gate.getType() == CGateEvent$GateTypes.TRANSFER_IN)
            {
                // select a transfer in
                selectedGate = null;
                selected.add(event);
            }
            else
            {
                // select any other gate
                selectedGate = gate;
                selected.clear();
            }
        }
        ProjectMemberPresenter.savedIndex = -1;
        if (selected.size() == 1 && selected.get(0) instanceof CTreeBasicEvent)
        {
            ProjectMemberPresenter.savedIndex = ((CTreeBasicEvent)selected.get(0)).getGenericBasicEvent().getID();
        }
        
        // update state
        presenter.updateEnables();
        presenter.updateGraphicsPanel();
        presenter.updatePropertiesPanel();
    }
    
    /**
     * Returns null when nothing is selected, when the first selected event has no parent gate,
     * when a selected gate input is only partly covered, or when no ancestor covers the whole
     * list. A single selected event is returned as is, or as its parent when it is that gate's
     * only input.
     */
    final List getGroupedSelection()
    {
        ArrayList
            list;
        ITreeEvent
            input;
        CGateEvent 
            parentGate;
            
        if (selected.isEmpty())
        {
            return null;
        }
        if ((parentGate = ((ITreeEvent)selected.get(0)).getParentGate()) == null)
        {
            return null;
        }
        if (selected.size() == 1)
        {
            // selection consists of one event
            list = new ArrayList(selected);
            if (parentGate.getNInputs() == 1)
            {
                // selection is an only child
                list.set(0, parentGate);
            }
            return list;
        }
        list = new ArrayList();
        // Walks up from the first event's parent to the nearest gate whose collected branch events
        // contain the whole list, then groups that gate's inputs.
        do
        {
            if (ReliabilityBDPresenter.collectBranchEvents(parentGate).containsAll(selected))
            {
                // test whether the selection forms one or more complete
                // branches of the gate
                for (int i = 0; i < parentGate.getNInputs(); i++)
                {
                    input = parentGate.getInput(i);
                    // Say the gate's inputs are basic events a and b and a gate G whose collected
                    // events are c and d. Selecting a, c and d gives [a, G]; a and c alone gives
                    // null because G is only partly covered; a, b, c and d gives the gate itself.
                    if (input instanceof CGateEvent)
                    {
                        ArrayList
                            branchEvents;
                        int
                            size;
                            
                        size = (branchEvents = ReliabilityBDPresenter.collectBranchEvents((CGateEvent)input)).size();
                        branchEvents.removeAll(selected);
                        if (branchEvents.isEmpty())
                        {
                            list.add(input);
                        }
                        else if (branchEvents.size() != size)
                        {
                            // selection covers a branch of the gate only partially
                            return null;
                        }
                    }
                    else if (selected.contains(input))
                    {
                        list.add(input);
                    }
                }
                if (list.size() == parentGate.getNInputs())
                {
                    // selection spans all branches of the gate
                    list.clear();
                    list.add(parentGate);
                }
                return list;
            }
        } while ((parentGate = parentGate.getParentGate()) != null);
            
        return null;
    }
        
    // -------------
    // data
    // -------------

    CGateEvent
        selectedGate;
    /**
     * Raw list of ITreeEvent entries, cast back on read; it is emptied whenever a gate is chosen
     * through setGateSelection or toggleSelection.
     */
    final ArrayList
        selected;
        
    // presenter reference
    private ReliabilityBDPresenter presenter;
}
