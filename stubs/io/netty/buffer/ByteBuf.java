// Stand-in of the host library Netty ByteBuf (shipped with Minecraft): a growable byte array with reader and writer index.
package io.netty.buffer;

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

    // A copy of the readable bytes, with its own indexes.
    public ByteBuf copy() {
        Store s = new Store();
        s.data = Arrays.copyOfRange(store.data, store.readerIndex, store.writerIndex);
        s.writerIndex = s.data.length;
        return new ByteBuf(s);
    }
}
