/*
 * Snapshots a net's label, type and its false-low, false-high and general wordings when
 * constructed, then writes those values back on undo and marks the architecture as changed.
 */
package model.architecture;

import model.IUndo;

// auxiliary class for undo after changing label, wording and/or type of a net
class CNet$LabelWordingTypeUndo implements IUndo {
        private String  label, wordingFalseLow, wordingFalseHigh, wordingFalseGeneral;
        private CNet$NetTypes netType;
        private CNet net;
        /**
         * Must be built before the net is modified, because it copies the current values; CNet's
         * setters create it first and only then assign.
         */
        CNet$LabelWordingTypeUndo(CNet n) {
      	   net = n;
      	   label = n.label;
      	   wordingFalseLow = n.wordingFalseLow;
      	   wordingFalseHigh = n.wordingFalseHigh;
      	   wordingFalseGeneral = n.wordingFalseGeneral;
      	   netType = n.netType;
        }
        @Override
        public void undo() {
      	   net.label = label;
      	   net.netType = netType;
      	   net.wordingFalseLow = wordingFalseLow;
      	   net.wordingFalseHigh = wordingFalseHigh;
      	   net.wordingFalseGeneral = wordingFalseGeneral;
      	   net.architecture.setChanged();
        }
}
