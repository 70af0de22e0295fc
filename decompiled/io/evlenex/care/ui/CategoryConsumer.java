/*
 * One-argument callback with three constructors, each fixing its own mode, so the stored subject,
 * extra and model always match the casts made in invoke for that mode. Modes 0 and 2 read the
 * incoming value as a Boolean checked flag. Mode 1 reads it as a t.q_2 and passes it along with
 * the stored map.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;
import io.evlenex.care.core.Category;

import h0.b1_2;
import h0.d1_2;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class CategoryConsumer implements Function1 {
    public final Object subject;
    public final Object extra;
    public final int mode;
    public final AppModel model;

    public CategoryConsumer(String subject, AppModel model, d1_2 extra) {
        mode = 0;
        this.subject = subject;
        this.model = model;
        this.extra = extra;
    }

    public CategoryConsumer(Map callback, r0.q_2 state, AppModel state2) {
        mode = 1;
        this.subject = callback;
        this.extra = state;
        this.model = state2;
    }

    public CategoryConsumer(AppModel model, Category state, b1_2 extra) {
        mode = 2;
        this.model = model;
        this.subject = state;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object callback) {
        switch (this.mode) {
            case 0:
                {
                    String subject = (String)this.subject;
                    d1_2 state = (d1_2)extra;
                    // A null incoming value throws NullPointerException on unboxing, and a
                    // non-Boolean throws ClassCastException.
                    boolean checked = (Boolean)callback;
                    return SecurityKt$Tips$5$3.onCheckedChange(subject, this.model, state, checked);
                }
            case 1:
                return CleanKt.populateGroupList((Map)this.subject, (r0.q_2)extra, model, (t.q_2)callback);
        }
        // Only mode 2 gets here, because modes 0 and 1 both return inside the switch.
        Category category = (Category)this.subject;
        b1_2 setter = (b1_2)extra;
        boolean checked = (Boolean)callback;
        return SettingsKt.onCategoryToggle(model, category, setter, checked);
    }

}
