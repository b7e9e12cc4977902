package model.architecture;

import model.Conversions;

import org.jdom2.Element;

// a source of a net: an output part
final class CNet$Source {
        final Output output;
        final CNet net; // the net this source belongs to
        CNet$Source(final CNet n, final Output o) {
      	  net = n;
      	  output = o;
        }
        // only for XML construction!
        // finds components with ids for converting the sources
        // output is null if the element does not name a valid output
        //  xml source node looks like this:
        //  <source compId="i" partName="name" />
        CNet$Source(final CNet n, final Element e) {
      	  net = n;
            // Any missing or negative id yields a source with null output, which the net loader
            // then drops.
            final int id = Conversions.s2i(e.getAttributeValue("compId"), -1); // -1 means that the id is not found in the elements
            if (id < 0)  { output = null; return; }
            // The id is 1-based in the file, so compId="1" selects component index 0.
            CArchComponent comp = net.architecture.getComponent(id-1); // the id is 1-based in the file
            if (comp == null)  { output = null; return; }
            CArchCompPart p = comp.getCompPart(e.getAttributeValue("partName"));
            if (p == null)  { output = null; return; }
            // check whether the part is really the matching partType of the component!
            // only if it's valid report the net back to the output
            if (p instanceof Output) {
          	  ((Output) p).outNet = n;
          	  output = (Output) p;
            } else  { output = null; return; } 
        }
    } // Source class ends
