/*
 * Holds the style and font names of one text laid on the video in the editor.
 */
package app.core.video.kit.text.model;

/** A text put on the video in the editor: its style and font. */
public class TextItem {
    public String styleName;
    public String fontName;

    public TextItem(String styleName, String fontName) {
        this.styleName = styleName;
        this.fontName = fontName;
    }
}
