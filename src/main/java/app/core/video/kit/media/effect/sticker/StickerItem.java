/*
 * Holds the name of one sticker laid on the video.
 */
package app.core.video.kit.media.effect.sticker;

/** A sticker put on the video in the editor. */
public class StickerItem {
    public String name;

    public StickerItem(String name) {
        this.name = name;
    }
}
