/*
 * Value-change callback that writes the new value into targetState and then calls
 * ListUtils.syncSettings with the client and the three states. The variant decides the value type
 * and where targetState sits among syncSettings' three state arguments. Variant 0 expects an
 * Integer and puts targetState first, variant 1 expects an Integer and puts it second, and any
 * other variant expects a Float and puts it third. peerState and extraState fill the remaining
 * slots in that order.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import java.util.List;

import app.glasses2.CxrLink;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectionStateHandler implements Function1 {
    public final int variant;
    public final MutableState targetState;
    public final CxrLink client;
    public final MutableState peerState;
    public final MutableState extraState;

    public SelectionStateHandler(MutableState targetState, CxrLink client, MutableState peerState, MutableState extraState, int variant) {
        this.variant = variant;
        this.targetState = targetState;
        this.client = client;
        this.peerState = peerState;
        this.extraState = extraState;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        CxrLink client = this.client;
        MutableState extraState = this.extraState;
        MutableState peerState = this.peerState;
        MutableState targetState = this.targetState;
        switch (this.variant) {
            case 0: {
                // Unboxing makes a null value throw before targetState is written.
                Integer value = (Integer) obj;
                value.intValue();
                List values = ListUtils.EmptyValues;
                // The state is written before syncSettings is called, so the call happens after
                // the new value is already in place.
                targetState.setValue(value);
                ListUtils.syncSettings(client, targetState, peerState, extraState);
                return unit;
            }
            case 1: {
                Integer value = (Integer) obj;
                value.intValue();
                List values = ListUtils.EmptyValues;
                targetState.setValue(value);
                ListUtils.syncSettings(client, peerState, targetState, extraState);
                return unit;
            }
            default: {
                Float value = (Float) obj;
                value.floatValue();
                List values = ListUtils.EmptyValues;
                targetState.setValue(value);
                ListUtils.syncSettings(client, peerState, extraState, targetState);
                return unit;
            }
        }
    }
}
