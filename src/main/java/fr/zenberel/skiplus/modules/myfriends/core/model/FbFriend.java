/*
 * Plain holder with getters and setters for a Facebook friend's id and name, marked as an
 * AndroidAnnotations bean so it can be injected.
 */
package fr.zenberel.skiplus.modules.myfriends.core.model;

import org.androidannotations.annotations.EBean;

/**
 * A friend of the user's Facebook account, sent to the friends service (as JSON) to learn which
 * of them use SkiPlus.
 */
@EBean
public class FbFriend {

    private String facebookid;
    private String name;

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
