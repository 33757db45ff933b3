/*
 * Callback that callers implement and pass to Node.publishName.
 */
package lite;

public interface PublisherClose {
    
    public boolean close();
    
}
