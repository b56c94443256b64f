// Stand-in of the host: Fabric Loader ClientModInitializer ("client" entrypoint).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
