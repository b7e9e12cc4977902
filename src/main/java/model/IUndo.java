package model;

/**
 * Reverts one edit of a model object; EditReturn carries it from the edit to the command history.
 */
public interface IUndo {

	/**
	 * Restores the model object to its state before the edit.
	 */
	void undo();
}
