// Stand-in of the host: Architectury API Event, a list of listeners called through its invoker.
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);
}
