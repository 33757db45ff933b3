package lite

import (
	"context"
	"io"
	"time"

	"github.com/libp2p/go-libp2p/core/network"
	"github.com/libp2p/go-libp2p/core/peer"
)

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
