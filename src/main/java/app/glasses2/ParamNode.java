/*
 * Small tree node holding a kind, a weight, a count and up to two child nodes.
 */
package app.glasses2;

public final class ParamNode {
    public final int kind;
    public final int count;
    public final ParamNode first;
    public final ParamNode second;
    public final float weight;

    // bits of i3 mark arguments left at their defaults
    public ParamNode(int i, float f, int i2, ParamNode paramNode, ParamNode paramNode2, int i3) {
        // Example: mask 10 (bits 2 and 8) sets weight to 0.0f and first to null and keeps count
        // and second from the arguments; bit value 1 is never checked, so kind is always taken.
        float forward = (i3 & 2) != 0 ? 0.0f : f;
        int backward = (i3 & 4) != 0 ? 0 : i2;
        ParamNode clusterId = (i3 & 8) != 0 ? null : paramNode;
        ParamNode verticalList = (i3 & 16) != 0 ? null : paramNode2;
        this.kind = i;
        this.weight = forward;
        this.count = backward;
        this.first = clusterId;
        this.second = verticalList;
    }
}
