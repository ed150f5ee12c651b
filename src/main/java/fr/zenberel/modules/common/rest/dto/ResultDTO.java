/*
 * Generic holder filled through its setters. Status starts at 0 and data at null, so an envelope
 * never given a status reads as a successful call with no data.
 */
package fr.zenberel.modules.common.rest.dto;

/**
 * Envelope of every answer of the content web services: a status (0 when the call went well,
 * otherwise a KnownRestException code) and the data asked for.
 */
public class ResultDTO<E> {

    private int status;
    private E data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }
}
