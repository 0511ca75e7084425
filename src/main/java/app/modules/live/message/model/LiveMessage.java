package app.modules.live.message.model;

/** One line of a live room's comments: who wrote it and what. */
public class LiveMessage {
    public final String userId;
    public final String userName;
    public final String text;

    public LiveMessage(String userId, String userName, String text) {
        this.userId = userId;
        this.userName = userName;
        this.text = text;
    }
}
