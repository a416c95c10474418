/*
 * UI tests that run App against a Python stub device on port 8799 and a local update file. Each
 * test instance starts its own stub process and destroys it afterwards. show renders the app and
 * clicks a top-bar tab. waitFor polls the semantics tree for up to 9 seconds because readings
 * arrive asynchronously.
 */
package tetra.blocks.level.bio.shield

import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import tetra.blocks.level.bio.shield.viewmodel.RadViewModel

class AppTest {
    @get:Rule val rule = createComposeRule()
    private val device = ProcessBuilder("python3", "stubs/device.py", "8799").start()

    @After fun stop() = device.destroy()

    private fun show(screen: String) {
        rule.setContent { App(RadViewModel("http://127.0.0.1:8799"), AppUpdateState("file:stubs/update.json")) }
        rule.onNodeWithText(screen).performClick()
    }

    private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(9000) { rule.onAllNodes(matcher).fetchSemanticsNodes().any() }

    @Test fun showsReadingsAndSwitchesBuzzer() {
        show("MAIN")
        waitFor(hasText("BATTERY: 100%"))
        rule.onNodeWithText("BUZZER").performClick()
        waitFor(hasText("BUZZER") and isOn())
    }

    @Test fun zoneBoundaries() {
        assertEquals(listOf("SAFE", "ELEVATED", "ELEVATED", "DANGER"), listOf(0.29, 0.3, 0.99, 1.0).map { getZone(it).first })
    }

    @Test fun themeSwitchAndTopBar() {
        show("SETTINGS")
        rule.onNodeWithText("DARK THEME").performClick().assertIsOff()
        // With the dark theme off the background is light, so a pixel near the left edge must have
        // a high red component.
        assertTrue(rule.onRoot().captureToImage().toPixelMap()[2, 300].red > 0.8f)
        rule.onNodeWithText("MAIN").performClick()
        rule.onNodeWithText("BUZZER").assertExists()
    }

    @Test fun updateCheckOffersNewerVersionOrFails() {
        show("SETTINGS")
        rule.onNodeWithText("CHECK FOR UPDATES").performClick()
        // true enables substring matching, since the result also holds the url and changelog.
        waitFor(hasText("UPDATE 1.1.0 AVAILABLE", true))
        // pom.xml is not JSON, so decoding throws and the failure text is expected.
        val feedNotJson = AppUpdateState("file:pom.xml").apply { runBlocking { checkManual() } }
        assertTrue(feedNotJson.result.startsWith("UPDATE CHECK FAILED"))
    }
}
