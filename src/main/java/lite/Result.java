/*
 * Wraps a Go-side pair of a Path string and an Err exception, both held natively and reached
 * through the refnum handle. equals, hashCode and toString read the two properties again through
 * native getters each time.
 */
package lite;

import go.Seq;

public final class Result implements Seq.Proxy {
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
    Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getPath();
    
    public final native void setPath(String Path);
    
    public final native Exception getErr();
    
    public final native void setErr(Exception Err);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Result)) {
            return false;
        }
        Result that = (Result)o;
        
        if (this.getPath() == null) {
            if (that.getPath() != null) {
                return false;
            }
        } else if (!this.getPath().equals(that.getPath())) {
            return false;
        }
        if (this.getErr() == null) {
            if (that.getErr() != null) {
                return false;
            }
        } else if (!this.getErr().equals(that.getErr())) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // A null Path or Err contributes 0 to the array hash.
        return java.util.Arrays.hashCode(new Object[] {getPath(), getErr()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Result").append("{");
        b.append("Path:").append(getPath()).append(",");
        b.append("Err:").append(getErr()).append(",");
        return b.append("}").toString();
    }
}
