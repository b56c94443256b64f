// Stand-in of the host: Minecraft 1.20.1 Registry (intermediary class_2378).
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    class_5321<? extends class_2378<T>> method_30517();

    T method_10223(class_2960 id);

    T method_29107(class_5321<T> key);

    class_2960 method_10221(T value);

    Optional<class_5321<T>> method_29113(T value);

    class_6880<T> method_47983(T value);

    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

    Set<class_2960> method_10235();

    default Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_10223(id));
    }

    Stream<T> method_10220();
}
