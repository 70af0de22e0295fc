/*
 * Routes one argument plus a single captured value to one of five UI handlers: kinds 0 to 3 each
 * have a target and any other kind goes to UiKt.onDeleteResult. The captured value is cast
 * differently per kind, as a Group, an h0.d1_2, a Context, a b1_2 or a u7.a_2, so each kind must
 * be created with a value of the matching type.
 */
package io.evlenex.care.ui;

import android.content.Context;

import h0.b1_2;

import io.evlenex.care.core.Group;
import io.evlenex.care.core.Item;

import java.util.Map;

import u7.c_2;

/** Single-argument callback with one captured value; the kind selects the target. */
public final class CallbackDispatch implements c_2 {
    public final int kind;
    public final Object value;

    public CallbackDispatch(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return CleanKt.itemKey((Group) value, (Item) obj);
            case 1:
                return LicenseScreenKt.onLicenseKeyInput((h0.d1_2) value, (String) obj);
            case 2:
                return OnboardingKt.onPermissionsResult((Context) value, (Map) obj);
            case 3:
                return SecurityKt.incrementCounter((b1_2) value, (e.b_2) obj);
            default:
                return UiKt.onDeleteResult((u7.a_2) value, (e.b_2) obj);
        }
    }
}
