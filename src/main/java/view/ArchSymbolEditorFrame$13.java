/*
 * Zoom-in listener that moves the frame's zoom factor up one step through z0_5, z1, z2, z4, z8, by
 * calling setZoomFactor with the next value.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Editor "Zoom in" -----

	class ArchSymbolEditorFrame$13 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$13(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			switch (frame.zoomFactors) {
			case z1:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z2);
				break;
			case z2:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z4);
				break;
			case z4:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z8);
				break;
			case z0_5:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z1);
				break;
			// z8 is the top step, so zooming in from it leaves the factor unchanged, as does any
			// other value.
			case z8:
			default:
			}
		}
	}
