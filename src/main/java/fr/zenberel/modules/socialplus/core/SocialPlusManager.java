/*
 * Loads social network data (feed items, account details, comments, Facebook picture URLs and
 * object details) through RestClientProxy and converts the DTOs into model objects. Each retrieve*
 * method builds a cache key and passes CacheManager an executor that calls the matching load*
 * method, and the result goes to the caller's callback as an event. The load* methods switch on
 * Network.Type and call one loader per network. Every loader sends BuildConfig.APP_ID along with
 * the request. Loading Facebook items also adds image details to each item through
 * retrieveFacebookObjectDetail, which checks the cache first and returns null when a request
 * fails.
 */
package fr.zenberel.modules.socialplus.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.BuildConfig;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookCommentsConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookPageConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramCommentsConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramUserConverter;
import fr.zenberel.modules.socialplus.core.rest.converter.TwitterConverter;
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

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SocialPlusManager extends AbstractManager {

	public static final String FACEBOOK_IMAGE_TYPE_NORMAL = "normal";
	/**
	 * Item, comment and account keys start with the Network.Type name and the network key, and the
	 * comment key adds the item id. The object and size keys use the literal "facebook" with the
	 * object id. For ("facebook", "123", 200, 100) the size key is
	 * NetworkPicture_facebook_123_200x100, which stays distinct from the object key
	 * NetworkPicture_facebook_123.
	 */
	private static final String CACHE_KEY_NETWORK_ITEM = "NetworkList_%s_%s";
	private static final String CACHE_KEY_NETWORK_COMMENTs = "NetworkComments_%s_%s_%s";
	private static final String CACHE_KEY_NETWORK_ACCOUNT = "NetworkAccount_%s_%s";
	private static final String CACHE_KEY_NETWORK_OBJECT = "NetworkPicture_%s_%s";
	private static final String CACHE_KEY_NETWORK_PICTURE_SIZE = "NetworkPicture_%s_%s_%dx%d";
	/**
	 * These collaborators, and the inherited languageHelper, are assigned by
	 * SocialPlusManager_.init_ from a Context; none are created in this class.
	 */
	@Bean
	RestClientProxy restClient;
	@Bean
	FacebookConverter facebookConverter;
	@Bean
	TwitterConverter twitterConverter;
	@Bean
	InstagramConverter instagramConverter;
	@Bean
	CacheManager cacheManager;
	@Bean
	FacebookCommentsConverter facebookCommentsConverter;
	@Bean
	InstagramCommentsConverter instagramCommentsConverter;
	@Bean
	FacebookPageConverter facebookPageConverter;
	@Bean
	InstagramUserConverter instagramUserConverter;

	public void retrieveItems(final Network network, CacheStrategy cacheStrategy) {
		// Same as the three-argument form, but with a null callback.
		retrieveItems(network, cacheStrategy, null);
	}

	public void retrieveItems(final Network network, CacheStrategy cacheStrategy, CacheManager.CacheCallback<NetwokItemsFetchedEvent> callback) {
		// name() gives the enum constant, so a FACEBOOK network's key starts with
		// NetworkList_FACEBOOK_ followed by the string form of its key.
		String cacheKey = String.format(CACHE_KEY_NETWORK_ITEM, network.getType().name(), network.getKey());
		// Whether the executor runs or a cached NetwokItemsFetchedEvent is used is left to
		// CacheManager and cacheStrategy.
		cacheManager.execute(cacheKey, cacheStrategy, NetwokItemsFetchedEvent.class, new CacheManager.AsyncExecutor<NetwokItemsFetchedEvent>() {
			@Override
			public NetwokItemsFetchedEvent execute() throws Exception {
				return loadNetworkItemsFetchedEvent(network);
			}
		}, callback);
	}

	/**
	 * Runs synchronously: resolves the localized key to a string through languageHelper, then
	 * dispatches on the type. RestException propagates, and a type with no case returns null.
	 */
	public NetwokItemsFetchedEvent loadNetworkItemsFetchedEvent(Network network) throws RestException {
		String key = languageHelper.getValue(network.getKey());
		NetwokItemsFetchedEvent event = null;
		switch (network.getType()) {
		case FACEBOOK:
			event = loadFacebookItems(key);
			break;
		case TWITTER:
			event = loadTwitterItems(key);
			break;
		case INSTAGRAM:
			event = loadInstagramItems(key);
			break;
		default:
			break;
		}
		return event;
	}

	/**
	 * One feed request, then one detail request per item that has a non-empty object id. Items
	 * without an id skip the request and keep the image fields the converter set.
	 */
	private NetwokItemsFetchedEvent loadFacebookItems(String key) throws RestException {
		FacebookResultsDTO<FacebookItemDTO> facebookResult = restClient.getFacebookItems(BuildConfig.APP_ID, key);
		List<FacebookItem> items = facebookConverter.fromDTO(facebookResult.getData());
		for (FacebookItem item : items) {
			FacebookObjectDetailDTO objectDetailDTO = retrieveFacebookObjectDetail(item.getObjectId());
			// Image fields are replaced only when a detail exists and its picture is non-empty.
			// The URL stored is the detail's source value.
			if (objectDetailDTO != null && StringUtils.hasLength(objectDetailDTO.getPicture())) {
				item.setImageUrl(objectDetailDTO.getSource());
				item.setImageWidth(objectDetailDTO.getWidth());
				item.setImageHeight(objectDetailDTO.getHeight());
			}
		}
		return new NetwokItemsFetchedEvent(items);
	}

	private NetwokItemsFetchedEvent loadTwitterItems(String key) throws RestException {
		// The Twitter timeline comes back as a plain list, unlike the Facebook and Instagram
		// responses, which wrap their data.
		List<TwitterItemDTO> itemsDTOs = restClient.getTwitterTimeline(BuildConfig.APP_ID, key);
		List<Item> items = twitterConverter.fromDTO(itemsDTOs);
		return new NetwokItemsFetchedEvent(items);
	}

	private NetwokItemsFetchedEvent loadInstagramItems(String key) throws RestException {
		InstagramResultsDTO<InstagramItemDTO> instagramResultsDTO = restClient.getInstagramItems(BuildConfig.APP_ID, key);
		List<InstagramItemDTO> instagramItemsDTO = instagramResultsDTO.getData();
		List<Item> items = instagramConverter.fromDTO(instagramItemsDTO);
		return new NetwokItemsFetchedEvent(items);
	}

	public void retrieveUserAccounts(final Network network,CacheStrategy cacheStrategy, CacheManager.CacheCallback<NetwokAccountFetchedEvent> callback) {
		// Same key shape as items, with the NetworkAccount_ prefix, so account and item entries
		// for one network never collide.
		String cacheKey = String.format(CACHE_KEY_NETWORK_ACCOUNT, network.getType().name(), network.getKey());
		cacheManager.execute(cacheKey, cacheStrategy, NetwokAccountFetchedEvent.class, new CacheManager.AsyncExecutor<NetwokAccountFetchedEvent>() {
			@Override
			public NetwokAccountFetchedEvent execute() throws Exception {
				return loadNetworkUserAccountFetchedEvent(network);
			}
		}, callback);
	}
	
	/**
	 * Mirrors loadNetworkItemsFetchedEvent: the key is resolved through languageHelper, unhandled
	 * types give null, and RestException propagates.
	 */
	public NetwokAccountFetchedEvent loadNetworkUserAccountFetchedEvent(Network network) throws RestException {
		String key = languageHelper.getValue(network.getKey());
		
		NetwokAccountFetchedEvent event = null;
		switch (network.getType()) {
		case FACEBOOK:
			event = loadNetworkFacebookAccount(key);
			break;
		case TWITTER:
			event = loadNetworkTwitterAccount(key);
			break;
		case INSTAGRAM:
			event = loadNetworkInstagramAccount(key);
			break;
		default:
			break;
		}
		return event;
	}

	private NetwokAccountFetchedEvent loadNetworkFacebookAccount(String key) throws RestException {
		FacebookAccountInfoDTO facebookDetailDTO = restClient.getFacebookAccountDetail(BuildConfig.APP_ID, key);

		NetworkInfos networkInfos = facebookPageConverter.fromDTO(facebookDetailDTO);
		// Key and type come from the request, not the response, and are set after conversion.
		networkInfos.setKey(key);
		networkInfos.setType(Network.Type.FACEBOOK);

		return new NetwokAccountFetchedEvent(networkInfos);
	}

	/**
	 * Builds NetworkInfos field by field from the account DTO, without a converter. Unlike the
	 * other account loaders it is public.
	 */
	public NetwokAccountFetchedEvent loadNetworkTwitterAccount(String key) throws RestException {
		TwitterAccountDTO accountDTO = restClient.getTwitterAccount(BuildConfig.APP_ID, key);
		NetworkInfos networkInfos = new NetworkInfos();
		networkInfos.setId(accountDTO.getId());
		networkInfos.setName(accountDTO.getName());
		networkInfos.setLikes(accountDTO.getLikes());
		networkInfos.setKey(key);
		networkInfos.setType(Network.Type.TWITTER);
		return new NetwokAccountFetchedEvent(networkInfos);
	}

	private NetwokAccountFetchedEvent loadNetworkInstagramAccount(String key) throws RestException {
		InstagramResultDTO<InstagramUserDTO> instagramInfosDTO = restClient.getInstagramInfos(BuildConfig.APP_ID, key);

		// getData here is a single user DTO, not a list.
		NetworkInfos networkInfos = instagramUserConverter.fromDTO(instagramInfosDTO.getData());
		networkInfos.setKey(key);
		networkInfos.setType(Network.Type.INSTAGRAM);
		return new NetwokAccountFetchedEvent(networkInfos);
	}

	public void retrieveComments(final Network network, final Item item, CacheStrategy cacheStrategy, final CacheManager.CacheCallback<NetwokCommentsFetchedEvent> callback) {
		// Including the item id gives each item's comments their own cache entry.
		String cacheKey = String.format(CACHE_KEY_NETWORK_COMMENTs, network.getType().name(), network.getKey(), item.getId());
		cacheManager.execute(cacheKey, cacheStrategy, NetwokCommentsFetchedEvent.class, new CacheManager.AsyncExecutor<NetwokCommentsFetchedEvent>() {
			@Override
			public NetwokCommentsFetchedEvent execute() throws Exception {
				return loadNetworkComments(network, item);
			}
		}, callback);
	}
	
	/**
	 * Only FACEBOOK and INSTAGRAM have comment loaders, so any other type returns null. The item
	 * id is passed unchanged as the node or media id, with no language lookup.
	 */
	public NetwokCommentsFetchedEvent loadNetworkComments(Network network, Item item) throws RestException {
		NetwokCommentsFetchedEvent event = null;
		switch(network.getType()) {
		case FACEBOOK:
			event = loadFacebookComments(item.getId());
			break;
		case INSTAGRAM:
			event = loadInstagramComments(item.getId());
			break;
		default:
			break;
		}
		return event;
	}

	private NetwokCommentsFetchedEvent loadFacebookComments(String nodeId) throws RestException {
		FacebookResultsDTO<FacebookCommentDTO> facebookResult = restClient.getFacebookComments(BuildConfig.APP_ID, nodeId);
		List<Comment> comments = facebookCommentsConverter.fromDTO(facebookResult.getData());
		return new NetwokCommentsFetchedEvent(comments);
	}

	private NetwokCommentsFetchedEvent loadInstagramComments(String mediaId) throws RestException {
		InstagramResultsDTO<InstagramCommentDTO> instagramResult = restClient.getInstagramComments(BuildConfig.APP_ID, mediaId);
		List<Comment> comments = instagramCommentsConverter.fromDTO(instagramResult.getData());
		return new NetwokCommentsFetchedEvent(comments);
	}

	/**
	 * Returns a cached URL only if it is non-empty; an empty cached value falls through to a REST
	 * request for that exact size. A RestException is logged and gives null, so callers must
	 * handle null.
	 */
	public String retrieveFacebookPictureUrl(String objectId, int width, int height) {
		String cacheKey = String.format(CACHE_KEY_NETWORK_PICTURE_SIZE, "facebook", objectId, width, height);
		if (cacheManager.exists(cacheKey)) {
			String url = cacheManager.get(cacheKey, String.class);
			if (StringUtils.hasLength(url)) {
				return url;
			}
		}

		try {
			FacebookResultDTO<FacebookImageDTO> result = restClient.getFacebookPicture(BuildConfig.APP_ID, objectId, width, height);
			FacebookImageDTO facebookImage = result.getData();
			return facebookImage.getUrl();
		} catch (RestException e) {
			Logger.error("Couldn't retrieve image for Facebook object %s with size %dx%d", e, objectId, width, height);
			return null;
		}
	}

	/**
	 * A null or empty id returns null without a request. A cached non-null detail is returned
	 * next. Otherwise the REST client is asked, and a failure is logged and returned as null.
	 */
	public FacebookObjectDetailDTO retrieveFacebookObjectDetail(String objectId) {
		if (StringUtils.isEmpty(objectId)) {
			return null;
		}

		String cacheKey = String.format(CACHE_KEY_NETWORK_OBJECT, "facebook", objectId);
		if (cacheManager.exists(cacheKey)) {
			FacebookObjectDetailDTO objectDetailDTO = cacheManager.get(cacheKey, FacebookObjectDetailDTO.class);
			if (objectDetailDTO != null) {
				return objectDetailDTO;
			}
		}
		try {
			return restClient.getFacebookObjectDetail(BuildConfig.APP_ID, objectId);
		} catch (RestException e) {
			Logger.error("Couldn't retrieve detail for Facebook object %s", e, objectId);
			return null;
		}
	}
}
