// Stand-in of the host: Minecraft 1.20.1 SoundEvents (intermediary class_3417): a few real sounds.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14709 = register("entity.player.levelup");
    public static final class_3414 field_14627 = register("entity.experience_orb.pickup");

    static {
        // Only these few sounds are registered here, while Minecraft registers its full set.
        for (String id : new String[]{"block.note_block.pling", "block.note_block.bell", "entity.item.pickup", "ui.button.click",
                "ui.toast.in", "ui.toast.out", "block.anvil.use", "entity.villager.yes", "entity.villager.no"}) {
            register(id);
        }
    }

    private static class_3414 register(String id) {
        class_2960 key = new class_2960(id);
        return class_2378.method_10230(class_7923.field_41172, key, class_3414.method_47908(key));
    }

    private class_3417() {}
}
