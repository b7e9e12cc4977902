package model.architecture;

import model.IUndo;

// undo for adding a source or a sink to a net
class CNet$AddSourceSinkUndo implements IUndo {
        private CNet$Source source;
        private CNet$Sink sink;
        private CNet net;
        CNet$AddSourceSinkUndo(CNet n, CNet$Source s, CNet$Sink p) {
      	  net = n; source = s; sink = p;
        }
        @Override
        public void undo() {
      	  // One of source or sink is null; removing null from a list that has no null changes
      	  // nothing.
      	  net.sources.remove(source);
      	  net.sinks.remove(sink);
      	  // Marks the architecture changed so the undo is treated as a modification.
      	  net.architecture.setChanged();
        }
}
