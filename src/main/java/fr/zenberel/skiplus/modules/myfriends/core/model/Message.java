/*
 * One message of a conversation. ConversationFragment sorts messages by time and groups them by
 * day. MessagesFragment matches each message's token against friend ids to find every friend's
 * latest message. The id and title can be set, but this class gives no getter for either.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

/**
 * A message of a conversation between the user and a friend: token is the friend's SkiPlus id,
 * time is in seconds, sent tells the user wrote it.
 */
public class Message {

    private int id;
    private int token;
    private long time;
    private String title;
    private String content;
    private boolean sent;

    public void setId(int id) {
        this.id = id;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
