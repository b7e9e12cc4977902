package model.eventtree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import model.CEvent;
import model.CIntlDescriptions;
import model.CProject;
import model.EditReturn;
import model.IUndo;
import model.IVisParamsLoader;
import model.LoaderInfoString;

import org.jdom2.Element;
import org.jdom2.Namespace;

/** An event tree condition. This is an ordered list of exclusive cases.*/
public final class CCondition {
    String name = "";
    CIntlDescriptions descriptions = new CIntlDescriptions();
    ArrayList cases;
    private final CEventTree tree;
    /** Set when the description has been changed. */
    boolean changed=false;

    /*All cases are still empty. Usually followed by the addition of cases, but
     not mandatory !*/
    public CCondition(CEventTree et, String nname) {
        tree = et;
        // With a null tree the object stays with cases null, so most later calls throw
        // NullPointerException.
        if(tree == null) return;    //serious error
        name = nname;
        cases = new ArrayList();
    }

    /** a condition is a list of exclusive cases. */
    CCondition(CEventTree et, org.jdom2.Element condition_element, Namespace model_namespace, IVisParamsLoader old_file_loader) {
        tree = et;
        if(tree == null) return;    //serious error
        name = condition_element.getAttributeValue("name");
        // On a missing or empty name the constructor returns before cases is created, leaving
        // cases null.
        if(name == null) {
            LoaderInfoString.addText("Error: Condition with no name.");
            return;  //serious error
        }
        if(name.isEmpty()) {
            LoaderInfoString.addText("Error: Condition with empty name string. ");
            return; //serious error
        }
        org.jdom2.Element c2;
        c2 = condition_element.getChild("intlDescriptions", CProject.getCommonNamespace());
        if(c2 != null) {
            descriptions = new CIntlDescriptions(c2);
        } else {    //backward compatibility then check for desc-Element
            c2 = condition_element.getChild("desc", model_namespace);
            if(c2 != null) {
                descriptions.setFirstDescription(c2.getText());
            }
        }

        List<org.jdom2.Element> cases_children = condition_element.getChildren("case", model_namespace);
        if(cases_children.isEmpty()) {
            LoaderInfoString.addText("Warning: Condition " + name + " has no data." );
        }
        // Two spare slots leave room for cases added after loading without growing the list.
        cases = new ArrayList(cases_children.size() + 2);
        for(org.jdom2.Element case_el : cases_children) {
            CCase cc = new CCase(tree, case_el, model_namespace, old_file_loader);
            // Cases that fail to load are dropped with a warning, so the condition can hold fewer
            // cases than the file.
            if(cc.getStatus() == CEvent.ConstructionStates.NOK) {
                LoaderInfoString.addText("Warning: In Condition " + name + " at least one case could not be loaded.");
                continue;
            }
            cases.add(cc);
        }
    }

    public final EditReturn setName(String nname) {
        if(nname.equals(name))  return new EditReturn(EditReturn.Editcodes.NOT_CHANGED, "", null);
        // Names must be unique within one event tree; the check also meets this condition's own
        // name only when it is unchanged, which returned above.
        if(tree.getCondition(nname) != null) return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "A condition with this name already exists in this event tree.", null);
        NameChangeUndo new_undo = new NameChangeUndo(this);
        name = nname;
        return new EditReturn(EditReturn.Editcodes.CHANGED, "", new_undo);
    }

    public final String getName() {
        return name;
    }

    //<editor-fold defaultstate="collapsed" desc="getter/setter descriptions">
    /** Sets the comment for a given language. Returns true, if it has been changed.*/
    public final boolean setDescription(String language_code, String new_desc) {
        if(descriptions.setDescription(language_code, new_desc)) {
            // The tree is flagged only on the first change, until changed is reset.
            if(!changed) {
                changed = true;
                tree.setChanged();
            }
            return true;
        }
        return false;
    }
    /** Get description in language given by language_code.*/
    public final String getDescription(String language_code) {
        return descriptions.getDescription(language_code);
    }
    //</editor-fold>

    public final CCase getCase(int case_number) {
        // Negative indices are not caught here and throw from the list.
        if(case_number >= cases.size()) return null;
        return (CCase) cases.get(case_number);
    }

    public final int getNCases() {
        return cases.size();
    }

    final int indexOfCase(CCase the_case) {
        return cases.indexOf(the_case);
    }

    /**
     * returns the name of case i. If i is not below the number of cases,
     * then it is the default case of this condition.
     */
    public final String getCaseName(int case_number) {
        // Index equal to or above the case count names the implicit default case.
        if(case_number < cases.size()) return ((CCase) cases.get(case_number)).getName();
        return "default";
    }

    /** Caution: the sensibility of returned values depend on the actual context.
     * If the case index equals the number of cases,
     * then the value for the implicit "default" case is returned, i.e. 1.0 minus
     * the values of all other cases. If any of these is not valid (negative),
     * -1.0 is returned.
     * If the index is larger, -1.0 is returned. */
    public final double getCaseQ(int case_number) {
        if(case_number > cases.size()) return -1.0;
        // The default case takes the remaining probability. Example: cases with 0.2 and 0.3 give
        // 0.5; any negative case value makes the result -1.0.
        if(case_number == cases.size()) {
            double q = 1.0;
            for(Object any_case_object : cases) {
                double case_q = ((CCase) any_case_object).getQ_mean_all();
                if(case_q >= 0.0) q -= case_q;
                else return -1.0;
            }
            return q;
        }
        return ((CCase) cases.get(case_number)).getQ_mean_all();
    }

    final void collectGenericBasicEvents(HashSet gbe_set) {
        for(Object any_case_object : cases) gbe_set.add(((CCase) any_case_object).getGenericBasicEvent());
    }

    /** Returns the case reference string for all cases of this condition. */
    final String getGBEReferenceString() {
        String encoded_string = "";
        for(Object any_case_object : cases) {
            CCase this_case = (CCase) any_case_object;
            encoded_string += this_case.updateGBEreference();
        }
        return encoded_string;
    }

    public final void updateBEsNameReminders() {
        for (Object any_case_object : cases) {
            ((CCase) any_case_object).updateNameReminder();
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Undo/Redo classes">
    private class NameChangeUndo implements IUndo {
        private String saved_name;
        private CCondition condition;

        NameChangeUndo(CCondition new_condition_to_keep) {
            condition = new_condition_to_keep;
            saved_name = condition.name;
        }

        @Override
        public void undo() {
            // Goes through setName, so undo yields its own undo object and fails if another
            // condition took the old name meanwhile.
            condition.setName(saved_name);
        }

    }

    static class ChangeCasesUndo implements IUndo {
        private ArrayList saved_cases;
        private CCondition condition;

        ChangeCasesUndo(CCondition new_condition_to_keep) {
            condition = new_condition_to_keep;
            // A copy of the list is kept so that later edits of the live list do not change the
            // saved state.
            saved_cases = new ArrayList(condition.cases);
        }

        @Override
        public void undo() {
            condition.cases = saved_cases;
        }

    }
    //</editor-fold>

}
