// Package lite is a small IPFS node for mobile and desktop apps, bound to Java with gobind.
package lite

import (
	"context"
	"encoding/base64"
	"errors"
	"time"

	"github.com/ipfs/boxo/blockservice"
	"github.com/ipfs/boxo/blockstore"
	"github.com/ipfs/boxo/exchange/offline"
	"github.com/ipfs/boxo/ipld/merkledag"
	"github.com/ipfs/boxo/namesys"
	"github.com/ipfs/go-datastore"
	dssync "github.com/ipfs/go-datastore/sync"
	ipld "github.com/ipfs/go-ipld-format"
	dht "github.com/libp2p/go-libp2p-kad-dht"
	"github.com/libp2p/go-libp2p/core/host"
)

// Listener receives what the node reports.
type Listener interface {
	// Error receives every failure of a call that returns no error.
	Error(message string)
	// Push receives the bytes that peer pid pushed to this node.
	Push(pid string, data []byte)
}

// DhtClose answers true once the caller wants the call to stop.
type DhtClose interface{ Close() bool }

// LoaderClose answers true once the caller wants the call to stop.
type LoaderClose interface{ Close() bool }

// LsClose answers true once the caller wants the call to stop.
type LsClose interface{ Close() bool }

// PublisherClose answers true once the caller wants the call to stop.
type PublisherClose interface{ Close() bool }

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

// Provider receives each provider found.
type Provider interface{ Peer(pid string) }

// PeerStream receives each connected peer.
type PeerStream interface{ Peer(pid string) }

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

// NewNode returns a node with working defaults; its content calls work before the daemon runs.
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
	if c == nil {
		return ctx, cancel
	}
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
