/*
 * Exposes getZone as a function value from Double to a String and Color pair.
 */
package tetra.blocks.level.bio.shield

import androidx.compose.ui.graphics.Color

internal val ZoneFunction: (Double) -> Pair<String, Color> = ::getZone
