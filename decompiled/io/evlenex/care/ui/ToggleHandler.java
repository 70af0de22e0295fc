/*
 * Routes one argument and two captured values to one of three handlers by kind. Kind 0 goes to
 * CleanKt.setItemSelected with a model and an Item, kind 1 goes to MoreKt.selectAllDuplicates with
 * an ArrayList, and any other kind goes to SecurityKt.appsListContent with a List.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;
import io.evlenex.care.core.Item;

import java.util.ArrayList;
import java.util.List;

import u7.c_2;

/** Single-argument callback with two captured values; the kind selects the target. */
public final class ToggleHandler implements c_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ToggleHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The Boolean stays boxed, so a null argument reaches setItemSelected instead of
                // failing here.
                return CleanKt.setItemSelected((AppModel) this.first, (Item) this.second, (Boolean) obj);
            case 1:
                return MoreKt.selectAllDuplicates((r0.q_2) this.first, (ArrayList) this.second, (Boolean) obj);
            default:
                return SecurityKt.appsListContent((List) this.first, (c.l_2) this.second, (t.q_2) obj);
        }
    }
}
