import java.net.ServerSocket;
import lite.*;

/** Adds the file named on the command line on one node and reads it on another over 127.0.0.1. */
public class Example implements Listener {
    public static void main(String[] args) throws Exception {
        Node first = start(), second = start();
        second.swarmConnect("/ip4/127.0.0.1/tcp/" + first.getPort() + "/p2p/" + first.getPeerID(), 10);
        String cid = first.addFile(args[0]);
        Reader reader = second.getReader(cid);
        // Loading the full size fetches the whole file before getData is written to standard
        // output.
        reader.load(reader.getSize());
        System.out.println(cid);
        System.out.write(reader.getData());
        System.out.flush();
        first.setShutdown(true);
        second.setShutdown(true);
    }

    static Node start() throws Exception {
        Node node = new Node(new Example());
        node.identity();
        // Port 0 makes the system pick a free port; the socket is closed at once so the daemon can
        // bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) { node.setPort(s.getLocalPort()); }
        new Thread(() -> node.daemon(false)).start();
        while (!node.getRunning()) Thread.sleep(100);
        return node;
    }

    public void error(String message) { System.err.println(message); }

    public void push(String pid, byte[] data) {}
}
