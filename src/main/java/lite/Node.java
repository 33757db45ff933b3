/*
 * Wraps a Go-side node behind the integer handle refnum. Apart from that handle, every property
 * and operation is a native call, so the Java object keeps no state of its own. A Node is built
 * from a Listener through __NewNode, set up through the setters, and then used through daemon, the
 * file, directory, swarm, DHT and name calls. Several of these calls report through
 * caller-implemented callbacks such as DhtClose, LsClose, LsInfoClose, LoaderClose,
 * PublisherClose, ResolveInfo and WriterStream. equals, hashCode and toString each read every
 * property through the native getters.
 */
package lite;

import go.Seq;

public final class Node implements Seq.Proxy {
    static { Lite.touch(); }
    
    /**
     * Go handle for this node. It is fixed at construction and is the key that Seq tracks
     * references by.
     */
    private final int refnum;
    
    /**
     * Raises the Go-side reference count through Seq before the handle is returned to the caller.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Wraps a handle that already exists and creates no new Go object. Like the public
     * constructor, it registers the handle with Seq.
     */
    Node(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Creates the Go node from the given Listener, then registers the new handle with Seq before
     * the object can be used.
     */
    public Node(Listener Listener) { this.refnum = __NewNode(Listener); Seq.trackGoRef(refnum, this); }
    
    private static native int __NewNode(Listener Listener);
    
    /**
     * Each property getter and setter crosses into native code on every call. Two reads of the
     * same property, as equals and hashCode make, can differ if the Go side changes it in between.
     */
    public final native String getGracePeriod();
    
    public final native void setGracePeriod(String GracePeriod);
    
    public final native long getLowWater();
    
    public final native void setLowWater(long LowWater);
    
    public final native long getHighWater();
    
    public final native void setHighWater(long HighWater);
    
    public final native long getPort();
    
    public final native void setPort(long Port);
    
    public final native long getConcurrency();
    
    public final native void setConcurrency(long Concurrency);
    
    public final native String getPeerID();
    
    public final native void setPeerID(String PeerID);
    
    public final native String getPrivateKey();
    
    public final native void setPrivateKey(String PrivateKey);
    
    public final native String getPublicKey();
    
    public final native void setPublicKey(String PublicKey);
    
    public final native String getAgent();
    
    public final native void setAgent(String Agent);
    
    public final native boolean getEnablePrivateNetwork();
    
    public final native void setEnablePrivateNetwork(boolean EnablePrivateNetwork);
    
    public final native byte[] getSwarmKey();
    
    public final native void setSwarmKey(byte[] SwarmKey);
    
    public final native boolean getRunning();
    
    public final native void setRunning(boolean Running);
    
    public final native boolean getShutdown();
    
    public final native void setShutdown(boolean Shutdown);
    
    public final native boolean getPrivateNetwork();
    
    public final native void setPrivateNetwork(boolean PrivateNetwork);
    
    public final native boolean getPushing();
    
    public final native void setPushing(boolean Pushing);
    
    public final native Listener getListener();
    
    public final native void setListener(Listener Listener);
    
    public native void identity();
    
    public native void pidCheck(String id);
    
    public native void cidCheck(String id);
    
    public native void checkSwarmKey(String swarmKey);
    
    public native void daemon(boolean query);
    
    public native String base32(String cid);
    
    public native String base58(String cid);
    
    public native String decodeName(String cid);
    
    /**
     * The timeout variant takes a whole number of seconds as an int, while dhtProvide reports
     * through a DhtClose callback instead. dhtFindProvsTimeout and dhtFindProvs split the same
     * way, and both take a Provider and a long limit on the number of providers.
     */
    public native void dhtProvideTimeout(String cid, int timeoutSeconds);
    
    public native void dhtProvide(String cid, DhtClose close);
    
    public native void dhtFindProvsTimeout(String cid, Provider finder, long numProviders, int timeoutSeconds);
    
    public native void dhtFindProvs(String cid, Provider finder, long numProviders, DhtClose close);
    
    /**
     * The directory edits, createEmptyDir and addFile each return a String from native code.
     */
    public native String removeLinkFromDir(String relPath, String linkName);
    
    public native String addLinkToDir(String relPath, String linkName, String cid);
    
    public native String createEmptyDir();
    
    public native String addFile(String path);
    
    /**
     * isDir and resolve both take an LsClose callback alongside their path argument.
     */
    public native boolean isDir(String relPath, LsClose close);
    
    public native String resolve(String path, LsClose close);
    
    /**
     * Takes an LsInfoClose and a resolve flag. Because LsInfoClose extends all four close
     * interfaces, one implementation can serve here and in the other callback-taking calls.
     */
    public native void ls(String relPath, LsInfoClose lsInfo, boolean resolve);
    
    public native void rm(String cid, boolean linksOnly);
    
    /**
     * Takes a caller-owned byte buffer and returns a long from native code.
     */
    public native long push(String relPath, byte[] buf);
    
    public native Loader getLoader(String cid, LoaderClose close);
    
    public native String getRawPrivateKey();
    
    public native Reader getReader(String cid);
    
    public native String stream(WriterStream stream);
    
    public native PeerInfo pidInfo(String peerID);
    
    public native boolean isConnected(String peerID);
    
    public native Peer swarmPeer(String peerID);
    
    public native void swarmPeers(PeerStream stream);
    
    /**
     * Takes a time-to-live as an int of seconds, while publishName and resolveName take their
     * seconds as a long.
     */
    public native boolean swarmConnect(String peerID, int ttlSeconds);
    
    public native boolean swarmDisconnect(String peerID);
    
    public native PeerInfo id();
    
    public native long numSwarmPeers();
    
    public native void publishName(String cid, PublisherClose close, long ttlSeconds);
    
    /**
     * Unlike the other callback-taking calls, this one takes its ResolveInfo as the first argument
     * rather than the last.
     */
    public native void resolveName(ResolveInfo close, String name, boolean useCache, long timeoutSeconds);
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Node)) {
            return false;
        }
        Node that = (Node)o;
        
        if (this.getGracePeriod() == null) {
            if (that.getGracePeriod() != null) {
                return false;
            }
        } else if (!this.getGracePeriod().equals(that.getGracePeriod())) {
            return false;
        }
        if (this.getLowWater() != that.getLowWater()) {
            return false;
        } else if (this.getHighWater() != that.getHighWater()) {
            return false;
        } else if (this.getPort() != that.getPort()) {
            return false;
        } else if (this.getConcurrency() != that.getConcurrency()) {
            return false;
        }
        if (this.getPeerID() == null) {
            if (that.getPeerID() != null) {
                return false;
            }
        } else if (!this.getPeerID().equals(that.getPeerID())) {
            return false;
        }
        if (this.getPrivateKey() == null) {
            if (that.getPrivateKey() != null) {
                return false;
            }
        } else if (!this.getPrivateKey().equals(that.getPrivateKey())) {
            return false;
        }
        if (this.getPublicKey() == null) {
            if (that.getPublicKey() != null) {
                return false;
            }
        } else if (!this.getPublicKey().equals(that.getPublicKey())) {
            return false;
        }
        if (this.getAgent() == null) {
            if (that.getAgent() != null) {
                return false;
            }
        } else if (!this.getAgent().equals(that.getAgent())) {
            return false;
        }
        if (this.getEnablePrivateNetwork() != that.getEnablePrivateNetwork()) {
            return false;
        }
        if (this.getSwarmKey() == null) {
            if (that.getSwarmKey() != null) {
                return false;
            }
        } else if (!java.util.Arrays.equals(this.getSwarmKey(), that.getSwarmKey())) {
            return false;
        }
        if (this.getRunning() != that.getRunning()) {
            return false;
        } else if (this.getShutdown() != that.getShutdown()) {
            return false;
        } else if (this.getPrivateNetwork() != that.getPrivateNetwork()) {
            return false;
        } else if (this.getPushing() != that.getPushing()) {
            return false;
        }
        if (this.getListener() == null) {
            if (that.getListener() != null) {
                return false;
            }
        } else if (!this.getListener().equals(that.getListener())) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Boxes each property into an Object array in the same order as equals and hashes the
        // array. SwarmKey is first reduced to Arrays.hashCode, which is 0 for null, so
        // content-equal keys hash alike as equals requires. PrivateKey takes part here even though
        // toString hides it.
        return java.util.Arrays.hashCode(new Object[] {getGracePeriod(), getLowWater(), getHighWater(), getPort(), getConcurrency(), getPeerID(), getPrivateKey(), getPublicKey(), getAgent(), getEnablePrivateNetwork(), java.util.Arrays.hashCode(getSwarmKey()), getRunning(), getShutdown(), getPrivateNetwork(), getPushing(), getListener()});
    }

    /**
     * Every property is appended in the same order as equals; the private key is masked.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Node").append("{");
        b.append("GracePeriod:").append(getGracePeriod()).append(",");
        b.append("LowWater:").append(getLowWater()).append(",");
        b.append("HighWater:").append(getHighWater()).append(",");
        b.append("Port:").append(getPort()).append(",");
        b.append("Concurrency:").append(getConcurrency()).append(",");
        b.append("PeerID:").append(getPeerID()).append(",");
        b.append("PrivateKey:").append("***").append(",");
        b.append("PublicKey:").append(getPublicKey()).append(",");
        b.append("Agent:").append(getAgent()).append(",");
        b.append("EnablePrivateNetwork:").append(getEnablePrivateNetwork()).append(",");
        b.append("SwarmKey:").append(getSwarmKey()).append(",");
        b.append("Running:").append(getRunning()).append(",");
        b.append("Shutdown:").append(getShutdown()).append(",");
        b.append("PrivateNetwork:").append(getPrivateNetwork()).append(",");
        b.append("Pushing:").append(getPushing()).append(",");
        b.append("Listener:").append(getListener()).append(",");
        // The last property is still followed by a comma, so the output ends like Listener:null,}.
        return b.append("}").toString();
    }
}
