/*
 * Carries a publish button's action to EventBus subscribers as a plain string.
 */
package app.core.video.publish.event;

/** Posted by the publisher's buttons once the user may go on: "draftClick" or "postClick". */
public class PublishEvent {
    public final String action;

    public PublishEvent(String action) {
        this.action = action;
    }
}
