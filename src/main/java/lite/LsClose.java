/*
 * Callback that callers implement and pass to Node.isDir and Node.resolve.
 */
package lite;

public interface LsClose {
    
    public boolean close();
    
}
