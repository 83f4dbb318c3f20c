package app.mirror;

import androidx.compose.runtime.MutableIntState;

public final class ScreenSizeSync extends c1.i_2 implements j1.e_2 {
    public final int height;
    public final MutableIntState heightState;
    public final int width;
    public final MutableIntState widthState;

    public ScreenSizeSync(int width, int height, MutableIntState widthState, MutableIntState heightState, a1.d_2 continuation) {
        super(2, continuation);
        this.width = width;
        this.height = height;
        this.widthState = widthState;
        this.heightState = heightState;
    }

    @Override
    public final a1.d_2 create(Object obj, a1.d_2 continuation) {
        // Each run gets a fresh copy carrying the same captured size and states, bound to the new
        // continuation.
        return new ScreenSizeSync(this.width, this.height, this.widthState, this.heightState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScreenSizeSync) create((s1.x_2) obj, (a1.d_2) obj2)).invokeSuspend(V0.n_2.a);
    }

    // Stores the size only when both dimensions are positive.
    @Override
    public final Object invokeSuspend(Object obj) {
        J1.d_2.U(obj);
        int width = this.width;
        // A size with any zero or negative side is ignored: 0x1920 leaves both states unchanged,
        // so a known size is never overwritten by it.
        if (width > 0) {
            int height = this.height;
            if (height > 0) {
                // Both states are written together, never only one of them.
                this.widthState.setIntValue(width);
                this.heightState.setIntValue(height);
            }
        }
        return V0.n_2.a;
    }
}
