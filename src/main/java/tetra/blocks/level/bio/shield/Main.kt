/*
 * Desktop Compose client that shows radiation readings from a shield device and checks an update
 * feed. main builds one RadViewModel and one AppUpdateState and hands both to App, which starts
 * polling and keeps the theme flag and the selected screen as remembered state. The top bar
 * switches screens by writing currentScreen, and colour states derived from the theme flag feed
 * both screens. MainScreen shows the latest RadiationData and the rate history and sends switch
 * changes back to the view model. SettingsScreen runs the update check on a composition-scoped
 * coroutine and shows its result text.
 */
package tetra.blocks.level.bio.shield

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.*
import java.net.URL
import kotlinx.coroutines.*
import kotlinx.serialization.json.Json
import tetra.blocks.level.bio.shield.model.RadiationData
import tetra.blocks.level.bio.shield.viewmodel.RadViewModel

enum class Screen { MAIN, SETTINGS }

val TerminalGold = Color(0xFFFFC107)

/**
 * Classifies a dose rate in µSv/h by strict upper bounds: 0.29 is SAFE, 0.3 and 0.99 are ELEVATED,
 * and 1.0 or more is DANGER, each paired with the colour used for its label.
 */
fun getZone(rate: Double) = when {
    rate < 0.3 -> "SAFE" to Color(0xFF43A047)
    rate < 1.0 -> "ELEVATED" to Color(0xFFFB8C00)
    else -> "DANGER" to Color(0xFFE53935)
}

fun main() = application {
    Window(::exitApplication, title = "Bio Shield") { App(RadViewModel(), AppUpdateState()) }
}

@Composable
fun App(viewModel: RadViewModel, updateState: AppUpdateState) {
    // Keyed on the view model, so polling starts once per instance; the loop runs on the view
    // model's own scope, not on this effect's coroutine.
    LaunchedEffect(viewModel) { viewModel.startPolling() }
    val isDarkTheme = remember { mutableStateOf(true) }
    val currentScreen = remember { mutableStateOf(Screen.MAIN) }
    // Recomputed only when isDarkTheme changes, so flipping the theme recolours the background
    // with no other bookkeeping.
    val bgColor = remember { derivedStateOf { if (isDarkTheme.value) Color.Black else Color(0xFFF5F5F0) } }
    val contentColor = remember { derivedStateOf { if (isDarkTheme.value) TerminalGold else Color(0xFF202020) } }
    Scaffold(
        containerColor = bgColor.value,
        topBar = { Row { Screen.entries.forEach { TextButton({ currentScreen.value = it }) { Label(it.name, contentColor.value) } } } }
    ) {
        remember {
            AppContent(
                isDarkTheme, viewModel.radiationHistory, viewModel, updateState, currentScreen, viewModel.data,
                derivedStateOf { viewModel.data.value.buzzer_enabled }, derivedStateOf { viewModel.data.value.oled_enabled },
                bgColor, contentColor, mutableStateOf(Color(0xFF1E88E5))
            )
        }(it)
    }
}

@Composable
fun Label(text: String, color: Color) = Text(text, color = color, fontFamily = FontFamily.Monospace)

@Composable
fun Toggle(label: String, on: Boolean, color: Color, onChange: (Boolean) -> Unit) =
    Row(Modifier.toggleable(on, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Label(label, color)
        Switch(on, null)
    }

@Composable
fun MainScreen(
    data: RadiationData, radiationHistory: List<Double>, buzzerOn: Boolean, oledOn: Boolean, viewModel: RadViewModel,
    bgColor: Color, contentColor: Color, accentColor: Color
) = Column(Modifier.padding(16.dp)) {
    val (zone, zoneColor) = ZoneFunction(data.radiation_dynamic)
    Label("DOSE RATE: %.2f µSv/h".format(data.radiation_dynamic), contentColor)
    Label("ZONE: $zone", zoneColor)
    Label("AVERAGE: %.2f µSv/h".format(data.radiation_static), contentColor)
    Label("BATTERY: %.0f%%".format(data.battery), contentColor)
    Canvas(Modifier.fillMaxWidth().height(120.dp)) {
        // The scale top is at least 1.0, so low readings are not stretched: with a peak of 0.5, a
        // rate of 0.5 sits halfway up, and an empty history draws no lines.
        val top = maxOf(1.0, radiationHistory.maxOrNull() ?: 0.0)
        // x steps by width/59, so the 60 samples the view model keeps span the full width from 0
        // to width.
        val points = radiationHistory.mapIndexed { i, rate -> Offset(i * size.width / 59, (size.height * (1 - rate / top)).toFloat()) }
        points.zipWithNext { a, b -> drawLine(accentColor, a, b, 2f) }
    }
    Toggle("BUZZER", buzzerOn, contentColor) { viewModel.setBuzzer(it) }
    Toggle("OLED", oledOn, contentColor) { viewModel.setOled(it) }
}

@Composable
fun SettingsScreen(
    updateState: AppUpdateState, isDarkTheme: Boolean, onThemeChange: (Boolean) -> Unit,
    bgColor: Color, contentColor: Color, accentColor: Color
) = Column(Modifier.padding(16.dp)) {
    val scope = rememberCoroutineScope()
    Toggle("DARK THEME", isDarkTheme, contentColor, onThemeChange)
    Button({ scope.launch { updateState.checkManual() } }, colors = ButtonDefaults.buttonColors(accentColor, bgColor)) {
        UpdateButtonLabel(updateState)(this)
    }
    Label(updateState.result, contentColor)
}

class AppUpdateState(private val feedUrl: String? = System.getenv("UPDATE_URL")) {
    var isCheckingManual by mutableStateOf(false)
    var result by mutableStateOf("")

    suspend fun checkManual() {
        isCheckingManual = true
        result = try {
            // The blocking read runs on the IO dispatcher; an unreachable feed or a reply that is
            // not valid JSON throws and lands in the catch.
            val update = withContext(Dispatchers.IO) { Json.decodeFromString<UpdateMetadata>(URL(feedUrl).readText()) }
            // Any version string other than exactly 1.0.0 is reported as available, with its url
            // and changelog on separate lines.
            if (update.version == "1.0.0") "UP TO DATE"
            else "UPDATE ${update.version} AVAILABLE\n${update.url}\n${update.changelog}"
        } catch (e: Exception) {
            "UPDATE CHECK FAILED"
        }
        isCheckingManual = false
    }
}
