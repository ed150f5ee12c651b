/*
 * Wraps each RestClient call so that callers receive the bare payload instead of a ResultDTO.
 * Every public method builds an anonymous RestExecutor whose execute() makes the single matching
 * RestClient request. The method passes that executor to the inherited execute(...) and returns
 * getData() of the result, and any RestException from that path propagates to the caller.
 * Parameters are final because the anonymous classes capture them, and restClient must be assigned
 * before any method runs.
 */
package fr.zenberel.modules.socialplus.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramResultsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterAccountDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Reads restClient at call time, so a rebind that swaps restClient is reflected here. It
     * dereferences restClient, so calling it while that field is still null throws
     * NullPointerException.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }

    public FacebookAccountInfoDTO getFacebookAccountDetail(final Integer appId, final String objectId) throws RestException {

        // The anonymous executor only defines the request. The inherited execute(...) receives it
        // and returns the ResultDTO, and getData() pulls the FacebookAccountInfoDTO out of that
        // ResultDTO.
        return execute(new AbstractRestClientProxy.RestExecutor<FacebookAccountInfoDTO>() {

            @Override
            public ResultDTO<FacebookAccountInfoDTO> execute() {

                return restClient.getFacebookAccountDetail(appId, objectId);
            }
        }).getData();
    }

    public FacebookObjectDetailDTO getFacebookObjectDetail(final Integer appId, final String objectId) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<FacebookObjectDetailDTO>() {

            @Override
            public ResultDTO<FacebookObjectDetailDTO> execute() {

                return restClient.getFacebookObjectDetail(appId, objectId);
            }
        }).getData();
    }

    /**
     * Only the outer ResultDTO is removed. Callers still get the FacebookResultsDTO envelope and
     * unpack the item list themselves.
     */
    public FacebookResultsDTO<FacebookItemDTO> getFacebookItems(final Integer appId, final String id) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<FacebookResultsDTO<FacebookItemDTO>>() {

            @Override
            public ResultDTO<FacebookResultsDTO<FacebookItemDTO>> execute() {

                return restClient.getFacebookItems(appId, id);
            }
        }).getData();
    }

    public FacebookResultsDTO<FacebookCommentDTO> getFacebookComments(final Integer appId, final String nodeId) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<FacebookResultsDTO<FacebookCommentDTO>>() {

            @Override
            public ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> execute() {

                return restClient.getFacebookComments(appId, nodeId);
            }
        }).getData();
    }

    /**
     * Width and height are captured into the executor and forwarded unchanged. RestClient places
     * them in the path as {width}x{height}.
     */
    public FacebookResultDTO<FacebookImageDTO> getFacebookPicture(final Integer appId, final String objectId,
            final int width, final int height) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<FacebookResultDTO<FacebookImageDTO>>() {

            @Override
            public ResultDTO<FacebookResultDTO<FacebookImageDTO>> execute() {

                return restClient.getFacebookPicture(appId, objectId, width, height);
            }
        }).getData();
    }

    /**
     * As with the Facebook calls, the InstagramResultDTO and InstagramResultsDTO envelopes are
     * returned intact, and only ResultDTO is stripped.
     */
    public InstagramResultDTO<InstagramUserDTO> getInstagramInfos(final Integer appId, final String id) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<InstagramResultDTO<InstagramUserDTO>>() {

            @Override
            public ResultDTO<InstagramResultDTO<InstagramUserDTO>> execute() {

                return restClient.getInstagramInfos(appId, id);
            }
        }).getData();
    }

    public InstagramResultsDTO<InstagramItemDTO> getInstagramItems(final Integer appId, final String id) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<InstagramResultsDTO<InstagramItemDTO>>() {

            @Override
            public ResultDTO<InstagramResultsDTO<InstagramItemDTO>> execute() {

                return restClient.getInstagramItems(appId, id);
            }
        }).getData();
    }

    public InstagramResultsDTO<InstagramCommentDTO> getInstagramComments(final Integer appId, final String mediaId)
            throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<InstagramResultsDTO<InstagramCommentDTO>>() {

            @Override
            public ResultDTO<InstagramResultsDTO<InstagramCommentDTO>> execute() {

                return restClient.getInstagramComments(appId, mediaId);
            }
        }).getData();
    }

    /**
     * The timeline payload is already a List, so getData() hands it back directly. It is the only
     * method here that returns a collection type rather than a DTO.
     */
    public List<TwitterItemDTO> getTwitterTimeline(final Integer appId, final String username) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<List<TwitterItemDTO>>() {

            @Override
            public ResultDTO<List<TwitterItemDTO>> execute() {

                return restClient.getTwitterTimeline(appId, username);
            }
        }).getData();
    }

    /**
     * Uses the same unwrapping as the timeline. The username becomes a path segment in RestClient.
     */
    public TwitterAccountDTO getTwitterAccount(final Integer appId, final String username) throws RestException {

        return execute(new AbstractRestClientProxy.RestExecutor<TwitterAccountDTO>() {

            @Override
            public ResultDTO<TwitterAccountDTO> execute() {

                return restClient.getTwitterAccount(appId, username);
            }
        }).getData();
    }
}
