/*
 * Restores a source or sink removed from a net by appending it back on undo.
 */
package model.architecture;

import model.IUndo;

// undo for removing a source or a sink from a net
class CNet$RemoveSourceSinkUndo implements IUndo {
        private  CNet$Source source;
        private  CNet$Sink sink;
        private CNet net;
        CNet$RemoveSourceSinkUndo(CNet n, CNet$Source s) {
      	  net = n; source = s; sink = null;
        }
        CNet$RemoveSourceSinkUndo(CNet n, CNet$Sink p) {
      	  net = n; source = null; sink = p;
        }
        @Override
        public void undo() {
      	  // Only one of source and sink is non-null, and it returns at the list's end rather than
      	  // its old position.
      	  if (source != null)  net.sources.add(source);
      	  if (sink != null)  net.sinks.add(sink);
      	  net.architecture.setChanged();
        }
}
