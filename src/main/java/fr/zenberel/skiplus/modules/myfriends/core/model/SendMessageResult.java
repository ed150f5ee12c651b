/*
 * Carries the status of a send call; ConversationFragment reads isSuccess to clear the input or
 * show an error.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

/**
 * What the friends service answered to a message sent: status 0 is success.
 */
public class SendMessageResult {

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
