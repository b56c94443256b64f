// Stand-in of the host library Netty Unpooled (shipped with Minecraft).
package io.netty.buffer;

public final class Unpooled {
    private Unpooled() {}

    public static ByteBuf buffer() {
        return new ByteBuf(new ByteBuf.Store());
    }
}
