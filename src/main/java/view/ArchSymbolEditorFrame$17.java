/*
 * Contacts radio button listener that rebuilds the symbols list when the button becomes selected,
 * unless the frame's suppressEvents flag is set.
 */
package view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// ----- Symbol selection type radio buttons -----

	class ArchSymbolEditorFrame$17 implements ItemListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$17(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void itemStateChanged(ItemEvent ev) {
			// The isSelected check keeps the deselect event from rebuilding the list a second
			// time.
			if (!frame.suppressEvents && frame.contactsRadio.isSelected()) frame.updateSymbolsList();
		}
	}
