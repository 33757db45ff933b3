package lite

import (
	"context"
	"io"
	"os"
	"strings"

	chunker "github.com/ipfs/boxo/chunker"
	ft "github.com/ipfs/boxo/ipld/unixfs"
	"github.com/ipfs/boxo/ipld/unixfs/importer/balanced"
	"github.com/ipfs/boxo/ipld/unixfs/importer/helpers"
	uio "github.com/ipfs/boxo/ipld/unixfs/io"
	gocid "github.com/ipfs/go-cid"
	ipld "github.com/ipfs/go-ipld-format"
)

// AddFile imports the local file at path and gives its CID.
func (n *Node) AddFile(path string) string {
	f, err := os.Open(path)
	if n.fail(err) {
		return ""
	}
	defer f.Close()
	return n.add(f)
}

// IsDir tells whether relPath names a unixfs directory.
func (n *Node) IsDir(relPath string, close LsClose) bool {
	ctx, cancel := closeCtx(close)
	defer cancel()
	nd, err := n.node(ctx, relPath)
	if n.fail(err) {
		return false
	}
	fsn, err := ft.ExtractFSNode(nd)
	return err == nil && fsn.IsDir()
}

// Resolve gives the CID that path names.
func (n *Node) Resolve(path string, close LsClose) string {
	ctx, cancel := closeCtx(close)
	defer cancel()
	nd, err := n.node(ctx, path)
	if n.fail(err) {
		return ""
	}
	return nd.Cid().String()
}

// Ls hands lsInfo each entry of the directory relPath; with resolve, each entry is fetched for
// its unixfs size and type, else size is the link's and mode -1.
func (n *Node) Ls(relPath string, lsInfo LsInfoClose, resolve bool) {
	ctx, cancel := closeCtx(lsInfo)
	defer cancel()
	nd, err := n.node(ctx, relPath)
	if n.fail(err) {
		return
	}
	dir, err := uio.NewDirectoryFromNode(n.dag, nd)
	if n.fail(err) {
		return
	}
	n.fail(dir.ForEachLink(ctx, func(l *ipld.Link) error {
		size, mode := int(l.Size), int32(-1)
		if resolve {
			child, err := l.GetNode(ctx, n.dag)
			if err != nil {
				return err
			}
			fsn, err := ft.ExtractFSNode(child)
			if err != nil {
				return err
			}
			size, mode = 0, int32(fsn.Type())
			if !fsn.IsDir() {
				size = int(fsn.FileSize())
			}
		}
		lsInfo.LsInfo(l.Name, l.Cid.String(), size, mode)
		return nil
	}))
}

// Rm deletes the block cid and every local block that it links to; with linksOnly the block
// itself stays.
func (n *Node) Rm(cid string, linksOnly bool) {
	c, err := gocid.Decode(cid)
	if !n.fail(err) {
		n.fail(n.rm(context.Background(), c, !linksOnly))
	}
}

func (n *Node) rm(ctx context.Context, c gocid.Cid, self bool) error {
	nd, err := n.local.Get(ctx, c)
	if err != nil {
		return err
	}
	for _, l := range nd.Links() {
		n.rm(ctx, l.Cid, true)
	}
	if self {
		return n.bs.DeleteBlock(ctx, c)
	}
	return nil
}

// add imports r as a unixfs file: default chunker, balanced DAG, CIDv0.
func (n *Node) add(r io.Reader) string {
	params := helpers.DagBuilderParams{Maxlinks: helpers.DefaultLinksPerBlock, Dagserv: n.dag}
	db, err := params.New(chunker.DefaultSplitter(r))
	if n.fail(err) {
		return ""
	}
	nd, err := balanced.Layout(db)
	if n.fail(err) {
		return ""
	}
	return nd.Cid().String()
}

// node gives the node that a path names: a CID or /ipfs/<cid>, either with names after it.
func (n *Node) node(ctx context.Context, path string) (ipld.Node, error) {
	names := strings.Split(strings.TrimPrefix(strings.TrimPrefix(path, "/ipfs/"), "/"), "/")
	c, err := gocid.Decode(names[0])
	if err != nil {
		return nil, err
	}
	nd, err := n.dag.Get(ctx, c)
	for i := 1; err == nil && i < len(names); i++ {
		var dir uio.Directory
		if dir, err = uio.NewDirectoryFromNode(n.dag, nd); err == nil && names[i] != "" {
			nd, err = dir.Find(ctx, names[i])
		}
	}
	return nd, err
}

// RemoveLinkFromDir gives the CID of the directory relPath without the entry linkName.
func (n *Node) RemoveLinkFromDir(relPath string, linkName string) string {
	return n.changeDir(relPath, func(ctx context.Context, dir uio.Directory) error {
		return dir.RemoveChild(ctx, linkName)
	})
}

// AddLinkToDir gives the CID of the directory relPath with the entry linkName set to cid.
func (n *Node) AddLinkToDir(relPath string, linkName string, cid string) string {
	return n.changeDir(relPath, func(ctx context.Context, dir uio.Directory) error {
		child, err := n.node(ctx, cid)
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
