package lite

import (
	"context"

	gocid "github.com/ipfs/go-cid"
)

// DhtProvideTimeout announces this node as a provider of cid, for at most timeoutSeconds.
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

// DhtFindProvsTimeout hands finder at most numProviders providers of cid, for at most
// timeoutSeconds.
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
