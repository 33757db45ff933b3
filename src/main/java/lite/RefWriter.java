/*
 * Wraps a Go-side object holding three settings, Unique, MaxDepth and PrintFmt, all read and
 * written through native accessors on the refnum handle. It defines no operations of its own, so
 * it serves only to carry these values across. equals and hashCode compare the same three
 * properties, read again on every call.
 */
package lite;

import go.Seq;

public final class RefWriter implements Seq.Proxy {
    static { Lite.touch(); }
    
    /**
     * Handle for the Go object. It is fixed at construction and is the key Seq tracks references
     * by.
     */
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Wraps a handle that already exists, whereas the public constructor gets a new one from
     * __New. Both register the handle with Seq.
     */
    RefWriter(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public RefWriter() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native boolean getUnique();
    
    public final native void setUnique(boolean Unique);
    
    public final native long getMaxDepth();
    
    public final native void setMaxDepth(long MaxDepth);
    
    public final native String getPrintFmt();
    
    public final native void setPrintFmt(String PrintFmt);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RefWriter)) {
            return false;
        }
        RefWriter that = (RefWriter)o;
        
        if (this.getUnique() != that.getUnique()) {
            return false;
        } else if (this.getMaxDepth() != that.getMaxDepth()) {
            return false;
        }
        if (this.getPrintFmt() == null) {
            if (that.getPrintFmt() != null) {
                return false;
            }
        } else if (!this.getPrintFmt().equals(that.getPrintFmt())) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // The boolean and long are boxed into the array, and PrintFmt contributes 0 when null, so
        // equal objects get equal hashes.
        return java.util.Arrays.hashCode(new Object[] {getUnique(), getMaxDepth(), getPrintFmt()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RefWriter").append("{");
        b.append("Unique:").append(getUnique()).append(",");
        b.append("MaxDepth:").append(getMaxDepth()).append(",");
        b.append("PrintFmt:").append(getPrintFmt()).append(",");
        return b.append("}").toString();
    }
}
