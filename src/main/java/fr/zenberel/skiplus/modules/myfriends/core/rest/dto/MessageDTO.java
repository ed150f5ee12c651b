/*
 * Carries one message from a conversation answer, field for field, with no logic of its own. The
 * model class Message holds the same data, except that this class's send flag is called sent
 * there.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.dto;

/**
 * Rest response DTO: one message of a conversation. token is the friend's SkiPlus id, time is in
 * seconds, send tells the user wrote it.
 */
public class MessageDTO {

    private int id;
    /**
     * Holds the same kind of number as Friend ids, which is why a message can be matched to the
     * friend it was exchanged with.
     */
    private int token;
    private long time;
    private String title;
    private String content;
    /**
     * Named send here, while the model class Message names the same flag sent.
     */
    private boolean send;

    public int getId() {
        return id;
    }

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

    public String getTitle() {
        return title;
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

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
