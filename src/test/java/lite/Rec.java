package lite;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/** A node for the tests, with a listener that records what it reports. */
class Rec implements Listener {
    final List<String> errors = new CopyOnWriteArrayList<>();
    final List<String> pushes = new CopyOnWriteArrayList<>();
    final Node node = new Node(this);

    Rec() { node.identity(); }

    public void error(String message) { errors.add(message); }
    public void push(String pid, byte[] data) { pushes.add(pid + " " + new String(data)); }

    /** Starts the daemon on a free port; with query the DHT is a client. */
    Rec start(boolean query) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { node.setPort(s.getLocalPort()); }
        new Thread(() -> node.daemon(query)).start();
        for (int i = 0; i < 100 && !node.getRunning() && errors.isEmpty(); i++) Thread.sleep(100);
        return this;
    }

    String addr() { return "/ip4/127.0.0.1/tcp/" + node.getPort() + "/p2p/" + node.getPeerID(); }

    void stop() throws Exception {
        node.setShutdown(true);
        for (int i = 0; i < 100 && node.getRunning(); i++) Thread.sleep(100);
    }
}
