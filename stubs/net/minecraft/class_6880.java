// Stand-in of the host: Minecraft 1.20.1 RegistryEntry / Holder (intermediary class_6880) and its Reference (class_6883).
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    boolean method_40220(class_6862<T> tag);

    Optional<class_5321<T>> method_40230();

    final class class_6883<T> implements class_6880<T> {
        private final class_2370<T> registry;
        private final class_5321<T> key;
        private final T value;

        class_6883(class_2370<T> registry, class_5321<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return registry.isInTag(tag, key.method_29177());
        }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
