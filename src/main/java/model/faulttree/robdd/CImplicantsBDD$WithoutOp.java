/*
 * Key for memoising the without operation on two implicant nodes: it caches a Cantor-pairing hash
 * of their hash values at construction and matches keys by node reference.
 */
package model.faulttree.robdd;

class CImplicantsBDD$WithoutOp {
    private CImplicantsNode k;
    private CImplicantsNode h;
    private Integer hash;
    private CImplicantsBDD bdd;

    CImplicantsBDD$WithoutOp(CImplicantsBDD bdd, CImplicantsNode k, CImplicantsNode h) {
        this.bdd = bdd;
        this.k = k;
        this.h = h;
        // Cache the hash code
        this.hash = new Integer((k.hash+h.hash+1)*(k.hash+h.hash+2)/2 + k.hash);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof CImplicantsBDD$WithoutOp))
            return false;

        CImplicantsBDD$WithoutOp o = (CImplicantsBDD$WithoutOp)other;
        // Order counts: a key for (k, h) never equals one for (h, k).
        if ((this.k == o.k) && (this.h == o.h))
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        return hash.intValue();
    }

}
