/*
 * Generic callback that carries the tapped item, whatever type the text's tags use.
 */
package base.app.main.listener;

/** Told which tagged item of a text (a mention, a hashtag, a duet) was tapped. */
public interface selectedItems<T> {
    void onItemClick(T item);
}
