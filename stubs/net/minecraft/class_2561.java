// Stand-in of the host: Minecraft 1.20.1 Text / Component (intermediary class_2561).
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message, class_5348 {
    static class_5250 method_43470(String text) {
        return new class_5250(text == null ? "null" : text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    class_2583 method_10866();

    List<class_2561> method_10855();

    String method_10851();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(method_10851());
        for (class_2561 s : method_10855()) sb.append(s.getString());
        return sb.toString();
    }

    default class_5250 method_27661() {
        class_5250 copy = new class_5250(method_10851());
        copy.method_10862(method_10866());
        for (class_2561 s : method_10855()) copy.method_10852(s);
        return copy;
    }
}
