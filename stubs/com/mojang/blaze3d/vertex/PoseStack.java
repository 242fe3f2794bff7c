// Stand-in for Blaze3D's PoseStack: a stack of 2D transforms (translate, then scale) that
// GuiGraphics applies to the positions it records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    /** x' = tx + sx * x, y' = ty + sy * y. */
    private record Pose(float tx, float ty, float sx, float sy) {}

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(0, 0, 1, 1));
    }

    public void pushPose() {
        stack.push(stack.peek());
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx() + p.sx() * x, p.ty() + p.sy() * y, p.sx(), p.sy()));
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx(), p.ty(), p.sx() * x, p.sy() * y));
    }

    /** The current transform applied to an x position. */
    public float transformX(float x) {
        Pose p = stack.peek();
        return p.tx() + p.sx() * x;
    }

    public float transformY(float y) {
        Pose p = stack.peek();
        return p.ty() + p.sy() * y;
    }

    /** The current scale on x (what a 16-unit item icon is multiplied by). */
    public float scaleX() {
        return stack.peek().sx();
    }
}
