package model;

/**
 * Contains info on result of edit operation.
 *
 */
public class EditReturn {

	/**
	 * Only CHANGED and CHANGED_NO_UNDO count as a change; NOT_CHANGED and OP_NOT_POSS leave the
	 * object as it was.
	 */
	public enum Editcodes {
		
		/**
		 * Change of editparam not possible.
		 */
		OP_NOT_POSS,
		
		/**
		 * Change executed
		 */
		CHANGED,
		
		/**
		 * Change not executed because element already had value. (No undo).
		 */
		NOT_CHANGED,
		
		/**
		 * Change executed, but without undo.
		 */
		CHANGED_NO_UNDO;		
	}
	
	public final Editcodes code; //result code
	public final String text; //result text on what was done
	/**
	 * May be null, and it is null for every code except where an undo was created.
	 */
	private final IUndo undo; //for undo operation
	
	public EditReturn(Editcodes mycode,String mytext,IUndo myundo) {
		this.code = mycode;
		this.text = mytext;
		this.undo = myundo;		
	}
	
	/**
	 * @return true if operation could not be done because of bad input.
	 */
	public boolean isNotPossible() {
		if (this.code == Editcodes.OP_NOT_POSS) return true;
		return false;
	}
	
	/**
	 * @return True if object has been changed by the operation.
	 */
	public boolean isChanged() {
		if (this.code ==  Editcodes.CHANGED || this.code == Editcodes.CHANGED_NO_UNDO) return true;
		return false;
	}
	
	/**
	 * @return Object for undo operation.
	 */
	public IUndo getUndo() {
		return this.undo;
	}
	
	
}
