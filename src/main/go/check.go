package lite

import (
	"crypto/rand"
	"encoding/base64"
	"strings"

	gocid "github.com/ipfs/go-cid"
	"github.com/libp2p/go-libp2p/core/crypto"
	"github.com/libp2p/go-libp2p/core/peer"
	"github.com/libp2p/go-libp2p/core/pnet"
)

// Identity gives the node a new Ed25519 key pair and sets PeerID, PrivateKey and PublicKey.
func (n *Node) Identity() {
	sk, pk, err := crypto.GenerateEd25519Key(rand.Reader)
	if n.fail(err) {
		return
	}
	id, _ := peer.IDFromPublicKey(pk)
	skb, _ := crypto.MarshalPrivateKey(sk)
	pkb, _ := crypto.MarshalPublicKey(pk)
	n.PeerID, n.PrivateKey, n.PublicKey = id.String(), b64(skb), b64(pkb)
}

// PidCheck reports id to the listener when it is no peer ID.
func (n *Node) PidCheck(id string) {
	_, err := peer.Decode(id)
	n.fail(err)
}

// CidCheck reports id to the listener when it is no CID.
func (n *Node) CidCheck(id string) {
	_, err := gocid.Decode(id)
	n.fail(err)
}

// CheckSwarmKey reports swarmKey to the listener when it is no v1 swarm key.
func (n *Node) CheckSwarmKey(swarmKey string) {
	_, err := pnet.DecodeV1PSK(strings.NewReader(swarmKey))
	n.fail(err)
}

// key is the private key that PrivateKey holds.
func (n *Node) key() (crypto.PrivKey, error) {
	b, err := base64.StdEncoding.DecodeString(n.PrivateKey)
	if err != nil {
		return nil, err
	}
	return crypto.UnmarshalPrivateKey(b)
}

// GetRawPrivateKey gives base64 of the raw bytes of PrivateKey.
func (n *Node) GetRawPrivateKey() string {
	sk, err := n.key()
	if n.fail(err) {
		return ""
	}
	raw, err := sk.Raw()
	if n.fail(err) {
		return ""
	}
	return b64(raw)
}
