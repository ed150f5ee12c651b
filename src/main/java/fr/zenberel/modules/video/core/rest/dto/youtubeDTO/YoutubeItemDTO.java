/*
 * Shared shape for every YouTube list entry. snippet and contentDetails stay null when the answer
 * does not include that part.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

/**
 * A playlist, a playlist item or a video, with the parts the request asked for.
 */
public class YoutubeItemDTO {

    private String id;
    private YoutubeSnippetDTO snippet;
    private YoutubeContentDetailsDTO contentDetails;

    public String getId() {
        return id;
    }

    public YoutubeSnippetDTO getSnippet() {
        return snippet;
    }

    public YoutubeContentDetailsDTO getContentDetails() {
        return contentDetails;
    }
}
