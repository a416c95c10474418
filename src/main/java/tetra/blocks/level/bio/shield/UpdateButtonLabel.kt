/*
 * Renders the update-check button's label, which switches to a progress wording while a manual
 * check runs.
 */
package tetra.blocks.level.bio.shield

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

class UpdateButtonLabel(private val updateState: AppUpdateState?) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The safe call with == true treats a null updateState, like a false flag, as idle.
        Text(
            text = if (updateState?.isCheckingManual == true) "CHECKING_FOR_UPDATES..." else "CHECK FOR UPDATES",
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
    }
}
