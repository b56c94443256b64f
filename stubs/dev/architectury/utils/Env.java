// Stand-in of the host: Architectury API Env.
package dev.architectury.utils;

public enum Env {
    CLIENT, SERVER
}
