package scaffold

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout

/** The banners' frame: a dimmed backdrop with the content laid at its foot. */
@Composable
fun BannerScaffold(content: @Composable () -> Unit) {
    Layout(content, Modifier.drawBehind { drawRect(Color(0x99000000)) }) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        layout(constraints.maxWidth, constraints.maxHeight) {
            placeables.forEach { it.place(0, constraints.maxHeight - it.height) }
        }
    }
}
