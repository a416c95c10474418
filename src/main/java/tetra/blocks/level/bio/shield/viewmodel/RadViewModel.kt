/*
 * Polls the device's data endpoint once a second on an IO scope, stores each decoded reply in data
 * and appends its dynamic rate to a history capped at 60 entries, dropping the oldest. Buzzer and
 * OLED commands go through the same request, so their reply also replaces data.
 */
package tetra.blocks.level.bio.shield.viewmodel

import androidx.compose.runtime.*
import java.net.URL
import kotlinx.coroutines.*
import kotlinx.serialization.json.Json
import tetra.blocks.level.bio.shield.model.RadiationData

class RadViewModel(private val baseUrl: String = System.getenv("SHIELD_URL") ?: "http://192.168.4.1") {
    private val scope = CoroutineScope(Dispatchers.IO)
    val data = mutableStateOf(RadiationData(0.0, 0.0, 0.0, false, false))
    val radiationHistory = mutableStateListOf<Double>()

    fun startPolling() = scope.launch {
        while (true) {
            request("data")?.let {
                radiationHistory.add(it.radiation_dynamic)
                if (radiationHistory.size > 60) radiationHistory.removeAt(0)
            }
            delay(1000)
        }
    }

    fun setBuzzer(on: Boolean) = scope.launch { request("buzzer?on=$on") }

    fun setOled(on: Boolean) = scope.launch { request("oled?on=$on") }

    /**
     * Returns null and leaves data unchanged on any network or decoding failure.
     */
    private fun request(path: String): RadiationData? = try {
        Json.decodeFromString<RadiationData>(URL("$baseUrl/$path").readText()).also { data.value = it }
    } catch (e: Exception) { null }
}
