package app.hid;

// Passes the spec's button value to the callback
public final class ForwardIntegerAction implements j1.a_2 {
    public final j1.c_2 callback;
    public final ButtonSpec owner;
    public final int kind;

    public ForwardIntegerAction(j1.c_2 callback, ButtonSpec owner, int kind) {
        this.callback = callback;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Every kind passes the spec's button to the callback; a null button is passed on as null.
        switch (this.kind) {
            case 0:
                Integer value = this.owner.button;
                this.callback.invoke(value);
                return V0.n_2.a;
            default:
                Integer value2 = this.owner.button;
                this.callback.invoke(value2);
                return V0.n_2.a;
        }
    }
}
