// Stand-in for Mojang's math (plain host stand-in): rotations about the X and Y axes, as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    /**
     * Only XP and YP exist here, while Mojang's Axis also has XN, YN, ZN and ZP.
     */
    Axis XP = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));
    Axis YP = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));

    Quaternionf rotationDegrees(float degrees);
}
