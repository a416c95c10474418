/*
 * Draws the app's content area: a full-size box inside the given padding, painted with faint
 * horizontal scanlines, that shows either the main readout screen or the settings screen depending
 * on currentScreen. Every input is a Compose state holder read during composition, so a change to
 * the screen, theme, data, toggles or colors recomposes this content with the new values. The
 * settings branch writes back into isDarkTheme, which then changes the scanline color on the next
 * draw.
 */
package tetra.blocks.level.bio.shield

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.PaddingValues
import tetra.blocks.level.bio.shield.model.RadiationData
import tetra.blocks.level.bio.shield.viewmodel.RadViewModel

/**
 * Holds state references rather than plain values, so the caller keeps ownership and each
 * invocation reads the current values; isDarkTheme is the only one written here.
 */
class AppContent(
    private val isDarkTheme: MutableState<Boolean>,
    private val radiationHistory: SnapshotStateList<Double>,
    private val viewModel: RadViewModel,
    private val updateState: AppUpdateState,
    private val currentScreen: MutableState<Screen>,
    private val data: State<RadiationData>,
    private val buzzerEnabled: State<Boolean>,
    private val oledEnabled: State<Boolean>,
    private val bgColor: State<Color>,
    private val contentColor: State<Color>,
    private val accentColor: State<Color>
) {
    /**
     * Called like a function with the padding from the enclosing layout; padding comes before
     * drawBehind, so the scanlines cover only the padded area.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .drawBehind {
                    // Horizontal scanlines across the whole background
                    val lineColor = if (isDarkTheme.value) TerminalGold.copy(0.05f) else Color.Black.copy(0.03f)
                    // Spacing is in pixels, not dp; for a 100 px tall area the loop draws lines at
                    // y = 0, 8, …, 96, which is 13 lines.
                    val lineSpacing = 8
                    var y = 0
                    // The <= draws a line on the bottom edge when the height is an exact multiple
                    // of 8, and toInt drops any fractional height.
                    while (y <= size.height.toInt()) {
                        drawLine(
                            color = lineColor,
                            start = Offset(0f, y.toFloat()),
                            end = Offset(size.width, y.toFloat()),
                            strokeWidth = 1f
                        )
                        y += lineSpacing
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Only MAIN and SETTINGS are handled, and the state values passed below are read here,
            // so a change to any of them recomposes the chosen screen.
            when (currentScreen.value) {
                Screen.MAIN -> {
                    MainScreen(
                        data = data.value,
                        radiationHistory = radiationHistory,
                        buzzerOn = buzzerEnabled.value,
                        oledOn = oledEnabled.value,
                        viewModel = viewModel,
                        bgColor = bgColor.value,
                        contentColor = contentColor.value,
                        accentColor = accentColor.value
                    )
                }

                Screen.SETTINGS -> {
                    SettingsScreen(
                        updateState = updateState,
                        isDarkTheme = isDarkTheme.value,
                        onThemeChange = { isDarkTheme.value = it },
                        bgColor = bgColor.value,
                        contentColor = contentColor.value,
                        accentColor = accentColor.value
                    )
                }
            }
        }
    }
}
