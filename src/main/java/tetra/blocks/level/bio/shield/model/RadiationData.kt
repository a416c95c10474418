/*
 * Groups radiation, battery and buzzer and OLED flags into one serializable value.
 */
package tetra.blocks.level.bio.shield.model

import kotlinx.serialization.Serializable

/**
 * By default kotlinx.serialization uses these property names, underscores included, as keys.
 */
@Serializable
data class RadiationData(
    val radiation_dynamic: Double,
    val radiation_static: Double,
    val battery: Double,
    val buzzer_enabled: Boolean,
    val oled_enabled: Boolean
)
