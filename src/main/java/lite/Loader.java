/*
 * Wraps a Go-side loader object that is reached only through the integer handle refnum, so Size,
 * Data and Read live on the native side and each accessor is a native call. load and seek take a
 * LoaderClose callback, and close takes none. equals, hashCode and toString read the three
 * properties again through the getters on every call, so they reflect the native values at that
 * moment.
 */
package lite;

import go.Seq;

public final class Loader implements Seq.Proxy {
    static { Lite.touch(); }
    
    /**
     * Handle for the Go object. It is set once in a constructor and is the key Seq uses for
     * reference tracking.
     */
    private final int refnum;
    
    /**
     * Increments the Go-side reference count for this handle through Seq before returning it, so
     * the count is raised before the handle is passed on.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Wraps a handle that already exists without creating a new Go object. The public constructor
     * below gets a fresh handle from __New. Both constructors register the handle with trackGoRef.
     */
    Loader(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public Loader() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native long getSize();
    
    public final native void setSize(long Size);
    
    public final native byte[] getData();
    
    public final native void setData(byte[] Data);
    
    public final native long getRead();
    
    public final native void setRead(long Read);
    
    public native void load(long total, LoaderClose close);
    
    public native void close();
    
    public native void seek(long offset, LoaderClose close);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Loader)) {
            return false;
        }
        Loader that = (Loader)o;
        
        if (this.getSize() != that.getSize()) {
            return false;
        }
        if (this.getData() == null) {
            if (that.getData() != null) {
                return false;
            }
        } else if (!java.util.Arrays.equals(this.getData(), that.getData())) {
            return false;
        }
        if (this.getRead() != that.getRead()) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Data is reduced to Arrays.hashCode first, which gives 0 for null. Content-equal arrays
        // therefore hash alike, as equals requires.
        return java.util.Arrays.hashCode(new Object[] {getSize(), java.util.Arrays.hashCode(getData()), getRead()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Loader").append("{");
        b.append("Size:").append(getSize()).append(",");
        b.append("Data:").append(getData()).append(",");
        b.append("Read:").append(getRead()).append(",");
        return b.append("}").toString();
    }
}
