// Stand-in of the host: Minecraft 1.20.1 Item (intermediary class_1792).
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override public class_1792 method_8389() { return this; }
    public int method_7882() { return maxCount; }

    public class_6880.class_6883<class_1792> method_40131() {
        return (class_6880.class_6883<class_1792>) class_7923.field_41178.method_47983(this);
    }

    // The stand-in has no language files: the name is the id path in words ("oak_log" -> "Oak Log").
    public class_2561 method_7848() {
        StringBuilder sb = new StringBuilder();
        for (String w : class_7923.field_41178.method_10221(this).method_12832().split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return class_2561.method_43470(sb.toString());
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).method_12832();
    }
}
