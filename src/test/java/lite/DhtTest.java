/*
 * Tests the DHT between two running daemons that are connected before each test and stopped after
 * it. The tests cover provider records, name publishing and resolving, and a close callback that
 * ends a lookup. found collects what the callbacks report and is a thread-safe list; info appends
 * each resolved CID with its ttl.
 */
package lite;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.*;

public class DhtTest {
    Rec a, b;
    final List<String> found = new CopyOnWriteArrayList<>();

    @Before public void connect() throws Exception {
        a = new Rec().start(false);
        b = new Rec().start(false);
        assertTrue(b.node.swarmConnect(a.addr(), 10));
        // Without this wait the DHTs may not yet know each other, and lookups may find nothing.
        Thread.sleep(500); // identify tells each DHT that the other serves it
    }

    @After public void stop() throws Exception {
        a.stop();
        b.stop();
    }

    @Test public void providers() throws Exception {
        String cid = ContentTest.add(a, "provided".getBytes());
        a.node.dhtProvideTimeout(cid, 10);
        // a is the only provider, so the result is exactly a's peer ID.
        b.node.dhtFindProvsTimeout(cid, found::add, 1, 10);
        assertEquals(List.of(a.node.getPeerID()), found);
        found.clear();
        // The same lookup, bounded by a close callback that returns false instead of by a timeout.
        b.node.dhtFindProvs(cid, found::add, 1, () -> false);
        assertEquals(List.of(a.node.getPeerID()), found);
    }

    ResolveInfo info = new ResolveInfo() {
        public void resolved(String cid, long ttl) { found.add(cid + " " + ttl); }
        public boolean close() { return false; }
    };

    @Test public void names() throws Exception {
        String one = ContentTest.add(a, "one".getBytes()), two = ContentTest.add(a, "two".getBytes());
        // The 60 given here comes back as the ttl in resolved.
        a.node.publishName(one, () -> false, 60);
        b.node.resolveName(info, a.node.getPeerID(), true, 10);
        a.node.publishName(two, () -> false, 60);
        // The name resolves both as a bare peer ID and with the /ipns/ prefix; the second publish
        // replaces the first, so it yields two.
        b.node.resolveName(info, "/ipns/" + a.node.getPeerID(), false, 10);
        assertEquals(List.of(one + " 60", two + " 60"), found);
        assertTrue(a.errors.isEmpty() && b.errors.isEmpty());
        long start = System.nanoTime();
        // A peer ID from a Rec whose daemon never started has nothing published; the timeout of 3
        // ends the call within 5 seconds with one error.
        b.node.resolveName(info, new Rec().node.getPeerID(), false, 3);
        assertTrue(System.nanoTime() - start < 5e9);
        assertEquals(1, b.errors.size());
    }

    @Test public void closeEndsTheCall() throws Exception {
        // The content lives only on a node that never ran, so no peer can provide it.
        String nobodys = ContentTest.add(new Rec(), "nobody has it".getBytes());
        long start = System.nanoTime();
        // A close callback that returns true ends resolve at once with the empty string and one
        // error.
        assertEquals("", b.node.resolve(nobodys, () -> true));
        assertTrue(System.nanoTime() - start < 2e9);
        assertEquals(1, b.errors.size());
    }
}
