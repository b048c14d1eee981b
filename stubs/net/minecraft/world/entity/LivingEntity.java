// Stand-in for Minecraft (plain host stand-in): a living entity with name, UUID, id, side, hands, armour and rotations.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final Level level;
    private final MinecraftServer server;
    public float yBodyRot;
    public float yHeadRot;
    public float yHeadRotO;
    private float yRot;
    private float xRot;

    protected LivingEntity(String name, Level level, MinecraftServer server) {
        this.name = name;
        this.level = level;
        this.server = server;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Fixed at 1 here; in Minecraft the scale varies per entity.
     */
    public float getScale() {
        return 1.0f;
    }

    /**
     * Always 1.8 here; in Minecraft the height comes from the entity's current dimensions and
     * pose.
     */
    public float getBbHeight() {
        return 1.8f;
    }
}
