// Stand-in of the host library Netty ByteBuf (shipped with Minecraft): a growable byte array with reader and writer index.
package io.netty.buffer;

import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteBuf {
    protected static final class Store {
        byte[] data = new byte[64];
        int readerIndex;
        int writerIndex;
    }

    protected final Store store;

    protected ByteBuf(Store store) {
        this.store = store;
    }

    protected static Store storeOf(ByteBuf buf) {
        return buf.store;
    }

    private void ensure(int n) {
        if (store.writerIndex + n > store.data.length) store.data = Arrays.copyOf(store.data, Math.max(store.data.length * 2, store.writerIndex + n));
    }

    private void need(int n) {
        if (store.readerIndex + n > store.writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + store.readerIndex + ") + length(" + n + ") exceeds writerIndex(" + store.writerIndex + ")");
        }
    }

    public int readableBytes() { return store.writerIndex - store.readerIndex; }
    public boolean isReadable() { return readableBytes() > 0; }
    public int readerIndex() { return store.readerIndex; }
    public int writerIndex() { return store.writerIndex; }

    public ByteBuf writeByte(int b) {
        ensure(1);
        store.data[store.writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        need(1);
        return store.data[store.readerIndex++];
    }

    public ByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, store.data, store.writerIndex, bytes.length);
        store.writerIndex += bytes.length;
        return this;
    }

    public ByteBuf readBytes(byte[] dst) {
        need(dst.length);
        System.arraycopy(store.data, store.readerIndex, dst, 0, dst.length);
        store.readerIndex += dst.length;
        return this;
    }

    public ByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public ByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | (readByte() & 0xFF);
        return v;
    }

    public ByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public ByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public ByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    // A copy of the readable bytes, with its own indexes.
    public ByteBuf copy() {
        Store s = new Store();
        s.data = Arrays.copyOfRange(store.data, store.readerIndex, store.writerIndex);
        s.writerIndex = s.data.length;
        return new ByteBuf(s);
    }

    public String toString(Charset charset) {
        return new String(store.data, store.readerIndex, readableBytes(), charset);
    }
}
