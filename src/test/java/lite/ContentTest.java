/*
 * Tests adding, reading, streaming, directory linking, removal and peer fetching on Node, mostly
 * on one node whose daemon never starts. Rec records each reported error, and the tests count
 * those errors to check that a failed call reports exactly one. DATA is one fixed random buffer
 * that add() writes to a temporary file, so every test that adds it gets the same CID.
 */
package lite;

import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;

public class ContentTest {
    static final byte[] DATA = new byte[600_000]; // three blocks and their root
    static { new Random(7).nextBytes(DATA); }

    /**
     * Goes through a temporary file because addFile takes a path; the file is removed when the JVM
     * exits.
     */
    static String add(Rec r, byte[] data) throws Exception {
        File f = File.createTempFile("lite", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return r.node.addFile(f.getPath());
    }

    @Test public void addAndRead() throws Exception {
        Rec r = new Rec();
        String cid = add(r, DATA);
        Reader reader = r.node.getReader(cid);
        assertEquals(DATA.length, reader.getSize());
        // Asking for one byte past the end still yields exactly DATA, so load stops at the end of
        // the file.
        reader.load(DATA.length + 1);
        assertArrayEquals(DATA, reader.getData());
        assertEquals(reader, reader);
        // With the whole file already read, a further load gets 0 bytes.
        reader.load(10);
        assertEquals(0, reader.getRead());
        // The first argument is the length and the second the offset: 100 bytes from 262_100, that
        // is bytes 262_100 to 262_199.
        reader.readAt(100, 262_100);
        assertArrayEquals(copyOfRange(DATA, 262_100, 262_200), reader.getData());
        reader.close();
        Loader loader = r.node.getLoader(cid, () -> false);
        // Seeking to 599_990 and asking for 100 bytes yields only the last 10, since the file ends
        // at 600_000.
        loader.seek(599_990, () -> false);
        loader.load(100, () -> false);
        assertArrayEquals(copyOfRange(DATA, 599_990, 600_000), loader.getData());
        assertEquals(loader, loader);
        loader.close();
        assertTrue(r.errors.isEmpty());
        // An empty directory has no file data, so getReader returns null and reports one error.
        assertNull(r.node.getReader(r.node.createEmptyDir()));
        assertEquals(1, r.errors.size());
    }

    /**
     * Feeds DATA to a WriterStream in 100_000-byte pieces through one reused buffer: each read
     * copies the next piece and returns its length, so 600_000 bytes give six full reads and then
     * 0.
     */
    static class Chunks implements WriterStream {
        final byte[] chunk = new byte[100_000];
        int at;
        public long read() {
            // Clamps at the end of DATA, so once at reaches 600_000 the size is 0 and the stream
            // is finished.
            int size = Math.min(chunk.length, DATA.length - at);
            System.arraycopy(DATA, at, chunk, 0, size);
            at += size;
            return size;
        }
        public byte[] data() { return chunk; }
        public boolean close() { return false; }
    }

    @Test public void stream() throws Exception {
        Rec r = new Rec();
        // Streaming the same bytes must give the same CID as adding them from a file.
        assertEquals(add(r, DATA), r.node.stream(new Chunks()));
        Writer writer = new Writer();
        writer.setWriter(new Chunks());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[30_000];
        // Writer.read fills the 30_000-byte buffer until it returns 0 or less; the assertion shows
        // the 100_000-byte chunks come out in order and without loss.
        for (long size; (size = writer.read(buf)) > 0; ) out.write(buf, 0, (int) size);
        assertArrayEquals(DATA, out.toByteArray());
    }

    static List<String> ls(Rec r, String dir, boolean resolve) {
        List<String> entries = new ArrayList<>();
        r.node.ls(dir, new LsInfoClose() {
            public void lsInfo(String name, String cid, long size, int mode) { entries.add(name + " " + cid + " " + size + " " + mode); }
            public boolean close() { return false; }
        }, resolve);
        return entries;
    }

    @Test public void directories() throws Exception {
        Rec r = new Rec();
        String empty = r.node.createEmptyDir(), file = add(r, "hello".getBytes());
        assertEquals(NodeTest.EMPTY_DIR, empty);
        String one = r.node.addLinkToDir(empty, "a", file), two = r.node.addLinkToDir(one, "sub", empty);
        assertTrue(r.node.isDir(two, () -> false));
        assertFalse(r.node.isDir("/ipfs/" + two + "/a", () -> false));
        assertEquals(empty, r.node.resolve("/ipfs/" + two + "/sub", () -> false));
        // Without resolving, the sizes are 13 and 4 and every mode is -1.
        assertEquals(List.of("a " + file + " 13 -1", "sub " + empty + " 4 -1"), ls(r, two, false));
        // Resolving gives the file's real size 5 for "hello", 0 for the empty directory, and modes
        // 2 and 1.
        assertEquals(List.of("a " + file + " 5 2", "sub " + empty + " 0 1"), ls(r, two, true));
        // Removing the link just added gives back exactly the earlier directory CID.
        assertEquals(one, r.node.removeLinkFromDir(two, "sub"));
        assertTrue(r.errors.isEmpty());
        // A missing path resolves to the empty string and reports one error.
        assertEquals("", r.node.resolve(two + "/missing", () -> false));
        assertEquals(1, r.errors.size());
    }

    @Test public void rm() throws Exception {
        Rec r = new Rec();
        String cid = add(r, DATA);
        // After rm with true a reader is still returned, but loading gets nothing and reports an
        // error.
        r.node.rm(cid, true);
        Reader reader = r.node.getReader(cid);
        reader.load(10);
        assertEquals(0, reader.getRead());
        assertEquals(1, r.errors.size());
        // After rm with false, getReader returns null and reports the second error.
        r.node.rm(cid, false);
        assertNull(r.node.getReader(cid));
        assertEquals(2, r.errors.size());
    }

    @Test public void fetchFromPeer() throws Exception {
        // Two running daemons; b has no blocks of its own, so reading them must fetch them from a.
        Rec a = new Rec().start(false), b = new Rec().start(false);
        String cid = add(a, DATA);
        assertTrue(b.node.swarmConnect(a.addr(), 10));
        Reader reader = b.node.getReader(cid);
        reader.load(DATA.length);
        assertArrayEquals(DATA, reader.getData());
        a.stop();
        b.stop();
    }
}
