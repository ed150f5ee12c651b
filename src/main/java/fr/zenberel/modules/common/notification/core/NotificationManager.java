/*
 * A singleton that mirrors the server's push categories and messages into two ORMLite tables and
 * serves them back. Each retrieve method asks restClientProxy for DTOs scoped to the app id,
 * converts them with NotificationConverter and merges them in so that local choices survive: a
 * category keeps its enabled flag and a message its read flag. Message refreshes are incremental,
 * with the highest stored id as the cursor. The retrieve methods share this instance's lock so two
 * refreshes don't interleave; the load, count and mark methods run without it.
 */
package fr.zenberel.modules.common.notification.core;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.notification.core.rest.RestClientProxy;
import fr.zenberel.modules.common.notification.core.rest.converter.NotificationConverter;
import fr.zenberel.modules.common.ormlite.DatabaseHelper;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The push inbox: fetches the app's push categories and messages from the push web service, keeps
 * them in the local database (with what the user has read) and reads them back for the screens.
 * The retrieve methods block on the network: call them off the UI thread. Failures are logged and
 * leave the stored data as it was.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NotificationManager {

    @RootContext
    Context context;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    NotificationConverter converter;

    private DatabaseHelper databaseHelper;

    /**
     * Fetched once, on first use, under the lock so that two threads don't both acquire a helper.
     */
    private synchronized DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    private Dao<PushCategory, Long> categoryDao() throws SQLException {
        return getHelper().getDao(PushCategory.class);
    }

    private Dao<PushMessage, Long> messageDao() throws SQLException {
        return getHelper().getDao(PushMessage.class);
    }

    private static Long appId() {
        // Every request is scoped to BuildConfig.APP_ID as a long.
        return BuildConfig.APP_ID.longValue();
    }

    /** Replaces the stored categories by the server's, keeping what the user chose for each. */
    public synchronized void retrievePushCategories() {
        try {
            List<PushCategoryDTO> dtos = restClientProxy.getPushCategory(appId());
            // A null reply counts as an empty list, so the clean-up below then deletes every
            // stored category.
            List<PushCategory> categories = converter.fromCategoryDTOs(
                    dtos != null ? dtos : Collections.<PushCategoryDTO>emptyList());
            Dao<PushCategory, Long> dao = categoryDao();
            Set<Long> ids = new HashSet<>();
            for (PushCategory category : categories) {
                PushCategory stored = dao.queryForId(category.getId());
                if (stored != null) {
                    // Carries the user's enabled choice over from the stored row, because the
                    // fresh object from the server replaces that row.
                    category.setEnabled(stored.isEnabled());
                }
                dao.createOrUpdate(category);
                ids.add(category.getId());
            }
            // Removes categories the server no longer sends; e.g. stored 1, 2, 3 and server 2, 3,
            // 4 leave 2, 3, 4, with 2 and 3 keeping their enabled flags.
            for (PushCategory stored : dao.queryForAll()) {
                if (!ids.contains(stored.getId())) {
                    dao.delete(stored);
                }
            }
        } catch (RestException | SQLException e) {
            Logger.warn("Couldn't retrieve push categories", e);
        }
    }

    /** Fetches the messages sent since the newest one stored. */
    public void retrieveNewPushMessages() {
        // A read failure makes the cursor 0, which fetches every message again.
        retrieveNewPushMessages(lastMessageId());
    }

    /** Fetches the messages sent after the given one (all of them for 0). */
    public synchronized void retrieveNewPushMessages(long lastMsg) {
        try {
            List<PushMessageDTO> dtos = restClientProxy.getPushMessages(appId(), lastMsg);
            for (PushMessage message : converter.fromMessageDTOs(dtos)) {
                // Each message goes through store, so a row that already exists keeps its read
                // flag.
                store(message);
            }
        } catch (RestException | SQLException e) {
            Logger.warn("Couldn't retrieve push messages after %d", e, lastMsg);
        }
    }

    /** The message with this id, fetched and stored; the stored copy (or null) when that fails. */
    public synchronized PushMessage retrievePushMessage(Long id) {
        // Network first; if the server sends nothing or the call fails, the stored copy is
        // returned instead. E.g. offline with message 7 stored, this returns that row, and with no
        // row it returns null.
        try {
            PushMessageDTO dto = restClientProxy.getPushMessage(appId(), id);
            if (dto != null) {
                PushMessage message = converter.fromMessageDTO(dto);
                store(message);
                return message;
            }
        } catch (RestException | SQLException e) {
            Logger.warn("Couldn't retrieve push message %d", e, id);
        }
        try {
            return messageDao().queryForId(id);
        } catch (SQLException e) {
            Logger.warn("Couldn't load push message %d", e, id);
            return null;
        }
    }

    /** Stores a fetched message; one already stored keeps its read state. */
    private void store(PushMessage message) throws SQLException {
        Dao<PushMessage, Long> dao = messageDao();
        PushMessage stored = dao.queryForId(message.getId());
        if (stored != null) {
            // The stored read flag wins over the fetched one, so a message already read stays read
            // after a refresh.
            message.setRead(stored.isRead());
        }
        dao.createOrUpdate(message);
    }

    private long lastMessageId() {
        try {
            // The highest id wins: stored ids 5, 9 and 12 give 12, and an empty table gives 0.
            List<PushMessage> newest = messageDao().queryBuilder().orderBy("id", false).limit(1L).query();
            return newest.isEmpty() ? 0L : newest.get(0).getId();
        } catch (SQLException e) {
            Logger.warn("Couldn't read the last push message", e);
            return 0L;
        }
    }

    public long countUnreadMessages() {
        try {
            // Counts rows whose read column is false; a 0 returned on error looks the same as no
            // unread message.
            return messageDao().queryBuilder().where().eq(PushMessage.COLUMN_READ, false).countOf();
        } catch (SQLException e) {
            Logger.warn("Couldn't count unread push messages", e);
            return 0L;
        }
    }

    /**
     * The pages of the inbox: "all messages" (PushCategory.DEFAULT_CATEGORY) then each category that
     * has messages, by id; empty when there is no message.
     */
    public List<PushCategory> loadAllPushCategories() {
        List<PushCategory> pages = new ArrayList<>();
        List<PushMessage> messages = loadPushMessages();
        if (!messages.isEmpty()) {
            pages.add(PushCategory.DEFAULT_CATEGORY);
            Set<Long> used = new HashSet<>();
            for (PushMessage message : messages) {
                // Collects the category ids in use, so a stored category without messages gets no
                // page.
                used.add(message.getCategoryId());
            }
            List<PushCategory> categories = loadPushCategories();
            // If the categories can't be read, only the all-messages page is returned. Otherwise,
            // messages in categories 2 and 5 with 1, 2 and 5 stored give DEFAULT_CATEGORY, 2, 5.
            if (categories != null) {
                for (PushCategory category : categories) {
                    if (used.contains(category.getId())) {
                        pages.add(category);
                    }
                }
            }
        }
        return pages;
    }

    /** The stored categories by id, or null when they can't be read. */
    @SuppressWarnings("unchecked")
    public List<PushCategory> loadPushCategories() {
        try {
            List<PushCategory> categories = categoryDao().queryForAll();
            // Sorted in place by PushCategory's natural order.
            Collections.sort(categories);
            return categories;
        } catch (SQLException e) {
            Logger.warn("Couldn't load push categories", e);
            // Returns null here, unlike the empty lists the message loaders return, so callers
            // must check.
            return null;
        }
    }

    public PushCategory loadPushCategory(Long id) {
        // A null id skips the query and yields null.
        if (id == null) {
            return null;
        }
        try {
            return categoryDao().queryForId(id);
        } catch (SQLException e) {
            Logger.warn("Couldn't load push category %d", e, id);
            return null;
        }
    }

    /** All stored messages, newest first. */
    public List<PushMessage> loadPushMessages() {
        try {
            return messageDao().queryBuilder().orderBy(PushMessage.COLUMN_SENT_DATE, false).query();
        } catch (SQLException e) {
            Logger.warn("Couldn't load push messages", e);
            // Returns a fresh empty list on error, so callers can iterate without a null check.
            return new ArrayList<>();
        }
    }

    /** The stored messages of a category, newest first. */
    public List<PushMessage> loadPushMessages(Long categoryId) {
        try {
            // Same newest-first order, filtered on the categoryId column.
            return messageDao().queryBuilder().orderBy(PushMessage.COLUMN_SENT_DATE, false)
                    .where().eq(PushMessage.COLUMN_CATEGORY_ID, categoryId).query();
        } catch (SQLException e) {
            Logger.warn("Couldn't load push messages of category %d", e, categoryId);
            return new ArrayList<>();
        }
    }

    public void markAsRead(PushMessage pushMessage) {
        // The passed object is flagged read even if the save below fails; createOrUpdate inserts
        // the message if it isn't stored yet.
        pushMessage.setRead(true);
        try {
            messageDao().createOrUpdate(pushMessage);
        } catch (SQLException e) {
            Logger.warn("Couldn't mark push message %d as read", e, pushMessage.getId());
        }
    }
}
