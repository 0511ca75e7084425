/*
 * Callback for an H5 page's load progress, from 0 to 100, and its title.
 */
package b.l.v.d;

/** Loading progress and title of an H5 page. */
public interface H5PageListener {
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);
}
