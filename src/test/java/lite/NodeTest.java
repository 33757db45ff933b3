/*
 * Tests a node's identity, its checks of peer IDs, CIDs and swarm keys, and its CID and name
 * conversions, all without starting a daemon. Failed checks and conversions are expected to report
 * one error each through the listener rather than throw.
 */
package lite;

import static org.junit.Assert.*;

import java.util.Base64;
import org.junit.*;

public class NodeTest {
    /**
     * The CID that createEmptyDir returns, as ContentTest asserts.
     */
    static final String EMPTY_DIR = "QmUNLLsPACCz1vLxQVkXqqLX5R1X345qqfHbsf67hvA3Nn";

    @Test public void identity() {
        Rec a = new Rec(), b = new Rec();
        assertNotEquals(a.node.getPeerID(), b.node.getPeerID());
        // toString must not reveal the private key.
        assertFalse(a.node.toString().contains(a.node.getPrivateKey()));
        // The raw private key is Base64 text that decodes to 64 bytes.
        assertEquals(64, Base64.getDecoder().decode(a.node.getRawPrivateKey()).length);
        assertTrue(a.errors.isEmpty());
    }

    @Test public void checks() {
        Rec r = new Rec();
        // The swarm key header followed by 64 hex characters.
        String key = SwarmTest.KEY + "0123456789abcdef".repeat(4);
        r.node.pidCheck(r.node.getPeerID());
        r.node.cidCheck(EMPTY_DIR);
        r.node.checkSwarmKey(key);
        r.node.setSwarmKey(key.getBytes());
        assertEquals(r.node, r.node);
        assertTrue(r.errors.isEmpty());
        // Appending one character turns the CID into an invalid peer ID.
        r.node.pidCheck(EMPTY_DIR + "x");
        r.node.cidCheck("nonsense");
        // Dropping two characters leaves 62 hex characters, which the check rejects.
        r.node.checkSwarmKey(key.substring(0, key.length() - 2));
        assertEquals(3, r.errors.size());
    }

    @Test public void conversions() {
        Rec r = new Rec();
        String v1 = "bafybeiczsscdsbs7ffqz55asqdf3smv6klcw3gofszvwlyarci47bgf354";
        // base32 and base58 convert each way, so these two asserts are a round trip.
        assertEquals(v1, r.node.base32(EMPTY_DIR));
        assertEquals(EMPTY_DIR, r.node.base58(v1));
        assertEquals("zb2rhj7crUKTQYRGCRATFaQ6YFLTde2YzdqbbhAASkL9uRDXn", r.node.base58("bafkreifzjut3te2nhyekklss27nh3k72ysco7y32koao5eei66wof36n5e"));
        String pid = "12D3KooWD3eckifWpRn9wQpMG9R9hX3sD158z7EqHWmweQAJU5SA";
        assertEquals(pid, r.node.decodeName("k51qzi5uqu5dhdmyb9bd18pypu2wp5lpv2xnskfmrqa4lb5knqryrotb05e7or"));
        assertTrue(r.errors.isEmpty());
        // A name that fails to decode gives the empty string and one error.
        assertEquals("", r.node.decodeName("nonsense"));
        assertEquals(1, r.errors.size());
    }
}
