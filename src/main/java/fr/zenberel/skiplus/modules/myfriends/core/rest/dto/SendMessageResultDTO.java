/*
 * Holds the integer status returned by the send-message REST call.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.dto;

/**
 * Rest response DTO
 */
public class SendMessageResultDTO {

    private int statut;

    public int getStatut() {
        return statut;
    }

    public void setStatut(int statut) {
        this.statut = statut;
    }
}
