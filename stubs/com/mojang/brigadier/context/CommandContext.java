// Stand-in of the host: Brigadier CommandContext (source and the parsed arguments by name).
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = arguments.get(name);
        // Boxes only int, boolean, long, double and float; Brigadier also boxes byte, short and
        // char, which always fail here.
        Class<?> boxed = clazz == int.class ? Integer.class : clazz == boolean.class ? Boolean.class
            : clazz == long.class ? Long.class : clazz == double.class ? Double.class : clazz == float.class ? Float.class : clazz;
        if (!boxed.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) result;
    }
}
