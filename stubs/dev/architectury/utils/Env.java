// Stand-in of the host: Architectury API Env.
package dev.architectury.utils;

import net.fabricmc.api.EnvType;

public enum Env {
    CLIENT, SERVER;

    public EnvType toPlatform() {
        return this == CLIENT ? EnvType.CLIENT : EnvType.SERVER;
    }
}
