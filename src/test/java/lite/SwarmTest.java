package lite;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SwarmTest {
    static final String KEY = "/key/swarm/psk/1.0.0/\n/base16/\n";

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
    }

    @Test public void daemon() throws Exception {
        Rec r = new Rec().start(false);
        assertTrue(r.node.getRunning());
        r.stop();
        assertFalse(r.node.getRunning());
        assertTrue(r.errors.isEmpty());
    }

    @Test public void connect() throws Exception {
        // DHT clients: a DHT server would dial its routing table's peers again at once
        Rec a = new Rec().start(true), b = new Rec().start(true);
        String ida = a.node.getPeerID(), idb = b.node.getPeerID();
        try {
            assertTrue(a.node.swarmConnect(b.addr(), 10));
            assertTrue(b.node.isConnected(ida));
            assertEquals(1, a.node.numSwarmPeers());
            List<String> peers = new ArrayList<>();
            a.node.swarmPeers(peers::add);
            assertEquals(List.of(idb), peers);
            assertTrue(a.node.swarmPeer(idb).getAddress().startsWith("/ip4/127.0.0.1/tcp/"));
            waitFor(() -> b.node.pidInfo(ida).getAgentVersion().equals("lite"));
            for (Rec[] pair : new Rec[][] {{a, b}, {b, a}}) {
                PeerInfo info = pair[0].node.pidInfo(pair[1].node.getPeerID());
                assertEquals(pair[1].node.getPublicKey(), info.getPublicKey());
                assertEquals("lite", info.getAgentVersion());
                assertEquals(pair[1].node.id().getProtocolVersion(), info.getProtocolVersion());
            }
            assertTrue(a.node.swarmDisconnect(idb));
            assertFalse(a.node.isConnected(idb));
            assertNull(a.node.swarmPeer(idb));
            assertTrue(a.errors.isEmpty());
            assertFalse(a.node.swarmConnect("/ip4/127.0.0.1/tcp/1/p2p/" + new Rec().node.getPeerID(), 5));
            assertEquals(1, a.errors.size());
        } finally {
            a.stop();
            b.stop();
        }
    }

    static Rec privateNode(String key) throws Exception {
        Rec r = new Rec();
        r.node.setEnablePrivateNetwork(true);
        r.node.setSwarmKey(key.getBytes());
        return r.start(false);
    }

    @Test public void privateNetwork() throws Exception {
        Rec a = privateNode(KEY + "01".repeat(32)), b = privateNode(KEY + "01".repeat(32));
        Rec c = privateNode(KEY + "02".repeat(32)), bad = privateNode(KEY + "xyz");
        try {
            assertTrue(a.node.getPrivateNetwork());
            assertTrue(a.node.swarmConnect(b.addr(), 10));
            assertFalse(a.node.swarmConnect(c.addr(), 5));
            assertFalse(bad.node.getRunning());
            assertEquals(1, bad.errors.size());
        } finally {
            a.stop();
            b.stop();
            c.stop();
        }
    }

    @Test public void push() throws Exception {
        Rec a = new Rec().start(false), b = new Rec().start(false);
        try {
            assertTrue(a.node.swarmConnect(b.addr(), 10));
            assertEquals(5, a.node.push(b.node.getPeerID(), "hello".getBytes()));
            assertFalse(a.node.getPushing());
            waitFor(() -> !b.pushes.isEmpty());
            assertEquals(List.of(a.node.getPeerID() + " hello"), b.pushes);
        } finally {
            a.stop();
            b.stop();
        }
    }
}
