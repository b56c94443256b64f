// Stand-in of the host: Fabric Loader ModInitializer ("main" entrypoint).
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
