package lite

import (
	"context"

	ft "github.com/ipfs/boxo/ipld/unixfs"
	uio "github.com/ipfs/boxo/ipld/unixfs/io"
	gocid "github.com/ipfs/go-cid"
)

// RemoveLinkFromDir gives the CID of the directory relPath without the entry linkName.
func (n *Node) RemoveLinkFromDir(relPath string, linkName string) string {
	return n.changeDir(relPath, func(ctx context.Context, dir uio.Directory) error {
		return dir.RemoveChild(ctx, linkName)
	})
}

// AddLinkToDir gives the CID of the directory relPath with the entry linkName set to cid.
func (n *Node) AddLinkToDir(relPath string, linkName string, cid string) string {
	return n.changeDir(relPath, func(ctx context.Context, dir uio.Directory) error {
		c, err := gocid.Decode(cid)
		if err != nil {
			return err
		}
		child, err := n.dag.Get(ctx, c)
		if err != nil {
			return err
		}
		return dir.AddChild(ctx, linkName, child)
	})
}

// CreateEmptyDir gives the CID of an empty unixfs directory.
func (n *Node) CreateEmptyDir() string {
	dir := ft.EmptyDirNode()
	if n.fail(n.dag.Add(context.Background(), dir)) {
		return ""
	}
	return dir.Cid().String()
}

func (n *Node) changeDir(relPath string, change func(context.Context, uio.Directory) error) string {
	ctx := context.Background()
	nd, err := n.node(ctx, relPath)
	if n.fail(err) {
		return ""
	}
	dir, err := uio.NewDirectoryFromNode(n.dag, nd)
	if n.fail(err) || n.fail(change(ctx, dir)) {
		return ""
	}
	nd, err = dir.GetNode()
	if n.fail(err) || n.fail(n.dag.Add(ctx, nd)) {
		return ""
	}
	return nd.Cid().String()
}
