package lite

import (
	"github.com/ipfs/boxo/ipns"
	gocid "github.com/ipfs/go-cid"
	"github.com/multiformats/go-multibase"
	"github.com/multiformats/go-multihash"
)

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
	s, err := gocid.NewCidV1(c.Type(), c.Hash()).StringOfBase(multibase.Base58BTC)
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
