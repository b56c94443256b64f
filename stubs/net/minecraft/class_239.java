// Stand-in of the host: Minecraft 1.20.1 HitResult (intermediary class_239).
package net.minecraft;

public abstract class class_239 {
    protected final class_243 field_1329;

    protected class_239(class_243 pos) {
        this.field_1329 = pos;
    }

    public class_243 method_17784() { return field_1329; }

    public abstract class_240 method_17783();

    /**
     * Only two type constants exist here, where Minecraft's enum has three.
     */
    public enum class_240 { field_1333, field_1332 }
}
