package lite

import (
	"context"

	"github.com/ipfs/boxo/blockstore"
	"github.com/ipfs/boxo/verifcid"
	blocks "github.com/ipfs/go-block-format"
	gocid "github.com/ipfs/go-cid"
)

// VerifBS is a blockstore that refuses blocks with CIDs that verifcid rejects and, with
// hashOnRead, blocks whose data do not hash to their CID; it reports each to its Listener.
type VerifBS struct {
	blockstore.Blockstore
	Listener Listener

	hashOnRead bool
}

// HashOnRead makes Get re-hash each block.
func (v *VerifBS) HashOnRead(enable bool) { v.hashOnRead = enable }

func (v *VerifBS) Put(ctx context.Context, b blocks.Block) error {
	if err := v.verify(b); err != nil {
		return err
	}
	return v.Blockstore.Put(ctx, b)
}

func (v *VerifBS) PutMany(ctx context.Context, bs []blocks.Block) error {
	for _, b := range bs {
		if err := v.verify(b); err != nil {
			return err
		}
	}
	return v.Blockstore.PutMany(ctx, bs)
}

func (v *VerifBS) Get(ctx context.Context, c gocid.Cid) (blocks.Block, error) {
	b, err := v.Blockstore.Get(ctx, c)
	if err != nil || !v.hashOnRead {
		return b, err
	}
	if sum, err := c.Prefix().Sum(b.RawData()); err != nil || !sum.Equals(c) {
		report(v.Listener, blockstore.ErrHashMismatch)
		return nil, blockstore.ErrHashMismatch
	}
	return b, nil
}

func (v *VerifBS) verify(b blocks.Block) error {
	err := verifcid.ValidateCid(verifcid.DefaultAllowlist, b.Cid())
	report(v.Listener, err)
	return err
}
