/*
 * Shared Jetpack Compose building blocks for the app's screens: buttons, headers, list rows,
 * cards, a score ring and an upgrade pill, plus two plain helpers for two-language text and byte
 * formatting. Colours and sizes are read from C and Z each time a composable runs, so they draw
 * with whatever those hold at that moment. ScoreDisc and PrimaryButton each remember a
 * MutableInteractionSource, read its pressed state and animate a scale from it. The same source
 * must also be handed to the clickable or Button, or the pressed state never changes.
 * rememberDelete returns a callback that either goes through a system delete request or calls
 * clean directly.
 */
package io.evlenex.care.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.ChevronLeft
import com.composables.icons.lucide.ChevronRight
import com.composables.icons.lucide.Lock
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.core.I18n
import io.evlenex.care.core.Item
import io.evlenex.care.core.Media

/** Picks the English or Korean text for the current language. */
fun T(en: String, ko: String): String = I18n.t(en, ko)

/** Small caps-style section header. */
@Composable
fun SectionCaps(text: String, color: Color = C.text3) {
    // The 24dp top padding against 8dp below sets the header further from the section above than
    // from its own content.
    Text(
        text,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 8.dp),
        color = color,
        fontSize = Z.label,
        fontWeight = FontWeight.Medium,
        lineHeight = 20.sp
    )
}

/** Outlined accent pill button. */
@Composable
fun SecondaryButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first in the chain, so a height it already sets takes precedence
    // over the 48dp appended here.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = CircleShape,
        colors = ButtonDefaults.outlinedButtonColors(containerColor = C.white, contentColor = C.accent),
        border = BorderStroke(1.dp, SolidColor(C.accent))
    ) { Text(label, fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
}

@Composable
fun TextButtonCaps(label: String, color: Color = C.accent, onClick: () -> Unit) {
    // The 44dp minimum keeps the tap target tall enough even though the label text alone is
    // shorter.
    TextButton(onClick = onClick, modifier = Modifier.heightIn(min = 44.dp)) {
        Text(label, color = color, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Centred multi-line text; line height is 1.6 times the font size. */
@Composable
fun Centered(text: String, size: Int = 18, color: Color = C.text2, weight: FontWeight? = FontWeight.Normal, modifier: Modifier = Modifier) {
    // Line height scales with size: the default 18 gives 28.8sp, and 14 gives 22.4sp; size is an
    // Int, so only whole sp font sizes are possible.
    Text(
        text,
        modifier = modifier.fillMaxWidth(),
        color = color,
        fontSize = size.sp,
        fontWeight = weight,
        textAlign = TextAlign.Center,
        lineHeight = (size * 1.6).sp
    )
}

/** Round lock badge marking a Pro feature. */
@Composable
fun LockBadge() {
    // Clipping before the background is what makes the 24dp fill round instead of square.
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(C.rowOn),
        contentAlignment = Alignment.Center
    ) {
        Icon(Lucide.Lock, contentDescription = T("This is a Pro feature.", "프로 기능입니다."), modifier = Modifier.size(14.dp), tint = C.accent)
    }
}

/** App-wide top bar: optional back button, title, optional trailing actions. */
@Composable
fun TopBar(
    title: String,
    onBack: (() -> Unit)?,
    actions: (@Composable () -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a back action a 12dp spacer takes the icon button's place, so the title keeps a
        // small inset instead of touching the edge.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(Lucide.ChevronLeft, contentDescription = T("Back", "뒤로"), modifier = Modifier.size(20.dp))
            }
        } else {
            Spacer(Modifier.width(12.dp))
        }
        // weight(1f) gives the title all leftover width, which pushes any actions to the right end
        // of the bar.
        Text(
            title, modifier = Modifier.weight(1f).padding(start = 12.dp),
            color = C.text,
            fontSize = Z.heading,
            fontWeight = FontWeight.SemiBold
        )
        actions?.invoke()
    }
}

/** List row: leading icon (or the lock when locked), title with optional subtitle,
 *  optional trailing value and a chevron. */
@Composable
fun ToolRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    locked: Boolean = false,
    trailing: String? = null,
    onClick: () -> Unit
) {
    // Minimum height is 52dp for a single line and 64dp with a subtitle; clickable comes before
    // padding, so taps on the padded margin also trigger onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (subtitle == null) 52.dp else 64.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When locked, the lock replaces the caller's icon rather than adding to it; it carries a
        // spoken description, while the normal icon is decorative because the title already names
        // the row.
        if (locked) {
            Icon(Lucide.Lock, contentDescription = T("This is a Pro feature.", "프로 기능입니다."), modifier = Modifier.size(22.dp), tint = C.accent)
        } else {
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = C.text2)
        }
        Column(
            modifier = Modifier.weight(1f).padding(start = 16.dp)
        ) {
            Text(title, color = C.text, fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 24.sp)
            if (subtitle != null) {
                Text(
                    subtitle, color = C.text3,
                    fontSize = Z.label,
                    lineHeight = 20.sp
                )
            }
        }
        // The trailing value sits between the text column and the chevron, and it is dropped
        // entirely when null.
        if (trailing != null) {
            Text(
                trailing,
                color = C.text3,
                fontSize = Z.label
            )
        }
        Icon(Lucide.ChevronRight, contentDescription = null, modifier = Modifier.size(18.dp), tint = C.text3)
    }
}

/** Score disc: a ring filled to score percent with the score and its label inside,
 *  or the empty text when there is no score. Tapping opens the security tips. */
@Composable
fun ScoreDisc(score: Int?, label: String?, color: Color, empty: String, onClick: () -> Unit) {
    // A null score animates toward 0, so the ring empties rather than jumping; a score of 75
    // targets 0.75, which later becomes a 270-degree sweep.
    val progress by animateFloatAsState(
        targetValue = (score ?: 0) / 100f,
        animationSpec = tween(Z.slow), label = "ring"
    )
    // This source is also passed to clickable below; that link is what makes pressed turn true
    // while the disc is held.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.97f else 1f,
        animationSpec = tween(Z.fast), label = "press"
    )
    val track = C.ruleStrong
    Box(Modifier.fillMaxWidth().height(258.dp), contentAlignment = Alignment.Center) {
        // graphicsLayer comes first, so the press scale shrinks the shadow, clip, background and
        // tap area together; indication = null removes the ripple, leaving the 0.97 shrink as the
        // only press feedback.
        Box(
            Modifier
                .size(Z.power)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .shadow(
                    Z.elevCard, CircleShape,
                    ambientColor = Color.Black.copy(alpha = if (C.dark) 0.4f else 0.08f),
                    spotColor = Color.Black.copy(alpha = if (C.dark) 0.4f else 0.08f)
                )
                .clip(CircleShape)
                .background(C.bg)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClickLabel = T("Open Security Tips", "보안 팁 열기"),
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {
            // The Box children stack in order: the white disc at 79% of the size, the ring canvas
            // at 66% on top of it, then the text column above both.
            Box(Modifier.size(Z.power * 0.79f).clip(CircleShape).background(C.white))
            Canvas(Modifier.size(Z.power * 0.66f)) {
                val stroke = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round)
                // The full 360-degree track is drawn first, so the progress arc is painted over
                // it; both use the same 3dp round-capped stroke.
                drawArc(track, 0f, 360f, false, style = stroke)
                // With no score only the grey track shows. Angles run clockwise from 3 o'clock, so
                // starting at -90 means 12 o'clock; progress 0.5 sweeps 180 degrees and ends at 6
                // o'clock.
                if (score != null) {
                    // Progress arc starts at 12 o'clock.
                    drawArc(color, -90f, progress * 360f, false, style = stroke)
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                if (score != null) {
                    Text(score.toString(), color = C.text, fontSize = Z.display, fontWeight = FontWeight.Bold, lineHeight = 52.sp)
                    if (label != null) {
                        Text(label, color = color, fontSize = Z.label, fontWeight = FontWeight.SemiBold)
                    }
                } else {
                    // The empty text is capped at 130dp wide so it wraps inside the ring instead
                    // of running under it.
                    Text(
                        empty,
                        modifier = Modifier.widthIn(max = 130.dp),
                        color = C.text3,
                        fontSize = Z.label,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                }
            }
        }
    }
}

/** White rounded surface with a soft shadow that is stronger in dark mode. */
fun Modifier.cardSurface(radius: Dp = Z.radiusLg, elevation: Dp = Z.elevCard): Modifier =
    this
        .shadow(
            elevation, RoundedCornerShape(radius),
            ambientColor = Color.Black.copy(alpha = if (C.dark) 0.4f else 0.08f),
            spotColor = Color.Black.copy(alpha = if (C.dark) 0.4f else 0.08f)
        )
        .clip(RoundedCornerShape(radius))
        .background(C.white)

/** White rounded card with a horizontal margin. */
@Composable
fun Card(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Unlike cardSurface, this has no shadow; padding comes before clip, so the 16dp side margin
    // stays outside the white rounded area.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(Z.radiusLg))
            .background(C.white),
        content = content
    )
}

/** Clickable stat tile: icon plate, label and optional value. */
@Composable
fun StatCard(
    icon: ImageVector,
    label: String,
    value: String?,
    locked: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Order matters: cardSurface clips before clickable, so the ripple stays within the rounded
    // corners, and padding comes last, so the whole card, including its margins, takes taps.
    Column(
        modifier = modifier
            .heightIn(min = Z.statCard)
            .cardSurface()
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        // Locked tiles swap the plate colour to C.rowOn and the icon tint to C.accent, the same
        // pairing LockBadge uses.
        Box(
            Modifier
                .size(Z.cardIcon)
                .clip(CircleShape)
                .background(if (locked) C.rowOn else C.tileIcon),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = if (locked) C.accent else C.text3)
        }
        Spacer(Modifier.height(12.dp))
        Text(label, color = C.text3, fontSize = Z.label, lineHeight = 20.sp)
        // A null value leaves the tile showing only its icon and label; heightIn keeps the card
        // from shrinking below Z.statCard when the value is missing.
        if (value != null) {
            Text(
                value,
                modifier = Modifier.padding(top = 4.dp),
                color = C.text,
                fontSize = Z.stat,
                fontWeight = FontWeight.Bold,
                lineHeight = 26.sp
            )
        }
    }
}

/** Primary accent pill button that shrinks slightly while pressed. */
@Composable
fun PrimaryButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Same press pattern as ScoreDisc but with a gentler 0.98 scale; a disabled Button does not
    // react to presses, so it stays at full size.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.98f else 1f,
        animationSpec = tween(Z.fast), label = "press"
    )
    // graphicsLayer follows the size modifiers, so the scale shrinks the whole measured button
    // around its centre without changing its layout size; elevation = null removes the default
    // Material shadow.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(Z.cta)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            },
        enabled = enabled,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = C.accent,
            contentColor = C.onSolid,
            disabledContainerColor = C.tileIcon,
            disabledContentColor = C.text3
        ),
        elevation = null,
        interactionSource = interactionSource
    ) {
        Text(label, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Formats a byte count with 1000-base units ("512 B", "59.9 MB", "118 GB");
 *  a trailing ".00" is dropped ("7 MB"). */
fun bytes(n: Long): String {
    // Anything under 1000, including every negative count, is printed as a whole number of bytes,
    // for example "-5 B".
    if (n < 1000) return "$n B"
    val units = listOf("kB", "MB", "GB", "TB")
    var v = n / 1000.0
    var i = 0
    // Each pass divides by 1000 and moves up one unit, but it stops at TB, so
    // 5,000,000,000,000,000 bytes gives "5000 TB".
    while (v >= 1000 && i < units.size - 1) { v /= 1000; i++ }
    // Precision shrinks as the number grows. 59,900,000 becomes 59.9 in MB and prints "59.9 MB",
    // while 7,000,000 becomes "7.00 MB" and then "7 MB". The match needs the trailing space, so
    // "7.50 MB" keeps its decimals.
    return when {
        v >= 100 -> "%.0f %s".format(v, units[i])
        v >= 10 -> "%.1f %s".format(v, units[i])
        else -> "%.2f %s".format(v, units[i]).replace(".00 ", " ")
    }
}

// Delete action: on media-only devices the system delete request is shown first and
// clean runs after it returns; otherwise clean runs directly.
@Composable
fun rememberDelete(m: AppModel, clean: () -> Unit): (List<Item>) -> Unit {
    // The launcher must be registered during composition, which is why it is created here and not
    // inside the returned callback.
    val ctx = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { clean() }
    // Keying remember on m, ctx, launcher and clean rebuilds the callback whenever any of them
    // changes, so it never calls a stale clean.
    return remember(m, ctx, launcher, clean) {
        { items: List<Item> ->
            val intent = if (m.device.mediaOnly())
                Media.deleteRequest(ctx, items.map { it.file }) else null
            if (intent != null) {
                launcher.launch(IntentSenderRequest.Builder(intent).build())
            } else {
                clean()
            }
        }
    }
}

/** "UPGRADE" text pill. */
@Composable
fun UpgradePill(onClick: () -> Unit) {
    // Clip comes before background and clickable, so both the fill and the ripple are pill-shaped;
    // padding last only widens the pill around the label.
    Box(
        modifier = Modifier
            .height(36.dp)
            .clip(CircleShape)
            .background(C.accent)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(T("UPGRADE", "업그레이드"), color = C.onSolid, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
