package lite

import (
	"context"
	"errors"
	"io"

	uio "github.com/ipfs/boxo/ipld/unixfs/io"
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
	w := &Writer{Writer: stream}
	return n.add(readFunc(func(p []byte) (int, error) {
		if stream.Close() {
			return 0, context.Canceled
		}
		return w.read(p)
	}))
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
func (l *Loader) Seek(offset int, close LoaderClose) {
	_, err := l.r.Seek(int64(offset), io.SeekStart)
	l.n.fail(err)
}

// Load reads up to total bytes at the current position into Data and sets Read, 0 at the end.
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

// Seek moves to offset from the start.
func (r *Reader) Seek(offset int) {
	_, err := r.r.Seek(int64(offset), io.SeekStart)
	r.n.fail(err)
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
