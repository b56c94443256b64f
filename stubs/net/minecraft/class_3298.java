// Stand-in of the host: Minecraft 1.20.1 Resource (intermediary class_3298), read from a classpath URL.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class class_3298 {
    /**
     * Holds only a URL; Minecraft's resource also names its pack.
     */
    private final URL url;

    public class_3298(URL url) {
        this.url = url;
    }

    public InputStream method_14482() throws IOException {
        return url.openStream();
    }
}
