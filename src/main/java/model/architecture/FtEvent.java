package model.architecture;

import java.util.ArrayList;

import model.CGenericBasicEvent;
import model.faulttree.CGateEvent$GateTypes;

/**
 * The class FtEvent is an event of a generated fault tree:
 * either a basic event (CGenericBasicEvent with a suffix) or a gate with children.
 * @see CGenericBasicEvent
 * @see CArchitecture
 */
public final class FtEvent {
    // class variable
    // a standard string
    private static String failSuffix = " fails";

    // ----------------------------- members --------------------------

    // children of a gate: null for basic events and transfer ins
    private ArrayList children;
    /**
     * Set only for basic events; isBasicEvent depends on this being non-null.
     */
    private final CGenericBasicEvent basicEvent;
    private final String suffix;

    // if we have a gate:
    private CGateEvent$GateTypes gateType;
    // if gateType == GateTypes.COMBINATION:
    private final int combM;

    // if gateType == GateTypes.TRANSFER_IN:
    private String refTreeName;
    private String refGateName;
    // empty for public trees
    private String transferExtension;

    /**
     * Cached hash; gates start at 0 until updateHash is called after their children are added.
     */
    private int hash;

    private final String gateName;
    private final String description;

    // -------------------------------- methods --------------------------
    // constructor for basic event
    FtEvent(final CGenericBasicEvent gbe, final String s) {
        basicEvent = gbe;
        suffix = s;
        gateName = null;
        gateType = null;
        description = null;
        combM = 0;
        children = null;
        refTreeName = null;
        refGateName = null;
        transferExtension = null;
        // Product of basic event id and suffix hash; an id of 0 gives hash 0 for every suffix.
        hash = basicEvent.getID();
        hash *= suffix.hashCode();
    }

    // constructors for gates (all gates except combination)
    FtEvent(final String name, final CGateEvent$GateTypes typ, final String desc) {
        basicEvent = null;
        suffix = null;
        gateName = name;
        gateType = typ;
        description = desc;
        combM = 0;
        children = new ArrayList();
        refTreeName = null;
        refGateName = null;
        transferExtension = null;
    }

    // constructor for combination gate
    FtEvent(final String name, final int m, final String desc) {
        basicEvent = null;
        suffix = null;
        gateName = name;
        gateType = CGateEvent$GateTypes.COMBINATION;
        description = desc;
        combM = m;
        children = new ArrayList();
        refTreeName = null;
        refGateName = null;
        transferExtension = null;
    }

    // copy constructor; copies the child references if simplify is set,
    // otherwise the child list starts empty
    FtEvent(final FtEvent c, final boolean simplify) {
        basicEvent = c.basicEvent;
        suffix = c.suffix;
        gateName = c.gateName;
        gateType = c.gateType;
        description = c.description;
        combM = c.combM;
        if (c.children == null) {
            children = null;
        } else {
            if (simplify) {
                // With simplify the child list is shared by reference, otherwise the caller must
                // add copied children.
                children = new ArrayList(c.children); // add all
            } else {
                children = new ArrayList(); // fill with copies
            }
        }
        refTreeName = c.refTreeName;
        refGateName = c.refGateName;
        transferExtension = c.transferExtension;
        // The cached hash is copied, so a gate whose children change afterwards needs updateHash
        // again.
        hash = c.hash;
    }

    // if we expand a transfer_in, this method must be used instead of the constructor
    final void setTransferIn(final String trTn, final String trGn, final String trE) {
        // Children are discarded; a transfer-in has no children and counts as one leaf.
        gateType = CGateEvent$GateTypes.TRANSFER_IN;
        children = null;
        refTreeName = trTn;
        refGateName = trGn;
        transferExtension = trE;
    }

    // --------------------- get / set ---------------------------------
    public final boolean isBasicEvent() {
        if (basicEvent != null)  return true;
        return false;
    }
    public final boolean isGate() {
        if (gateType != null)  return true;
        return false;
    }
    public final CGateEvent$GateTypes  getGateType() {
        return gateType;
    }
    public final String getGateName() {
        return gateName;
    }
    public final String getDescription() {
        return description;
    }
    public  final int getCombM() {
        return combM;
    }
    public final int getNChildren() {
        if (children == null) return 0;
        else
            return children.size();
    }
    public final FtEvent getChild(int r) {
        if (children == null) return null;
        else return (FtEvent) children.get(r);
    }
    public final String getRefTreeName() {
        return refTreeName;
    }
    public final String getRefGateName() {
        return refGateName;
    }
    public final String getTransferExtension() {
        return transferExtension;
    }
    public final CGenericBasicEvent getGbe() {
        return basicEvent;
    }
    public final String getSuffix() {
        return suffix;
    }

    // Two ft events are equal, if they describe the same
    // gate type and name and all children are equal
    // children have to be ordered ...
    @Override
	public final boolean equals(Object obj) {
        // quick checks
        if (this == obj) return true;
        if (!(obj instanceof FtEvent)) return false;
        final FtEvent e = (FtEvent) obj;
       // case of basic event
        if (basicEvent != null) {
            // Basic events are equal only for the identical basic event object and an equal
            // suffix.
            if (basicEvent == e.basicEvent && suffix.equals(e.suffix)) return true;
            return false;
        }
        // case of normal gate
        // different types
        if (this.gateType != e.gateType) return false;
        // Gates compare by name, which must not be null.
        if (!this.gateName.equals(e.gateName)) return false;
        // case of transfer_in gate
        if (this.gateType == CGateEvent$GateTypes.TRANSFER_IN) {
            // A transfer-in with missing reference names is never equal to anything, not even
            // itself unless identical.
            if (refTreeName == null) return false;
            if (!refTreeName.equals(e.refTreeName)) return false;
            if (refGateName == null) return false;
            if (!refGateName.equals(e.refGateName)) return false;
            if (transferExtension == null) {
                if (e.transferExtension == null) return true;
                return false;
            }
            return transferExtension.equals(e.transferExtension);
        }
        // case of other gate
        if (this.children.size() != e.children.size()) return false;
        for (int i=0; i<this.children.size(); i++) {
            if (!((FtEvent)this.children.get(i)).equals(e.children.get(i)))
                return false;
        }
        // only combination gate overwrites combM
        if (this.combM != e.combM) return false;
        return true;
    }

    // returns the cached hash, computed in the basic event constructor or by updateHash()
    @Override
	public final int hashCode() {
        return hash;
    }

    // update hash of a gate after adding children or setting a transfer in
    // uses Cantor's pairing function for the children
    final void updateHash() {
        // The +1 keeps a type with ordinal 0 and combM 0 from starting at zero.
        hash=gateType.ordinal() + combM + 1;
        if (gateType == CGateEvent$GateTypes.TRANSFER_IN) {
            // All three transfer names must be non-null here.
            hash += refTreeName.hashCode();
            hash += refGateName.hashCode();
            hash += transferExtension .hashCode();
        } else {
            // Each child is folded in with Cantor's pairing; e.g. hash 1 and child hash 2 give 1 +
            // (4*5)/2 = 11. The pairing makes order matter and may overflow int, which just wraps.
            for (FtEvent e: (ArrayList<FtEvent>)children) {
                // compute Cantor pairing number
                hash += (hash + e.hash + 1) * (hash + e.hash + 2) / 2;
            }
        }
    }

    // the result is cached on the first call
    // the cache is not reset if children are added later via addChild(e)
    final int countLeaves() {
        // A value below zero means not yet counted.
        if (cachedLeafCount < 0) {
            // Basic events and transfer-ins count as one leaf each.
            if (children==null)
                cachedLeafCount=1;
            else {
                cachedLeafCount=0;
                for (FtEvent e: (ArrayList<FtEvent>) children)
                    cachedLeafCount += e.countLeaves();
            }
        }
        return cachedLeafCount;
    }
    private int cachedLeafCount=-1;

    // weight of the event
    int weight=1;

    // for dags
    String label="";


    //------ class method for constructing -------
    final void addChild(final FtEvent e) {
        // Gate only; a basic event or transfer-in has null children and would throw here.
        children.add(e);
    }


    static final String getFailSuffix() { return failSuffix; }
}
