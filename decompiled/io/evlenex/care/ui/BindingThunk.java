/*
 * Zero-argument callback that stores two untyped values and a selector. On invoke it casts both
 * values to the types the chosen branch expects and forwards them to one of eight static handlers.
 */
package io.evlenex.care.ui;

import android.content.Context;

import io.evlenex.care.AppModel;
import io.evlenex.care.core.Device;
import io.evlenex.care.core.Finding;
import io.evlenex.care.core.Group;
import io.evlenex.care.license.LicenseClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BindingThunk implements Function0 {
    public final Object context;
    public final Object argument;
    public final int mode;

    /**
     * The parameters run receiver, selector, argument, which is not the field order. Each caller
     * must pair a mode with values of exactly the types that mode's branch casts to.
     */
    public BindingThunk(Object context, int mode, Object argument) {
        this.mode = mode;
        this.context = context;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // A mismatched pair fails only at invoke time, with a ClassCastException. Values above 6
        // or below 0 all reach the default branch, which needs an AppModel and a Finding.
        switch (this.mode) {
            case 0:
                return CleanKt$Results$1$3$1$3.onGroupClick((r0.q_2)context, (Group)argument);
            case 1:
                return MoreKt$HouseCard$2.onClick((AppModel)context, (Context)argument);
            case 2:
                return SecurityKt$Apps$1$3$1$1.onAppClick((c.l_2)context, (Device.App)argument);
            case 3:
                return SecurityKt$Security$2$2$1$3.onClick((h0.d1_2)context, (h0.d1_2)argument);
            case 4:
                return CleanKt.onModelCallback((Function1)context, (AppModel)argument);
            case 5:
                return LicenseScreenKt.onSeatClick((LicenseClient.Seat)context, (h0.d1_2)argument);
            case 6:
                return RoomCheckKt.onContextAction((Context)context, (h0.d1_2)argument);
            default:
                return SecurityKt.onFindingClick((AppModel)context, (Finding)argument);
        }
    }

}
