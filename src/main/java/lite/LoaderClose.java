/*
 * Callback that callers implement and pass to Loader.load, Loader.seek and Node.getLoader.
 */
package lite;

public interface LoaderClose {
    
    public boolean close();
    
}
