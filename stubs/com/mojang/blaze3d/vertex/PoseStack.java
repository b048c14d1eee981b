// Stand-in for Mojang's blaze3d (plain host stand-in): a stack of transforms; there is no renderer, so it does nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/**
 * Every transform is ignored here, unlike Minecraft, where each one changes the current matrix.
 */
public class PoseStack {
    public void pushPose() {}

    public void popPose() {}

    public void translate(double x, double y, double z) {}

    public void scale(float x, float y, float z) {}

    public void mulPose(Quaternionf rotation) {}
}
