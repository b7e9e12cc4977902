/*
 * Applies one edit to a generic basic event as an undoable command: a checkbox state, a model
 * choice, or a double or string field given as text. Each constructor sets one of four selector
 * fields, and execute picks the edit from the first non-null one. GBEEditor performs the edit, and
 * the undo action from its result is kept. Both execute and unexecute then select the event and
 * refresh the graphics and properties panels.
 */
package presenter;

import model.CGenericBasicEvent;
import model.EditReturn;
import model.IUndo;

import presenter.IGenericBasicEventEditor.GbeCheckboxes;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.IGenericBasicEventEditor.GbeModelButtons;
import presenter.IGenericBasicEventEditor.GbeStringValues;

import view.MainWindow;

/**************************************************/
/** Setting field values
 *  parameter(field can be changed) of current gbe
 *                                                */	
/*************************************************/
class ChangeGBECommand extends Command {
	
    private CGenericBasicEvent gbe;
    /**
     * After construction exactly one of fieldName, newModel, fieldValue and stringValue is
     * non-null, and it decides which GBEEditor call execute makes.
     */
    private GbeCheckboxes fieldName;
    private boolean checkedState;
    private GbeModelButtons newModel;
    private GbeDoubleValues fieldValue;
    private GbeStringValues stringValue;
    /**
     * Text handed to GBEEditor for a double or string field; it is unused for checkbox and model
     * edits.
     */
    private String value;
    /**
     * Each execute replaces this with the undo from its own result, so after a redo unexecute
     * reverses the latest run.
     */
    private IUndo undoAction;

    private ProjectMemberPresenter presenter;

    ChangeGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CGenericBasicEvent fsm, GbeCheckboxes fieldName, boolean checkedState) {
    	super(h);
    	
    	this.presenter = presenter;

        this.fieldName = null;
        this.newModel = null;
        this.fieldValue = null;
        this.stringValue = null;
    	
    	description = "change generic basic event data.";
        this.gbe = fsm;
        this.fieldName = fieldName;
        this.checkedState = checkedState;
	}
    
    ChangeGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CGenericBasicEvent fsm, GbeModelButtons newModel) {
    	super(h);
    	
    	this.presenter = presenter;

        this.fieldName = null;
        this.newModel = null;
        this.fieldValue = null;
        this.stringValue = null;
    	
    	description = "change generic basic event model.";
        this.gbe = fsm;
        this.newModel = newModel;
	}

    /**
     * Here the parameter named fieldName is a double selector and is stored in fieldValue, not in
     * fieldName.
     */
    ChangeGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CGenericBasicEvent fsm, GbeDoubleValues fieldName, String value) {
    	super(h);
    	
    	this.presenter = presenter;

        this.fieldName = null;
        this.newModel = null;
        this.fieldValue = null;
        this.stringValue = null;    	
    	
    	description = "change generic basic event data.";
        this.gbe = fsm;
        this.fieldValue = fieldName;
        this.value = value;
	}
    
    ChangeGBECommand(ProjectMemberPresenter presenter, ProjectMemberPresenter h, CGenericBasicEvent fsm, GbeStringValues fieldName, String value) {
    	super(h);
    	
    	this.presenter = presenter;

        this.fieldName = null;
        this.newModel = null;
        this.fieldValue = null;
        this.stringValue = null;
    	
    	description = "change generic basic event data.";
        this.gbe = fsm;
        this.stringValue = fieldName;
        this.value = value;
    }
    
	@Override
	public EditReturn execute() {
		EditReturn result;
        if (fieldName != null) {
            result = GBEEditor.gbeCheckboxStateChanged(gbe, fieldName, checkedState);
        } else if (newModel != null) {
            result = GBEEditor.gbeModelChanged(gbe, newModel);
        } else if (fieldValue != null) {
            result = GBEEditor.gbeDoubleValueChanged(gbe, fieldValue, value);
        } else if (stringValue != null) {
            result = GBEEditor.gbeStringChanged(gbe, stringValue, value);
        } else {
			// This is reached only when no selector is set, and it returns before undoAction or
			// the panels are touched.
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);
        }
        
		// The status line shows GBEEditor's message whether or not the edit took effect, and
		// callers push the command only on CHANGED.
		MainWindow.setStatusText(result.text);
        
        // Store undo action:
        undoAction = result.getUndo();
        
        // Make the edited generic basic event the selected one in the presenter:
        presenter.setSelectedGBE(gbe);
        
        // Neu zeichnen
        presenter.updateGraphicsPanel();

        // update properties of the event:
        presenter.updatePropertiesPanel();

        return result;
	}
	
	@Override
	public void unexecute() {
		undoAction.undo();
        
        presenter.setSelectedGBE(gbe);
        
        // Neu zeichnen
        presenter.updateGraphicsPanel();

        // update properties of the event:
        presenter.updatePropertiesPanel();
	}

};
