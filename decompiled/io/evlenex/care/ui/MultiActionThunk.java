/*
 * Zero-argument callback that stores three untyped values and a selector. On invoke it casts them
 * to the types the chosen branch needs and forwards them to one of eight handlers. Which field
 * holds what depends on the constructor used. The casts in invoke are the only check, so a wrong
 * pairing shows up as a ClassCastException when invoked.
 */
package io.evlenex.care.ui;

import android.content.Context;
import android.content.Intent;

import h0.b1_2;

import io.evlenex.care.AppModel;
import io.evlenex.care.core.Finding;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class MultiActionThunk implements Function0 {
    public final Object callback;
    public final Object context;
    public final int mode;
    public final Object model;

    /**
     * Always builds a mode 1 instance. The Intent goes into model and the Context into context,
     * matching the casts for launchIntent.
     */
    public MultiActionThunk(Intent intent, c.l_2 launcher, Context context) {
        this.mode = 1;
        this.model = intent;
        this.callback = launcher;
        this.context = context;
    }

    /**
     * Stores the AppModel in model and a d1_2 value in callback. Mode 3 is the only branch that
     * casts callback to h0.d1_2.
     */
    public MultiActionThunk(AppModel model, Object context, h0.d1_2 callback, int mode) {
        this.mode = mode;
        this.model = model;
        this.context = context;
        this.callback = callback;
    }

    public MultiActionThunk(Object context, AppModel model, Object callback, int mode) {
        this.mode = mode;
        this.context = context;
        this.model = model;
        this.callback = callback;
    }

    /**
     * Always mode 5, storing exactly the three values launchInScope reads.
     */
    public MultiActionThunk(r0.q_2 context, i8.e_2 callback, AppModel model) {
        this.mode = 5;
        this.context = context;
        this.callback = callback;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return MoreKt$ExitOffer$1.accept((Context)context, (AppModel)model, (Function0)callback);
            case 1:
                return OnboardingKt$Permissions$3$2.launchIntent((Intent)model, (c.l_2)callback, (Context)context);
            case 2:
                return SecurityKt$Security$2$4.onFindingAction((Context)context, (AppModel)model, (Finding)callback);
            case 3:
                return SecurityKt$Tips$2.onTipsAction((AppModel)model, (h0.d1_2)context, (h0.d1_2)callback);
            case 4:
                return CleanKt.cleanSelection((r0.q_2)context, (AppModel)model, (b1_2)callback);
            case 5:
                return MoreKt.launchInScope((r0.q_2)context, (i8.e_2)callback, (AppModel)model);
            case 6:
                return MoreKt.selectOption((AppModel)model, (String)context, (b1_2)callback);
            // Mode 7 and any value outside 0 to 6 reach onListAction, which needs a List in
            // context and a b1_2 in callback.
            default:
                return OnboardingKt.onListAction((List)context, (AppModel)model, (b1_2)callback);
        }
    }

}
