/*
 * Draws a translucent black backdrop, lays every child against the bottom edge, and watches the
 * backdrop for taps above the tallest child. Layout writes the content's top into a remembered
 * array that the pointer loop reads, so the tap area follows the content's height without
 * recomposition.
 */
package scaffold

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout

/** The banners' frame: a dimmed backdrop with the content laid at its foot; a tap on the backdrop above it (down and up there) calls [onBackdropTap]. */
@Composable
fun BannerScaffold(onBackdropTap: (() -> Unit)? = null, content: @Composable () -> Unit) {
    val contentTop = remember { IntArray(1) }
    val backdrop = Modifier.drawBehind { drawRect(Color(0x99000000)) }
        .pointerInput(onBackdropTap) {
            awaitPointerEventScope {
                var downY = 0f
                while (true) {
                    val change = awaitPointerEvent().changes.firstOrNull() ?: continue
                    // Both the down and the up must lie above the content. With contentTop at 700,
                    // a down at 650 and an up at 680 give a maximum of 680, which is a tap; an up
                    // at 720 gives none.
                    if (change.changedToDown()) downY = change.position.y
                    else if (change.changedToUp() && maxOf(downY, change.position.y) < contentTop[0]) onBackdropTap?.invoke()
                }
            }
        }
    Layout(content, backdrop) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        // The top comes from the tallest child. With no children it equals the full height, so a
        // tap anywhere counts.
        contentTop[0] = constraints.maxHeight - (placeables.maxOfOrNull { it.height } ?: 0)
        layout(constraints.maxWidth, constraints.maxHeight) {
            // All children start at the left edge and overlap, each with its bottom on the bottom
            // edge.
            placeables.forEach { it.place(0, constraints.maxHeight - it.height) }
        }
    }
}
