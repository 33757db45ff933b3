package lite

import (
	"crypto/rand"
	"encoding/base64"
	"strings"

	"github.com/ipfs/boxo/ipns"
	gocid "github.com/ipfs/go-cid"
	"github.com/libp2p/go-libp2p/core/crypto"
	"github.com/libp2p/go-libp2p/core/peer"
	"github.com/libp2p/go-libp2p/core/pnet"
	"github.com/multiformats/go-multibase"
	"github.com/multiformats/go-multihash"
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

// Base32 gives cid as CIDv1 in base32.
func (n *Node) Base32(cid string) string {
	c, err := gocid.Decode(cid)
	if n.fail(err) {
		return ""
	}
	return gocid.NewCidV1(c.Type(), c.Hash()).String()
}

// Base58 gives cid as CIDv0 when it is dag-pb with sha2-256, else as CIDv1 in base58btc.
func (n *Node) Base58(cid string) string {
	c, err := gocid.Decode(cid)
	if n.fail(err) {
		return ""
	}
	if c.Type() == gocid.DagProtobuf && c.Prefix().MhType == multihash.SHA2_256 {
		return gocid.NewCidV0(c.Hash()).String()
	}
	s, err := c.StringOfBase(multibase.Base58BTC) // a CIDv0 took the branch above
	n.fail(err)
	return s
}

// DecodeName gives the peer ID that an IPNS name, a peer ID or a libp2p-key CID, stands for.
func (n *Node) DecodeName(cid string) string {
	name, err := ipns.NameFromString(cid)
	if n.fail(err) {
		return ""
	}
	return name.Peer().String()
}
