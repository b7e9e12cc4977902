/*
 * Zoom-out listener that moves the frame's zoom factor down one step through z8, z4, z2, z1, z0_5,
 * by calling setZoomFactor with the next value.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ----- Editor "Zoom out" -----

	class ArchSymbolEditorFrame$14 implements ActionListener {
		private ArchSymbolEditorFrame frame;
		ArchSymbolEditorFrame$14(ArchSymbolEditorFrame frame) {this.frame=frame;}
		public void actionPerformed(ActionEvent e) {
			switch (frame.zoomFactors) {
			case z2:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z1);
				break;
			case z4:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z2);
				break;
			case z8:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z4);
				break;
			case z1:
				frame.setZoomFactor(ArchSymbolEditorFrame$ZoomFactors.z0_5);
				break;
			// z0_5 is the bottom step, so zooming out from it leaves the factor unchanged, as does
			// any other value.
			case z0_5:
			default:
			}
		}
	}
