package lite

import (
	"context"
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
	info := &PeerInfo{ID: id.String()}
	if pk, err := crypto.MarshalPublicKey(ps.PubKey(id)); err == nil {
		info.PublicKey = b64(pk)
	}
	if v, err := ps.Get(id, "AgentVersion"); err == nil {
		info.AgentVersion, _ = v.(string)
	}
	if v, err := ps.Get(id, "ProtocolVersion"); err == nil {
		info.ProtocolVersion, _ = v.(string)
	}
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
	info, err := peer.AddrInfoFromString(peerID)
	if !strings.HasPrefix(peerID, "/") {
		info = &peer.AddrInfo{}
		if info.ID, err = peer.Decode(peerID); err == nil && len(n.host.Peerstore().Addrs(info.ID)) == 0 {
			*info, err = n.dht.FindPeer(ctx, info.ID)
		}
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

// PublishName publishes an IPNS record for the node's key pointing at /ipfs/<cid>, with a TTL of
// ttlSeconds.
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
