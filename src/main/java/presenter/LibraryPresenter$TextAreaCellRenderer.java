/*
 * Renders a cell as a multi-line text area that enlarges its row to fit the text, and colors it by
 * the presenter's showAll and highlight flags. One instance serves every cell it renders, so text
 * and font are set anew on each call before it returns itself.
 */
package presenter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Colored multi-line cell renderer that grows the row height to fit its text.
 */
class LibraryPresenter$TextAreaCellRenderer extends JTextArea implements TableCellRenderer {
	private LibraryPresenter presenter;
	LibraryPresenter$TextAreaCellRenderer(LibraryPresenter p){
		super();
		presenter = p;
	}
	
	@Override
    public java.awt.Component getTableCellRendererComponent(
			JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowIndex,
            int columnIndex) {
		// The value is cast to String, so this renderer fits only columns holding strings.
		this.setText((String)value);
		this.setFont(javax.swing.UIManager.getDefaults().getFont("TextField.font"));
		// Measured after text and font are set, since both drive the preferred height.
		int prefHeight = this.getPreferredSize().height;
		// Rows only grow: a row already taller than the text keeps its height, for example 40
		// stays 40 when the text needs 32.
		if (table.getRowHeight(rowIndex) < prefHeight) {
			table.setRowHeight(rowIndex, prefHeight);
			// keep the linked table's row in sync with the main table
			(table == presenter.mainTable ? presenter.linkedTable : null).setRowHeight(rowIndex, prefHeight);
		}
		// When neither flag is set, colors stay as the previous cell left them.
		if(presenter.showAll && presenter.highlight) {
			if(isSelected) {
				this.setBackground(LibraryPresenter.selectionBackground);
				this.setForeground(LibraryPresenter.selectionForeground);
			}else if(!presenter.highlightedIndices.contains(presenter.sortedEntries.get(rowIndex).index)){
				this.setBackground(LibraryPresenter.textBackgroundColor);
				this.setForeground(LibraryPresenter.textColor);
			} else {
				this.setBackground(LibraryPresenter.highlightColor);
				this.setForeground(LibraryPresenter.textColor);
			}
		}else if(presenter.showAll) {
			if(isSelected) {
				this.setBackground(LibraryPresenter.selectionBackground);
				this.setForeground(LibraryPresenter.selectionForeground);
			}else{
				this.setBackground(LibraryPresenter.textBackgroundColor);
				this.setForeground(LibraryPresenter.textColor);
			}
		}else if(presenter.highlight) {
			if(isSelected) {
				this.setBackground(LibraryPresenter.selectionBackground);
				this.setForeground(LibraryPresenter.selectionForeground);
			}else{
				this.setBackground(LibraryPresenter.highlightColor);
				this.setForeground(LibraryPresenter.textColor);
			}
		}
		return this;
	}
}
