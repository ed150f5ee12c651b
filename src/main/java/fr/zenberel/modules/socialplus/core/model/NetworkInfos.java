/*
 * Mutable, serializable holder for one account's name and audience, tagged with the key and type
 * of the configured network so that a result can be matched back to its configuration.
 */
package fr.zenberel.modules.socialplus.core.model;

import java.io.Serializable;

/**
 * A network account as the dashboard widget shows it: its name and its likes or followers, with
 * the key and type of the configured network it was fetched for.
 */
public class NetworkInfos implements Serializable {

    private String id;
    private String name;
    /**
     * A long, matching the long counts in FacebookAccountInfoDTO and InstagramCountsDTO; it holds
     * likes or followers depending on the network.
     */
    private long likes;
    /**
     * With type, identifies which configured network produced this result.
     */
    private String key;
    private Network.Type type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Network.Type getType() {
        return type;
    }

    public void setType(Network.Type type) {
        this.type = type;
    }
}
