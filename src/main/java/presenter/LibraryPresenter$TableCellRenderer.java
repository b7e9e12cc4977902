/*
 * Colors library table cells by the presenter's showAll and highlight flags and by whether each
 * event uses the column's parameter. The first column always gets its own color pair. Other
 * columns look up the row's event through the list that matches the current display mode. Used
 * parameters are drawn in the normal text color and unused ones in the inactive color, with both
 * inverted on a selected row's background.
 */
package presenter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import model.CGenericBasicEvent;
import model.CGenericBasicEvent.Parameters;

/**
 * Colored cell renderer for the library table.
 */
class LibraryPresenter$TableCellRenderer extends DefaultTableCellRenderer {
	private int minRowHeight = 20;
	private LibraryPresenter presenter;
	LibraryPresenter$TableCellRenderer(LibraryPresenter parent){
		presenter = parent;
	}
	
	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int rowIndex,
			int columnIndex){
		// The superclass sets text, font and default colors first; the branches below only
		// override colors.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
		if(rowIndex < 0){ return comp; } //return comp if it is a header element
		if(columnIndex == 0) { //first column
			if(isSelected) {
				comp.setBackground(LibraryPresenter.selectionBackground);
				comp.setForeground(LibraryPresenter.selectionForeground);
			} else {
				comp.setBackground(LibraryPresenter.firstColumnColor);
				comp.setForeground(java.awt.Color.BLACK);
			}
		} else if(presenter.showAll && presenter.highlight) { //all gbes shown, highlighted gbes marked
			CGenericBasicEvent event = presenter.sortedEntries.get(rowIndex).event;
			// The view column is converted to the model column before indexing Parameters, so a
			// dragged column still maps to its own parameter; for example, view column 2 showing
			// model column 4 reads Parameters.values()[4].
			CGenericBasicEvent.Parameters param = CGenericBasicEvent.Parameters.values()[table.convertColumnIndexToModel(columnIndex)];
			if(isSelected) { //selected row
				comp.setBackground(LibraryPresenter.selectionBackground);
				if(event.isParameterUsed(param)) 
					comp.setForeground(GraphDraw.getInvertedColor(LibraryPresenter.textColor));
				else
					comp.setForeground(GraphDraw.getInvertedColor(LibraryPresenter.inactiveTextColor));
			} else {
				if(presenter.highlightedIndices.contains(presenter.sortedEntries.get(rowIndex).index)) {
					comp.setBackground(LibraryPresenter.highlightColor);
					if(event.isParameterUsed(param)) 
						comp.setForeground(LibraryPresenter.textColor);
					else
						comp.setForeground(LibraryPresenter.inactiveTextColor);
				} else {
					comp.setBackground(java.awt.Color.WHITE);
					if(event.isParameterUsed(param))
						comp.setForeground(LibraryPresenter.textColor);
					else
						comp.setForeground(LibraryPresenter.inactiveTextColor);
				}
			}
		} else if(presenter.showAll) { //all gbes shown, nothing highlighted
			// Here rows map to store positions through allIndices, and no row is highlighted.
			CGenericBasicEvent event = presenter.library.getGenericBasicEvent(presenter.allIndices.get(rowIndex));
			CGenericBasicEvent.Parameters param = CGenericBasicEvent.Parameters.values()[table.convertColumnIndexToModel(columnIndex)];
			if(isSelected) { //selected row
				comp.setBackground(LibraryPresenter.selectionBackground);
				if(event.isParameterUsed(param)) 
					comp.setForeground(GraphDraw.getInvertedColor(LibraryPresenter.textColor));
				else
					comp.setForeground(GraphDraw.getInvertedColor(LibraryPresenter.inactiveTextColor));
			} else {
					comp.setBackground(java.awt.Color.WHITE);
					if(event.isParameterUsed(param))
						comp.setForeground(LibraryPresenter.textColor);
					else
						comp.setForeground(LibraryPresenter.inactiveTextColor);
			}
		} else if(presenter.highlight) { //only highlighted gbes shown
			// Only highlighted events are listed, so every unselected row takes the highlight
			// background.
			CGenericBasicEvent event = presenter.library.getGenericBasicEvent(presenter.highlightedIndices.get(rowIndex));
			CGenericBasicEvent.Parameters param = CGenericBasicEvent.Parameters.values()[table.convertColumnIndexToModel(columnIndex)];
			if(isSelected) { //selected row
				comp.setBackground(LibraryPresenter.selectionBackground);
				if(event.isParameterUsed(param)) 
					comp.setForeground(GraphDraw.getInvertedColor(LibraryPresenter.textColor));
				else
					comp.setForeground(GraphDraw.getInvertedColor(LibraryPresenter.inactiveTextColor));
			} else {
				comp.setBackground(LibraryPresenter.highlightColor);
				if(event.isParameterUsed(param))
					comp.setForeground(LibraryPresenter.textColor);
				else
					comp.setForeground(LibraryPresenter.inactiveTextColor);
			}
		}
		// If neither flag is set, columns other than the first keep the default renderer colors.
		return comp;
	}
}
