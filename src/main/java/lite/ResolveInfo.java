package lite;

/**
 * A single close() implementation serves every extended interface that declares close().
 */
public interface ResolveInfo extends DhtClose, LoaderClose, LsClose, PublisherClose {
    
    public void resolved(String cid, long TTL);
    
    @Override
    public boolean close();
    
}
