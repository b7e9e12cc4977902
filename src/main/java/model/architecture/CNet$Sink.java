package model.architecture;

import model.Conversions;

import org.jdom2.Element;

    // a sink of a net: an input or an output part
	  final class CNet$Sink {
		  final CArchCompPart part;
		  final CNet net; // the net this sink belongs to
		  final boolean isInput;
		  CNet$Sink(final CNet n, final CArchCompPart p) {
			  net = n;
			  // The input flag follows the part's class; any non-input part is stored as a
			  // non-input sink.
			  isInput = (p instanceof Input);
			  part = p;
		  }
        // only for XML construction!
        // finds components with ids for converting the sinks
        // part is null if the element does not name a valid input or output
        //  xml sink node looks like this:
        //  <sink compId="i" partName="name" />
        CNet$Sink(final CNet n, final Element e) {
      	  net = n;
            // A missing or unparsable compId gives -1, which rejects the sink.
            final int id = Conversions.s2i(e.getAttributeValue("compId"), -1); // -1 means that the id is not found in the elements
            if (id < 0)  { part = null; isInput = false; return; }
            // Component ids in the file count from 1, the architecture's index from 0; e.g.
            // compId="3" selects index 2.
            CArchComponent comp = net.architecture.getComponent(id-1); // the id is 1-based in the file
            if (comp == null)  { part = null; isInput = false; return; }
            CArchCompPart p = comp.getCompPart(e.getAttributeValue("partName"));
            if (p == null)  { part = null; isInput = false; return; }
            // check whether the part is really the matching partType of the component!
            // only if it's valid report the net back to the part
            if (p instanceof Input) {
                ((Input) p).inNet = n;
                part = p;
                isInput = true;
            } else if (p instanceof Output) {
          	  ((Output) p).inNet = n;
          	  part = p;
          	  isInput = false;
            } else  { part = null; isInput = false; return; } 
        }
    } // Sink class ends
