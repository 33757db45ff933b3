package lite

import (
	"context"
	"errors"
	"io"

	"github.com/ipfs/boxo/blockstore"
	uio "github.com/ipfs/boxo/ipld/unixfs/io"
	"github.com/ipfs/boxo/verifcid"
	blocks "github.com/ipfs/go-block-format"
	gocid "github.com/ipfs/go-cid"
)

// Loader reads a unixfs file; each call can be stopped by its close.
type Loader struct {
	Size int
	Data []byte
	Read int

	n      *Node
	r      uio.DagReader
	cancel context.CancelFunc
}

// Reader reads a unixfs file.
type Reader struct {
	Size int
	Data []byte
	Read int

	n *Node
	r uio.DagReader
}

// Writer hands the bytes of its WriterStream on, in pieces of any size.
type Writer struct {
	Writer WriterStream

	rest []byte
}

// GetLoader gives a Loader over the unixfs file cid; close ends its use of the network.
func (n *Node) GetLoader(cid string, close LoaderClose) *Loader {
	ctx, cancel := closeCtx(close)
	r, err := n.reader(ctx, cid)
	if n.fail(err) {
		cancel()
		return nil
	}
	return &Loader{Size: int(r.Size()), n: n, r: r, cancel: cancel}
}

// GetReader gives a Reader over the unixfs file cid.
func (n *Node) GetReader(cid string) *Reader {
	r, err := n.reader(context.Background(), cid)
	if n.fail(err) {
		return nil
	}
	return &Reader{Size: int(r.Size()), n: n, r: r}
}

// Stream imports the bytes of stream as a unixfs file and gives its CID.
func (n *Node) Stream(stream WriterStream) string {
	return n.add(readFunc((&Writer{Writer: stream}).read))
}

func (n *Node) reader(ctx context.Context, cid string) (uio.DagReader, error) {
	nd, err := n.node(ctx, cid)
	if err != nil {
		return nil, err
	}
	return uio.NewDagReader(ctx, nd, n.dag)
}

// load reads up to total bytes into Data and gives their number.
func load(ctx context.Context, n *Node, r uio.DagReader, total int) ([]byte, int) {
	data := make([]byte, total)
	read, err := r.CtxReadFull(ctx, data)
	if !errors.Is(err, io.EOF) {
		n.fail(err)
	}
	return data[:read], read
}

// Load reads up to total bytes at the current position into Data and sets Read, 0 at the end.
func (l *Loader) Load(total int, close LoaderClose) {
	ctx, cancel := closeCtx(close)
	defer cancel()
	l.Data, l.Read = load(ctx, l.n, l.r, total)
}

// Close ends the Loader.
func (l *Loader) Close() {
	l.cancel()
	l.r.Close()
}

// Seek moves to offset from the start.
func (l *Loader) Seek(offset int, close LoaderClose) { seek(l.n, l.r, offset) }

// Load is Loader.Load.
func (r *Reader) Load(total int) {
	r.Data, r.Read = load(context.Background(), r.n, r.r, total)
}

// ReadAt reads up to total bytes at offset into Data and sets Read.
func (r *Reader) ReadAt(total int, offset int) {
	r.Seek(offset)
	r.Load(total)
}

// Close ends the Reader.
func (r *Reader) Close() { r.r.Close() }

// Seek is Loader.Seek.
func (r *Reader) Seek(offset int) { seek(r.n, r.r, offset) }

func seek(n *Node, r uio.DagReader, offset int) {
	_, err := r.Seek(int64(offset), io.SeekStart)
	n.fail(err)
}

// Read copies the stream's next bytes into buf and gives their number, 0 at the end.
func (w *Writer) Read(buf []byte) int {
	read, _ := w.read(buf)
	return read
}

func (w *Writer) read(buf []byte) (int, error) {
	for len(w.rest) == 0 {
		size, err := w.Writer.Read()
		if err != nil || size < 1 {
			if err == nil {
				err = io.EOF
			}
			return 0, err
		}
		w.rest = w.Writer.Data()[:size]
	}
	read := copy(buf, w.rest)
	w.rest = w.rest[read:]
	return read, nil
}

type readFunc func([]byte) (int, error)

func (f readFunc) Read(p []byte) (int, error) { return f(p) }

// VerifBS refuses blocks whose CIDs verifcid rejects and, with hashOnRead, blocks that do not hash
// to their CID, and reports them.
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
	if !v.hashOnRead {
		return v.Blockstore.Get(ctx, c)
	}
	b, err := (&blockstore.ValidatingBlockstore{Blockstore: v.Blockstore}).Get(ctx, c)
	if errors.Is(err, blockstore.ErrHashMismatch) {
		report(v.Listener, err)
	}
	return b, err
}

func (v *VerifBS) verify(b blocks.Block) error {
	err := verifcid.ValidateCid(verifcid.DefaultAllowlist, b.Cid())
	report(v.Listener, err)
	return err
}
