/*
 * Wraps a Go-side object that holds a WriterStream and offers read into a caller buffer, all
 * through the refnum handle. equals and hashCode depend only on the stored WriterStream.
 */
package lite;

import go.Seq;

public final class Writer implements Seq.Proxy {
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
    Writer(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public Writer() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native WriterStream getWriter();
    
    public final native void setWriter(WriterStream Writer);
    
    /**
     * Fills the caller's buffer on the native side and returns a long from that call.
     */
    public native long read(byte[] buf);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Writer)) {
            return false;
        }
        Writer that = (Writer)o;
        
        if (this.getWriter() == null) {
            if (that.getWriter() != null) {
                return false;
            }
        } else if (!this.getWriter().equals(that.getWriter())) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getWriter()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Writer").append("{");
        b.append("Writer:").append(getWriter()).append(",");
        return b.append("}").toString();
    }
}
