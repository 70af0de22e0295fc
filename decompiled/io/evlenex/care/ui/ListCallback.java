/*
 * Routes a single argument, together with the model and three captured values, to one of three UI
 * handlers chosen by kind. The meaning of first, second and third changes with the kind, so each
 * construction must supply values of the types that its branch casts to.
 */
package io.evlenex.care.ui;

import android.content.Context;

import h0.b1_2;

import io.evlenex.care.AppModel;
import io.evlenex.care.core.Category;

import java.util.List;
import java.util.Set;

import u7.c_2;

/** Single-argument callback bound to the model and three captured values. */
public final class ListCallback implements c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final AppModel model;

    /**
     * Fixes kind 1, the branch that casts the argument to t.q_2 and calls MoreKt.addCloudItems.
     * The parameter order puts the list before the model, unlike the general constructor.
     */
    public ListCallback(List first, AppModel model, c.l_2 second, h0.d1_2 third) {
        this.kind = 1;
        this.first = first;
        this.model = model;
        this.second = second;
        this.third = third;
    }

    public ListCallback(AppModel model, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.model = model;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return MoreKt.toggleCategory(this.model, (Set) this.first, (Category) this.second, (b1_2) this.third, ((Boolean) obj).booleanValue());
            case 1:
                return MoreKt.addCloudItems((List) this.first, this.model, (c.l_2) this.second, (h0.d1_2) this.third, (t.q_2) obj);
            default:
                return UiKt.requestDelete(this.model, (Context) this.first, (c.l_2) this.second, (u7.a_2) this.third, (List) obj);
        }
    }
}
