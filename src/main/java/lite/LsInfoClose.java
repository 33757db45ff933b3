/*
 * Callback for Node.ls that receives one lsInfo call per entry. Its single close serves all four
 * parent interfaces.
 */
package lite;

public interface LsInfoClose extends DhtClose, LoaderClose, LsClose, PublisherClose {
    
    public void lsInfo(String name, String path, long size, int mode);
    
    @Override
    public boolean close();
    
}
