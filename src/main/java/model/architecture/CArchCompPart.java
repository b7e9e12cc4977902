package model.architecture;

import model.CGenericBasicEvent;
import model.EditReturn;
import model.IUndo;

import org.jdom2.Element;

/**
 * A part of a component.
 * 
 */
abstract public class CArchCompPart {

	final CArchComponent component; //the component to which this part belongs.
	String partName = ""; //part name must be unique within the component
	
	//generic basic event that corresponds to this part
	//This may be null!
	CGenericBasicEvent gbe; //the generic basic event
	String gbeName; //name of gbe. Used for loading
	
	/**
	 * Create new part
	 */
	CArchCompPart(final CArchComponent parent,final String requestedname) {		
		this.component = parent;		
		// The requested name may be altered to keep part names unique within the component.
		this.partName = parent.ensureUniqueName(requestedname);		
	}
	
	/**
	 * Clone part but with other parent
	 */
	CArchCompPart(final CArchCompPart clonepart,final CArchComponent parent) {
		this.component = parent;
		this.partName = parent.ensureUniqueName(clonepart.partName);
		this.gbeName = clonepart.gbeName;
		if (this.gbeName != null && parent.architecture != null) {
			// The event is looked up only when a name and an architecture both exist; otherwise
			// gbe stays null.
			this.gbe = parent.architecture.getPackage().getGenericBasicEventInclGlobal(this.gbeName);
		}
	}
	
	/**
	 * Loading from file
	 */
	CArchCompPart(final Element archcompel,final CArchComponent parent) {
		this.component = parent;
		this.partName = archcompel.getAttributeValue("name");
    	// A missing name attribute becomes an empty name before it is made unique.
    	if (this.partName == null) this.partName = "";
    	this.partName = parent.ensureUniqueName(this.partName);
		
		final Element failuremodeel = archcompel.getChild("failuremode",CArchitecture.ARCHNS);
		if (failuremodeel != null) {
		 	this.gbeName = failuremodeel.getAttributeValue("name");
		 	if (this.gbeName != null && parent.architecture != null) {
		 		this.gbe = parent.architecture.getPackage().getGenericBasicEventInclGlobal(this.gbeName);
		 	}
		}
		
	}
	
	final Element createElement(final String elementname) {
		final Element retval = new Element(elementname,CArchitecture.ARCHNS);
		retval.setAttribute("name",this.partName);
		//failure mode
		if (this.gbe != null) {
			final Element failuremodeel = new Element("failuremode",CArchitecture.ARCHNS);
			failuremodeel.setAttribute("name",this.gbe.getName());
			retval.addContent(failuremodeel);
		}
		return retval;
	}
	
	public CArchComponent getComponent() {
		return this.component;
	}
	
	public String getPartName() {
		return this.partName;
	}
	
	/**
	 * set a new part name for this part.
	 * @return Editcode object. The undo object can be used to undo the change. Only makes sense if operation was CHANGED type.
	 */
	public EditReturn setPartName(String partname) {
		if (this.partName.equals(partname)) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null);
		// "COM" is reserved for common cause events and is refused before the uniqueness check.
		if (partname.equals("COM")) {
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"Part name 'COM' is reserved for common cause events. Cannot set to 'COM'.",null);		
		}
		if (!this.component.isNameAvailable(partname)) {
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS,"New name is already used for another part of this component. Cannot set to '"+partname+"'.",null);
		}
		// The undo object must be built before the name is assigned, since it records the current
		// name.
		final PartNameChangeUndo undo = new PartNameChangeUndo(this);		
		this.partName = partname;
		this.component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",undo);
	}
	
	/**
	 * @return The generic basic event that corresponds to this part (can be null)
	 */
	public CGenericBasicEvent getGBE() {
		return this.gbe;
	}
	
	/**
	 * Set new generic basic event.
	 * @return Editcode object. The undo object can be used to undo the change. Only makes sense if operation was CHANGED type.
	 */
	final public EditReturn setGenericBasicEvent(CGenericBasicEvent gbe) {
		
		// The events are compared by identity, so an equal but different object still counts as a
		// change.
		if (this.gbe == gbe) return new EditReturn(EditReturn.Editcodes.NOT_CHANGED,"",null);
		final SetGBEChangeUndo undo = new SetGBEChangeUndo(this);
		
		this.gbe = gbe;
		if (this.gbe == null) {
			// Clearing the event leaves an empty name rather than null.
			this.gbeName = "";
		} else {
			this.gbeName = this.gbe.getName();
		}
		this.component.architecture.setChanged();
		return new EditReturn(EditReturn.Editcodes.CHANGED,"",undo);
	}		
	
	/**
	 * Class for undo of a part name change.
	 */
	static class PartNameChangeUndo implements IUndo {

		private String oldName;
		private CArchCompPart part;

		PartNameChangeUndo(final CArchCompPart part) {
			this.part = part;
			this.oldName = part.partName;
		}
		
		@Override
		public void undo() {
			// Undo goes through the normal setter, so it is refused if another part has taken the
			// old name meanwhile.
			this.part.setPartName(oldName);
		}

	}
	
	/**
	 * Class to undo a change of the GBE for a part.
	 *
	 */
	static class SetGBEChangeUndo implements IUndo {

		private CGenericBasicEvent oldGbe;
		private CArchCompPart part;

		SetGBEChangeUndo(final CArchCompPart part) {
			this.part = part;
			this.oldGbe = part.gbe;
		}
		
		@Override
		public void undo() {
			this.part.setGenericBasicEvent(this.oldGbe);
		}
		
	}
		
}
