// Package lite is a small IPFS node for mobile and desktop apps, bound to Java with gobind.
package lite

import (
	"bytes"
	"context"
	"encoding/base64"
	"errors"
	"fmt"
	"time"

	"github.com/ipfs/boxo/bitswap"
	"github.com/ipfs/boxo/bitswap/network/bsnet"
	"github.com/ipfs/boxo/blockservice"
	"github.com/ipfs/boxo/blockstore"
	"github.com/ipfs/boxo/exchange/offline"
	"github.com/ipfs/boxo/ipld/merkledag"
	"github.com/ipfs/boxo/namesys"
	"github.com/ipfs/go-datastore"
	dssync "github.com/ipfs/go-datastore/sync"
	ipld "github.com/ipfs/go-ipld-format"
	"github.com/libp2p/go-libp2p"
	dht "github.com/libp2p/go-libp2p-kad-dht"
	"github.com/libp2p/go-libp2p/core/host"
	"github.com/libp2p/go-libp2p/core/pnet"
	"github.com/libp2p/go-libp2p/p2p/net/connmgr"
	quic "github.com/libp2p/go-libp2p/p2p/transport/quic"
	"github.com/libp2p/go-libp2p/p2p/transport/tcp"
)

// Listener receives what the node reports.
type Listener interface {
	// Error receives every failure of a call that returns no error.
	Error(message string)
	// Push receives the bytes that peer pid pushed to this node.
	Push(pid string, data []byte)
}

// Each Close answers true once the caller wants its call to stop.
type (
	DhtClose       interface{ Close() bool }
	LoaderClose    interface{ Close() bool }
	LsClose        interface{ Close() bool }
	PublisherClose interface{ Close() bool }
)

// LsInfoClose receives the entries of a directory.
type LsInfoClose interface {
	LsInfo(name string, path string, size int, mode int32)
	Close() bool
}

// ResolveInfo receives the CID that a name resolves to.
type ResolveInfo interface {
	Resolved(cid string, TTL int)
	Close() bool
}

// WriterStream hands the bytes of a stream to the node.
type WriterStream interface {
	// Read fills the buffer that Data returns and gives its length, below 1 at the end.
	Read() (int, error)
	Data() []byte
	Close() bool
}

// Provider receives each provider found, PeerStream each connected peer.
type (
	Provider   interface{ Peer(pid string) }
	PeerStream interface{ Peer(pid string) }
)

// Node is an IPFS node: its settings, its keys and its state.
type Node struct {
	GracePeriod                                string
	LowWater, HighWater, Port, Concurrency     int
	PeerID, PrivateKey, PublicKey, Agent       string
	EnablePrivateNetwork                       bool
	SwarmKey                                   []byte
	Running, Shutdown, PrivateNetwork, Pushing bool
	Listener                                   Listener

	ds    datastore.Batching
	bs    *VerifBS
	local ipld.DAGService // blocks of this node only
	dag   ipld.DAGService // also fetches from peers while the daemon runs
	host  host.Host
	dht   *dht.IpfsDHT
	ns    namesys.NameSystem
}

// NewNode gives a node with working defaults, whose content calls work offline.
func NewNode(Listener Listener) *Node {
	n := &Node{GracePeriod: "30s", LowWater: 20, HighWater: 40, Concurrency: 10, Agent: "lite", Listener: Listener}
	n.ds = dssync.MutexWrap(datastore.NewMapDatastore())
	n.bs = &VerifBS{Blockstore: blockstore.NewBlockstore(n.ds), Listener: Listener}
	n.local = merkledag.NewDAGService(blockservice.New(n.bs, offline.Exchange(n.bs)))
	n.dag = n.local
	return n
}

// PeerInfo describes a peer as identify knows it.
type PeerInfo struct{ ID, PublicKey, AgentVersion, ProtocolVersion string }

// Peer is a connected peer; Latency is in milliseconds.
type Peer struct {
	ID, Address string
	Latency     int
}

// Result pairs a path with an error.
type Result struct {
	Path string
	Err  error
}

// RefWriter holds the settings of a listing of references.
type RefWriter struct {
	Unique   bool
	MaxDepth int
	PrintFmt string
}

func report(l Listener, err error) bool {
	if err != nil && l != nil {
		l.Error(err.Error())
	}
	return err != nil
}

// fail hands err, if any, to the listener and tells whether there was one.
func (n *Node) fail(err error) bool { return report(n.Listener, err) }

// up tells whether the daemon runs, and reports it when not.
func (n *Node) up() bool {
	if n.host == nil {
		n.fail(errors.New("the node is not running"))
	}
	return n.host != nil
}

func b64(b []byte) string { return base64.StdEncoding.EncodeToString(b) }

// closeCtx returns a context that ends as soon as c answers true.
func closeCtx(c interface{ Close() bool }) (context.Context, context.CancelFunc) {
	ctx, cancel := context.WithCancel(context.Background())
	go func() {
		t := time.NewTicker(100 * time.Millisecond)
		defer t.Stop()
		for !c.Close() {
			select {
			case <-ctx.Done():
				return
			case <-t.C:
			}
		}
		cancel()
	}()
	return ctx, cancel
}

func secondsCtx(seconds int) (context.Context, context.CancelFunc) {
	return context.WithTimeout(context.Background(), time.Duration(seconds)*time.Second)
}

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
	addrs := []string{"/ip4/0.0.0.0/tcp/%d", "/ip6/::/tcp/%d"}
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
		addrs = append(addrs, "/ip4/0.0.0.0/udp/%d/quic-v1", "/ip6/::/udp/%d/quic-v1")
	}
	for i := range addrs {
		addrs[i] = fmt.Sprintf(addrs[i], n.Port)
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
