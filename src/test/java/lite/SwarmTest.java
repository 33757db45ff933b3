/*
 * Tests running daemons: start and stop, connecting and disconnecting with the peer info each side
 * learns, private networks that admit only peers sharing a swarm key, and pushes of bytes to a
 * connected peer. Each test starts its nodes through Rec and stops them at the end. A node that
 * fails at startup reports an error and is never running.
 */
package lite;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.*;

public class SwarmTest {
    /**
     * Swarm key header; a node's key is this text followed by the hex of the key.
     */
    static final String KEY = "/key/swarm/psk/1.0.0/\n/base16/\n";

    @Test public void daemon() throws Exception {
        Rec r = new Rec().start(false);
        assertTrue(r.node.getRunning());
        r.stop();
        assertFalse(r.node.getRunning());
        assertTrue(r.errors.isEmpty());
    }

    @Test public void connect() throws Exception {
        // DHT clients: DHT servers would dial each other again at once
        Rec a = new Rec().start(true), b = new Rec().start(true);
        String ida = a.node.getPeerID(), idb = b.node.getPeerID();
        assertTrue(a.node.swarmConnect(b.addr(), 10));
        // The connection is visible from b's side too.
        assertTrue(b.node.isConnected(ida));
        List<String> peers = new ArrayList<>();
        a.node.swarmPeers(peers::add);
        assertEquals(List.of(idb), peers);
        assertEquals(1, a.node.numSwarmPeers());
        assertTrue(a.node.swarmPeer(idb).getAddress().startsWith("/ip4/127.0.0.1/tcp/"));
        Thread.sleep(500); // identify on b's side
        for (Rec[] p : new Rec[][] {{a, b}, {b, a}}) {
            // Each side reports the other's public key with agent "lite" and protocol
            // "ipfs/0.1.0".
            PeerInfo info = p[0].node.pidInfo(p[1].node.getPeerID());
            assertEquals(p[1].node.getPublicKey() + " lite ipfs/0.1.0",
                    info.getPublicKey() + " " + info.getAgentVersion() + " " + info.getProtocolVersion());
        }
        assertTrue(a.node.swarmDisconnect(idb));
        assertNull(a.node.swarmPeer(idb));
        assertTrue(a.errors.isEmpty());
        // Nothing listens on port 1, so the dial fails within the 5-second timeout and reports one
        // error.
        assertFalse(a.node.swarmConnect("/ip4/127.0.0.1/tcp/1/p2p/" + new Rec().node.getPeerID(), 5));
        assertEquals(1, a.errors.size());
        a.stop();
        b.stop();
    }

    /**
     * The private network and the swarm key are both set before the daemon starts.
     */
    static Rec privateNode(String hex) throws Exception {
        Rec r = new Rec();
        r.node.setEnablePrivateNetwork(true);
        r.node.setSwarmKey((KEY + hex).getBytes());
        return r.start(false);
    }

    @Test public void privateNetwork() throws Exception {
        // a and b share the 01 key, so they connect; c has a different key, so a cannot reach it.
        Rec a = privateNode("01".repeat(32)), b = privateNode("01".repeat(32)), c = privateNode("02".repeat(32));
        assertTrue(a.node.getPrivateNetwork());
        assertTrue(a.node.swarmConnect(b.addr(), 10));
        assertFalse(a.node.swarmConnect(c.addr(), 5));
        // "xyz" is not hex, so the daemon reports one error and never runs; Rec.start stops
        // waiting as soon as an error appears.
        Rec bad = privateNode("xyz");
        assertFalse(bad.node.getRunning());
        assertEquals(1, bad.errors.size());
        // bad is left out because it never started.
        for (Rec r : new Rec[] {a, b, c}) r.stop();
    }

    @Test public void push() throws Exception {
        Rec a = new Rec().start(false), b = new Rec().start(false);
        assertTrue(a.node.swarmConnect(b.addr(), 10));
        // push returns 5, the byte count of "hello".
        assertEquals(5, a.node.push(b.node.getPeerID(), "hello".getBytes()));
        // The push arrives at b asynchronously, so the test polls for up to 5 seconds.
        for (int i = 0; i < 50 && b.pushes.isEmpty(); i++) Thread.sleep(100);
        assertEquals(List.of(a.node.getPeerID() + " hello"), b.pushes);
        a.stop();
        b.stop();
    }
}
