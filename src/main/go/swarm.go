package lite

import (
	"context"
	"io"
	"strings"
	"time"

	"github.com/ipfs/boxo/namesys"
	"github.com/ipfs/boxo/path"
	gocid "github.com/ipfs/go-cid"
	"github.com/libp2p/go-libp2p/core/crypto"
	"github.com/libp2p/go-libp2p/core/network"
	"github.com/libp2p/go-libp2p/core/peer"
)

// PidInfo gives what identify stored about peerID.
func (n *Node) PidInfo(peerID string) *PeerInfo {
	id, err := peer.Decode(peerID)
	if n.fail(err) || !n.up() {
		return nil
	}
	ps := n.host.Peerstore()
	var pk []byte
	if key := ps.PubKey(id); key != nil { // nil before identify for keys that IDs do not hold
		pk, _ = crypto.MarshalPublicKey(key)
	}
	agent, _ := ps.Get(id, "AgentVersion")
	version, _ := ps.Get(id, "ProtocolVersion")
	info := &PeerInfo{ID: id.String(), PublicKey: b64(pk)}
	info.AgentVersion, _ = agent.(string)
	info.ProtocolVersion, _ = version.(string)
	return info
}

// IsConnected tells whether this node is connected to peerID.
func (n *Node) IsConnected(peerID string) bool {
	id, err := peer.Decode(peerID)
	return !n.fail(err) && n.up() && n.host.Network().Connectedness(id) == network.Connected
}

// SwarmPeer gives the connected peer peerID, or nil when it is not connected.
func (n *Node) SwarmPeer(peerID string) *Peer {
	id, err := peer.Decode(peerID)
	if n.fail(err) || !n.up() {
		return nil
	}
	conns := n.host.Network().ConnsToPeer(id)
	if len(conns) == 0 {
		return nil
	}
	latency := n.host.Peerstore().LatencyEWMA(id)
	return &Peer{ID: id.String(), Address: conns[0].RemoteMultiaddr().String(), Latency: int(latency.Milliseconds())}
}

// SwarmPeers hands stream every connected peer.
func (n *Node) SwarmPeers(stream PeerStream) {
	if n.up() {
		for _, id := range n.host.Network().Peers() {
			stream.Peer(id.String())
		}
	}
}

// SwarmConnect connects to peerID, a multiaddr ending in /p2p/<id> or a peer ID whose
// addresses are known or found through the DHT, within ttlSeconds.
func (n *Node) SwarmConnect(peerID string, ttlSeconds int32) bool {
	if !n.up() {
		return false
	}
	ctx, cancel := secondsCtx(int(ttlSeconds))
	defer cancel()
	info, err := &peer.AddrInfo{}, error(nil)
	if strings.HasPrefix(peerID, "/") {
		info, err = peer.AddrInfoFromString(peerID)
	} else if info.ID, err = peer.Decode(peerID); err == nil && len(n.host.Peerstore().Addrs(info.ID)) == 0 {
		*info, err = n.dht.FindPeer(ctx, info.ID)
	}
	return !n.fail(err) && !n.fail(n.host.Connect(ctx, *info))
}

// SwarmDisconnect closes the connections to peerID and tells whether there were any.
func (n *Node) SwarmDisconnect(peerID string) bool {
	id, err := peer.Decode(peerID)
	if n.fail(err) || !n.up() {
		return false
	}
	had := len(n.host.Network().ConnsToPeer(id)) > 0
	return !n.fail(n.host.Network().ClosePeer(id)) && had
}

// Id gives this node's PeerInfo.
func (n *Node) Id() *PeerInfo {
	return &PeerInfo{ID: n.PeerID, PublicKey: n.PublicKey, AgentVersion: n.Agent, ProtocolVersion: protocolVersion}
}

// NumSwarmPeers gives the number of connected peers.
func (n *Node) NumSwarmPeers() int {
	if !n.up() {
		return 0
	}
	return len(n.host.Network().Peers())
}

// PublishName publishes an IPNS record for the node's key pointing at /ipfs/<cid>.
func (n *Node) PublishName(cid string, close PublisherClose, ttlSeconds int) {
	c, err := gocid.Decode(cid)
	if n.fail(err) || !n.up() {
		return
	}
	sk, err := n.key()
	if n.fail(err) {
		return
	}
	ctx, cancel := closeCtx(close)
	defer cancel()
	n.fail(n.ns.Publish(ctx, sk, path.FromCid(c), namesys.PublishWithTTL(time.Duration(ttlSeconds)*time.Second)))
}

// ResolveName hands close the CID that name points at; useCache false bypasses the cache.
func (n *Node) ResolveName(close ResolveInfo, name string, useCache bool, timeoutSeconds int) {
	p, err := path.NewPath("/ipns/" + strings.TrimPrefix(name, "/ipns/"))
	if n.fail(err) || !n.up() {
		return
	}
	ctx, cancel := closeCtx(close)
	defer cancel()
	ctx, cancel = context.WithTimeout(ctx, time.Duration(timeoutSeconds)*time.Second)
	defer cancel()
	var r namesys.Resolver = n.ns
	if !useCache {
		r = namesys.NewIPNSResolver(n.dht)
	}
	res, err := r.Resolve(ctx, p)
	if n.fail(err) {
		return
	}
	resolved, err := path.NewImmutablePath(res.Path)
	if !n.fail(err) {
		close.Resolved(resolved.RootCid().String(), int(res.TTL.Seconds()))
	}
}

const pushProtocol = "/lite/push/1.0.0"

// Push sends buf to the peer relPath and gives the number of bytes sent; Pushing is true
// meanwhile.
func (n *Node) Push(relPath string, buf []byte) int {
	pid, err := peer.Decode(relPath)
	if n.fail(err) || !n.up() {
		return 0
	}
	n.Pushing = true
	defer func() { n.Pushing = false }()
	ctx, cancel := context.WithTimeout(context.Background(), 30*time.Second)
	defer cancel()
	s, err := n.host.NewStream(ctx, pid, pushProtocol)
	if n.fail(err) {
		return 0
	}
	defer s.Close()
	sent, err := s.Write(buf)
	n.fail(err)
	return sent
}

// receive hands what a peer pushed to the listener.
func (n *Node) receive(s network.Stream) {
	defer s.Close()
	data, err := io.ReadAll(s)
	if !n.fail(err) && n.Listener != nil {
		n.Listener.Push(s.Conn().RemotePeer().String(), data)
	}
}

// DhtProvideTimeout is DhtProvide with a timeout.
func (n *Node) DhtProvideTimeout(cid string, timeoutSeconds int32) {
	ctx, cancel := secondsCtx(int(timeoutSeconds))
	defer cancel()
	n.provide(ctx, cid)
}

// DhtProvide announces this node as a provider of cid until close answers true.
func (n *Node) DhtProvide(cid string, close DhtClose) {
	ctx, cancel := closeCtx(close)
	defer cancel()
	n.provide(ctx, cid)
}

// DhtFindProvsTimeout is DhtFindProvs with a timeout.
func (n *Node) DhtFindProvsTimeout(cid string, finder Provider, numProviders int, timeoutSeconds int32) {
	ctx, cancel := secondsCtx(int(timeoutSeconds))
	defer cancel()
	n.findProvs(ctx, cid, finder, numProviders)
}

// DhtFindProvs hands finder at most numProviders providers of cid until close answers true.
func (n *Node) DhtFindProvs(cid string, finder Provider, numProviders int, close DhtClose) {
	ctx, cancel := closeCtx(close)
	defer cancel()
	n.findProvs(ctx, cid, finder, numProviders)
}

func (n *Node) provide(ctx context.Context, id string) {
	c, err := gocid.Decode(id)
	if !n.fail(err) && n.up() {
		n.fail(n.dht.Provide(ctx, c, true))
	}
}

func (n *Node) findProvs(ctx context.Context, id string, finder Provider, count int) {
	c, err := gocid.Decode(id)
	if n.fail(err) || !n.up() {
		return
	}
	for p := range n.dht.FindProvidersAsync(ctx, c, count) {
		finder.Peer(p.ID.String())
	}
}
