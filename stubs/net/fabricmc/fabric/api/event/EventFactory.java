// Stand-in of the host: Fabric API EventFactory; the invoker is rebuilt from the listener array on each registration.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<T>() {
            @SuppressWarnings("unchecked")
            private T[] listeners = (T[]) Array.newInstance(type, 0);

            {
                invoker = invokerFactory.apply(listeners);
            }

            // Appends with no phase ordering; Fabric's event also registers listeners under a
            // phase identifier, absent here.
            @Override
            public synchronized void register(T listener) {
                if (listener == null) throw new NullPointerException("Tried to register a null listener!");
                listeners = Arrays.copyOf(listeners, listeners.length + 1);
                listeners[listeners.length - 1] = listener;
                invoker = invokerFactory.apply(listeners);
            }
        };
    }
}
