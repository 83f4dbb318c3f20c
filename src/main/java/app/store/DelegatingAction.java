package app.store;

/**
 * Zero-argument wrapper. Every variant invokes the wrapped action and returns Unit.
 */
public final class DelegatingAction implements j1.a_2 {

    public final int variant;

    public final j1.a_2 action;

    public DelegatingAction(int variant, j1.a_2 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Variants differ only in null handling, and unlisted values behave like variant 0.
        switch (this.variant) {
            case 0:
                this.action.invoke();
                return V0.n_2.a;
            case 1:
                this.action.invoke();
                return V0.n_2.a;
            case 2:
                this.action.invoke();
                return V0.n_2.a;
            case 3:
                this.action.invoke();
                return V0.n_2.a;
            case 4:
                this.action.invoke();
                return V0.n_2.a;
            case 5:
                this.action.invoke();
                return V0.n_2.a;
            case 6:
                j1.a_2 action = this.action;
                // Variants 6 and 7 treat a null action as a no-op. Every other variant throws
                // NullPointerException on null.
                if (action == null) {
                    return V0.n_2.a;
                }
                action.invoke();
                return V0.n_2.a;
            case 7:
                j1.a_2 action2 = this.action;
                if (action2 == null) {
                    return V0.n_2.a;
                }
                action2.invoke();
                return V0.n_2.a;
            case 8:
                this.action.invoke();
                return V0.n_2.a;
            case 9:
                this.action.invoke();
                return V0.n_2.a;
            case 10:
                this.action.invoke();
                return V0.n_2.a;
            case 11:
                this.action.invoke();
                return V0.n_2.a;
            case 12:
                this.action.invoke();
                return V0.n_2.a;
            default:
                this.action.invoke();
                return V0.n_2.a;
        }
    }
}
