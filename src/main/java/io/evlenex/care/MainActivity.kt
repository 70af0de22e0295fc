/*
 * Runs the whole app in one activity. Before any UI is built, it loads strings from the assets,
 * initialises the theme holder C and creates one AppModel. It then shows whichever screen is on
 * top of the model's stack. Navigation is only that stack: screens receive the model and change
 * it, and the back gesture pops it. On every resume the model is refreshed, and the bar icon
 * colours and line-breaking style are applied around each screen.
 */
package io.evlenex.care

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.LineBreak
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.evlenex.care.core.I18n
import io.evlenex.care.ui.C
import io.evlenex.care.ui.About
import io.evlenex.care.ui.Apps
import io.evlenex.care.ui.AutoClean
import io.evlenex.care.ui.Cleaned
import io.evlenex.care.ui.Cloud
import io.evlenex.care.ui.Duplicates
import io.evlenex.care.ui.Files
import io.evlenex.care.ui.FirstDash
import io.evlenex.care.ui.LicenseScreen
import io.evlenex.care.ui.Main
import io.evlenex.care.ui.Offers
import io.evlenex.care.ui.Optimizer
import io.evlenex.care.ui.Permissions
import io.evlenex.care.ui.Plans
import io.evlenex.care.ui.Results
import io.evlenex.care.ui.RoomCheckScreen
import io.evlenex.care.ui.Scanning
import io.evlenex.care.ui.Security
import io.evlenex.care.ui.SettingsScreen
import io.evlenex.care.ui.Story
import io.evlenex.care.ui.SystemInfo
import io.evlenex.care.ui.Themes
import io.evlenex.care.ui.Tips
import io.evlenex.care.ui.Welcome
import io.evlenex.care.ui.Wizard
import androidx.core.view.WindowInsetsControllerCompat

class MainActivity : ComponentActivity() {

    /**
     * The one model that every screen gets. It is lateinit, so nothing may read it before onCreate
     * assigns it; the observer and setContent are both set up after that assignment.
     */
    lateinit var m: AppModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // I18n and C are set up before the model and before setContent, so they are ready by the
        // first composition.
        I18n.load(assets)
        C.init(this)
        // The model is given the application context, not this activity.
        m = AppModel(applicationContext)
        // Refresh the model on resume.
        lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) m.refresh()
        })

        setContent {
            // Back gesture pops one screen while more than one is on the stack.
            BackHandler(enabled = m.stack.size > 1) { m.back() }

            // The system bar icons follow the app theme (light theme -> dark icons).
            val darkTheme = C.dark
            // SideEffect runs after each composition of this content, so both bar flags are reset
            // to the darkTheme value read in that pass. For example, darkTheme true sets both
            // flags false, which gives light icons on dark bars.
            SideEffect {
                val bars = WindowInsetsControllerCompat(window, window.decorView)
                bars.isAppearanceLightStatusBars = !darkTheme
                bars.isAppearanceLightNavigationBars = !darkTheme
            }

            // Phrase-based line breaking for all text.
            CompositionLocalProvider(
                LocalTextStyle provides LocalTextStyle.current.copy(
                    lineBreak = LineBreak(
                        LineBreak.Strategy.HighQuality,
                        LineBreak.Strictness.Normal,
                        LineBreak.WordBreak.Phrase
                    )
                )
            ) {
                // The background is drawn before the padding, so C.bg also fills the area behind
                // the system bars while the screen itself stays inside them.
                Box(Modifier.fillMaxSize().background(C.bg).systemBarsPadding()) {
                    // last() throws on an empty list, so the stack must never become empty; the
                    // back handler only pops while more than one entry remains. Plain screens are
                    // matched by equality. Cleaned and Files are matched by type and passed whole,
                    // and Optimizer passes only its video value.
                    when (val screen = m.stack.last()) {
                        Screen.Welcome -> Welcome(m)
                        Screen.Story -> Story(m)
                        Screen.Plans -> Plans(m)
                        Screen.FirstDash -> FirstDash(m)
                        Screen.Main -> Main(m)
                        Screen.Scanning -> Scanning(m)
                        Screen.Results -> Results(m)
                        is Screen.Cleaned -> Cleaned(m, screen)
                        is Screen.Files -> Files(m, screen)
                        Screen.Settings -> SettingsScreen(m)
                        Screen.About -> About(m)
                        Screen.License -> LicenseScreen(m)
                        Screen.Wizard -> Wizard(m)
                        Screen.Permissions -> Permissions(m)
                        Screen.Apps -> Apps(m)
                        Screen.Security -> Security(m)
                        Screen.Tips -> Tips(m)
                        Screen.Cloud -> Cloud(m)
                        Screen.Offers -> Offers(m)
                        is Screen.Optimizer -> Optimizer(m, screen.video)
                        Screen.Duplicates -> Duplicates(m)
                        Screen.AutoClean -> AutoClean(m)
                        Screen.SystemInfo -> SystemInfo(m)
                        Screen.Themes -> Themes(m)
                        Screen.RoomCheck -> RoomCheckScreen(m)
                    }
                }
            }
        }
    }
}
