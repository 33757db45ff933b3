package lite

import (
	"bytes"
	"context"
	"fmt"
	"time"

	"github.com/ipfs/boxo/bitswap"
	"github.com/ipfs/boxo/bitswap/network/bsnet"
	"github.com/ipfs/boxo/blockservice"
	"github.com/ipfs/boxo/ipld/merkledag"
	"github.com/ipfs/boxo/namesys"
	"github.com/libp2p/go-libp2p"
	dht "github.com/libp2p/go-libp2p-kad-dht"
	"github.com/libp2p/go-libp2p/core/pnet"
	"github.com/libp2p/go-libp2p/p2p/net/connmgr"
	quic "github.com/libp2p/go-libp2p/p2p/transport/quic"
	"github.com/libp2p/go-libp2p/p2p/transport/tcp"
)

const protocolVersion = "ipfs/0.1.0"

// Daemon runs the node until Shutdown is set; with query the DHT is a client only.
func (n *Node) Daemon(query bool) {
	sk, err := n.key()
	if n.fail(err) {
		return
	}
	grace, err := time.ParseDuration(n.GracePeriod)
	if n.fail(err) {
		return
	}
	cm, err := connmgr.NewConnManager(n.LowWater, n.HighWater, connmgr.WithGracePeriod(grace))
	if n.fail(err) {
		return
	}
	addrs := []string{fmt.Sprintf("/ip4/0.0.0.0/tcp/%d", n.Port), fmt.Sprintf("/ip6/::/tcp/%d", n.Port)}
	opts := []libp2p.Option{libp2p.Identity(sk), libp2p.UserAgent(n.Agent), libp2p.ProtocolVersion(protocolVersion),
		libp2p.ConnectionManager(cm), libp2p.Transport(tcp.NewTCPTransport)}
	if n.EnablePrivateNetwork {
		psk, err := pnet.DecodeV1PSK(bytes.NewReader(n.SwarmKey))
		if n.fail(err) {
			return
		}
		opts = append(opts, libp2p.PrivateNetwork(psk))
	} else {
		opts = append(opts, libp2p.Transport(quic.NewTransport))
		addrs = append(addrs, fmt.Sprintf("/ip4/0.0.0.0/udp/%d/quic-v1", n.Port), fmt.Sprintf("/ip6/::/udp/%d/quic-v1", n.Port))
	}
	h, err := libp2p.New(append(opts, libp2p.ListenAddrStrings(addrs...))...)
	if n.fail(err) {
		return
	}
	defer h.Close()
	ctx, cancel := context.WithCancel(context.Background())
	defer cancel()
	mode := dht.ModeServer
	if query {
		mode = dht.ModeClient
	}
	d, err := dht.New(h, dht.Mode(mode), dht.Concurrency(n.Concurrency))
	if n.fail(err) {
		return
	}
	defer d.Close()
	ns, err := namesys.NewNameSystem(d, namesys.WithDatastore(n.ds), namesys.WithCache(128))
	if n.fail(err) {
		return
	}
	bs := bitswap.New(ctx, bsnet.NewFromIpfsHost(h), d, n.bs)
	defer bs.Close()
	h.SetStreamHandler(pushProtocol, n.receive)
	n.dag, n.dht, n.ns, n.host = merkledag.NewDAGService(blockservice.New(n.bs, bs)), d, ns, h
	n.PrivateNetwork, n.Running = n.EnablePrivateNetwork, true
	for !n.Shutdown {
		time.Sleep(100 * time.Millisecond)
	}
	n.host, n.dag, n.Running = nil, n.local, false
}
