package app.map;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

/**
 * InputStream over one of three sources, selected by mode. Mode 0 reads a ByteBuffer directly.
 */
public final class BufferInputStream extends InputStream {
    public final Object source;
    public final int mode; // 0: ByteBuffer, 1: l7.f_2, otherwise l7.q_2

    public BufferInputStream(ByteBuffer buf) {
        mode = 0;

        this.source = buf;
    }

    /* The okio sources (modes 1 and 2) are not used by the app, only the ByteBuffer stream.
    public BufferInputStream(l7.h_2 source, int mode) {
        this.mode = mode;
        this.source = source;
    }
    */

    @Override
    public int read() throws IOException {
        switch (mode) {
            case 0:
                // Masking with 0xff returns bytes 128 to 255 as positive values, so -1 only ever
                // marks the end.
                return ((ByteBuffer)source).hasRemaining() ? ((ByteBuffer)source).get() & 0xff : -1;
            /*
            case 1: {
                l7.f_2 buf = (l7.f_2)source;
                return buf.d > 0L ? buf.G() & 255 : -1;
            }
            default: {
                l7.q_2 source = (l7.q_2)this.source;
                // A closed source throws IOException rather than returning -1.
                if (source.e) {
                    throw new IOException("closed");
                } else {
                    // Returns -1 only when the buffer is empty and c.s reports -1 for it.
                    return source.d.d == 0L && source.c.s(source.d, 8192L) == -1L ? -1 : ((l7.q_2)this.source).d.G() & 255;
                }
            }
            */
            default:
                return -1;
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        switch (mode) {
            case 0: {
                if (((ByteBuffer)source).hasRemaining()) {
                    int remaining = ((ByteBuffer)source).remaining();
                    // Reads at most the remaining bytes, so a short read can return fewer than
                    // length. An empty buffer returns -1.
                    if (length > remaining) {
                        length = remaining;
                    }

                    ((ByteBuffer)source).get(bytes, offset, length);
                    return length;
                }

                return -1;
            }
            /*
            case 1: {
                return ((l7.f_2)source).q(bytes, offset, length);
            }
            default: {
                if (((l7.q_2)source).e) {
                    throw new IOException("closed");
                } else {
                    checkOffsetAndCount(bytes.length, offset, length);
                    return ((l7.q_2)source).d.d == 0L && ((l7.q_2)source).c.s(((l7.q_2)source).d, 8192L) == -1L ? -1 : ((l7.q_2)source).d.q(bytes, offset, length);
                }
            }
            */
            default:
                return -1;
        }
    }

    /**
     * Only modes 1 and 2 report buffered byte counts, capped at Integer.MAX_VALUE. Every other
     * mode gets InputStream's default of 0.
     */
    @Override
    public int available() throws IOException {
        switch (mode) {
            /*
            case 1: {
                return (int)Math.min(((l7.f_2)source).d, 2147483647L);
            }
            case 2: {
                l7.q_2 source = (l7.q_2)this.source;
                if (source.e) {
                    throw new IOException("closed");
                } else {
                    return (int)Math.min(source.d.d, 2147483647L);
                }
            }
            */
        }

        return super.available();
    }

    @Override
    public void close() throws IOException {
        // Mode 1 ignores close and mode 2 closes its source. Other modes use InputStream's default
        // close, which does nothing.
        switch (mode) {
            case 1:
                return;
            /*
            case 2:
                ((l7.q_2)this.source).close();
                return;
            */
            default:
                super.close();
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            /*
            case 1:
                return ((l7.f_2)this.source).toString() + ".inputStream()";
            case 2:
                return ((l7.q_2)this.source).toString() + ".inputStream()";
            */
        }
        return super.toString();
    }
}
