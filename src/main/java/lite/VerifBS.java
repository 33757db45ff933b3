/*
 * Wraps a Go-side object with one Listener property and a hashOnRead switch, both reached through
 * native calls on the refnum handle. Its equality and hash depend only on the Listener.
 */
package lite;

import go.Seq;

public final class VerifBS implements Seq.Proxy {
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
    VerifBS(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public VerifBS() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native Listener getListener();
    
    public final native void setListener(Listener Listener);
    
    /**
     * Takes only a flag and returns nothing. The flag is not part of equals or hashCode.
     */
    public native void hashOnRead(boolean enable);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof VerifBS)) {
            return false;
        }
        VerifBS that = (VerifBS)o;
        
        if (this.getListener() == null) {
            if (that.getListener() != null) {
                return false;
            }
        } else if (!this.getListener().equals(that.getListener())) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getListener()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("VerifBS").append("{");
        b.append("Listener:").append(getListener()).append(",");
        return b.append("}").toString();
    }
}
