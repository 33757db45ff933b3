/*
 * Callback passed to Node.stream and held by Writer, exposing read, data and close.
 */
package lite;

public interface WriterStream extends DhtClose, LoaderClose, LsClose, PublisherClose {
    
    public long read() throws Exception;
    
    public byte[] data();
    
    @Override
    public boolean close();
    
}
