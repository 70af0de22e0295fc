/*
 * Holds prebuilt composable lambdas that render icons, labels and a small bar, grouped into nested
 * objects by screen. Each lambda is a val created once when its object first loads, so a caller
 * passing it into a slot hands over the same instance on every recomposition. None take parameters
 * or read local state, and their text comes from calls to T with two variants. Lambdas with a
 * RowScope receiver can only run inside a Row-like scope, such as a Material3 button's content
 * slot.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas hoisted out of the screens so they remain stable in the
 * composition slot table across recompositions.
 */
internal object ComposableSingletons {

    object CleanKt {
        /**
         * The contentDescription gives screen readers a label, and the tint is fixed to C.Text.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Icon(
                imageVector = Lucide.Settings,
                contentDescription = T("Settings", "\uC124\uC815"),
                tint = C.Text
            )
        }
    }

    object LicenseScreenKt {
        /**
         * Shows a constant string of five hyphen-separated groups that reads no state, so its text
         * never changes between compositions.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Text(
                text = "AZET-XXXXX-XXXXX-XXXXX-XXXXX",
            )
        }

        /**
         * Shows the same label as lambda_4 but sets color C.Text instead of a font weight.
         */
        internal val lambda_2: @Composable RowScope.() -> Unit = {
            Text(
                text = T("Release", "\uD574\uC81C"),
                color = C.Text
            )
        }

        // Small rounded bar drawn above the sheet content.
        internal val lambda_3: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .clip(CircleShape)
                    .background(color = C.RuleStrong, shape = RectangleShape)
            )
        }

        /**
         * Sets no color, so the text falls back to the ambient style and content color.
         */
        internal val lambda_4: @Composable RowScope.() -> Unit = {
            Text(
                text = T("Release", "\uD574\uC81C"),
                fontWeight = e2.k_2.l
            )
        }
    }

    /**
     * Padding comes first, so the 8dp gap lies outside the 36 by 4 dp box, giving 12dp of height.
     * Clip precedes background, so the rectangular fill is cut to a pill with 2dp-radius ends.
     */
    object MoreKt {
        // Small rounded bar drawn above the sheet content.
        internal val lambda_1: @Composable () -> Unit = {
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .clip(CircleShape)
                    .background(color = C.RuleStrong, shape = RectangleShape)
            )
        }
    }

    object OnboardingKt {
        internal val lambda_1: @Composable () -> Unit = {
            Mark(96)
        }

        /**
         * lambda_2 and lambda_3 render identical output but are distinct objects, so they are not
         * equal by reference.
         */
        internal val lambda_2: @Composable () -> Unit = {
            Icon(
                imageVector = Lucide.X,
                contentDescription = T("Close", "\uB2EB\uAE30"),
                tint = C.Text
            )
        }

        internal val lambda_3: @Composable () -> Unit = {
            Icon(
                imageVector = Lucide.X,
                contentDescription = T("Close", "\uB2EB\uAE30"),
                tint = C.Text
            )
        }

        internal val lambda_4: @Composable () -> Unit = {
            Icon(
                imageVector = Lucide.ArrowLeft,
                contentDescription = T("Back", "\uB4A4\uB85C"),
                tint = C.Text
            )
        }
    }

    object SecurityKt {
        internal val lambda_1: @Composable () -> Unit = {
            Icon(
                imageVector = Lucide.MoreV,
                contentDescription = T("More", "\uB354 \uBCF4\uAE30"),
                tint = C.Text
            )
        }

        /**
         * Unlike the icon lambdas, the CUSTOMIZE and SKIP labels set no color.
         */
        internal val lambda_2: @Composable RowScope.() -> Unit = {
            Text(
                text = T("CUSTOMIZE", "맞춤 설정")
            )
        }

        internal val lambda_3: @Composable RowScope.() -> Unit = {
            Text(
                text = T("SKIP", "건너뛰기")
            )
        }

        /**
         * The heading and body text use default styling, so their look comes from the enclosing
         * theme.
         */
        internal val lambda_4: @Composable () -> Unit = {
            Text(
                text = T("Smarter Tips", "더 똑똑한 팁")
            )
        }

        internal val lambda_5: @Composable () -> Unit = {
            Text(
                text = T("The more you use this screen, the better the tips get: hide the ones you don't need and they stop coming back.", "이 화면을 쓸수록 팁이 나아집니다. 필요 없는 팁을 숨기면 다시 나오지 않습니다.")
            )
        }
    }

    object UiKt {
        /**
         * Uses the same vector as Onboarding's back icon but with a different accessibility label.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Icon(
                imageVector = Lucide.ArrowLeft,
                contentDescription = T("Navigate up", "\uC704\uB85C \uC774\uB3D9"),
                tint = C.Text
            )
        }
    }
}
