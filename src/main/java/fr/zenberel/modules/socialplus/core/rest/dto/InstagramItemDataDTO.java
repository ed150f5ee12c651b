/*
 * Generic over the entry type: InstagramUserDTO for likes, InstagramCommentDTO for comments.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.util.List;

/**
 * A counted block of an Instagram media (its likes or comments): the total and the first ones.
 */
public class InstagramItemDataDTO<T> {

    /**
     * The total count, which can be larger than data.size(), since data holds only the first
     * entries.
     */
    private int count;
    private List<T> data;

    public int getCount() {
        return count;
    }

    public List<T> getData() {
        return data;
    }
}
