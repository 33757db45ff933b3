/*
 * Wraps a Go-side reader, reached only through its refnum handle, and exposes Size, Data and Read
 * as native properties. Node.getReader is one source of instances, and the public constructor
 * creates an empty one through __New. Unlike Loader, its load and seek take no callback, and
 * readAt adds a read of total bytes at a given offset. equals, hashCode and toString re-read all
 * three properties through the getters on every call.
 */
package lite;

import go.Seq;

public final class Reader implements Seq.Proxy {
    static { Lite.touch(); }
    
    /**
     * Handle for the Go object. It is assigned once and is the key Seq tracks references by.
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
    Reader(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public Reader() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native long getSize();
    
    public final native void setSize(long Size);
    
    public final native byte[] getData();
    
    public final native void setData(byte[] Data);
    
    public final native long getRead();
    
    public final native void setRead(long Read);
    
    /**
     * load, readAt and seek return nothing, so any outcome is seen only through the properties
     * afterwards.
     */
    public native void load(long total);
    
    public native void readAt(long total, long offset);
    
    public native void close();
    
    public native void seek(long offset);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Reader)) {
            return false;
        }
        Reader that = (Reader)o;
        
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
        // Data goes through Arrays.hashCode, which gives 0 for null, so equal readers hash alike.
        return java.util.Arrays.hashCode(new Object[] {getSize(), java.util.Arrays.hashCode(getData()), getRead()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Reader").append("{");
        b.append("Size:").append(getSize()).append(",");
        b.append("Data:").append(getData()).append(",");
        b.append("Read:").append(getRead()).append(",");
        return b.append("}").toString();
    }
}
