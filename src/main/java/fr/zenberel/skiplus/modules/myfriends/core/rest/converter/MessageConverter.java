/*
 * Converts a list of message DTOs into Message models in the same order, copying id, token, time,
 * title, content and the sent flag. The output list, named friends, is presized to the input
 * count.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import fr.zenberel.skiplus.modules.myfriends.core.model.Message;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Rest response converter
 */
@EBean
public class MessageConverter {
    public List<Message> fromDTO(List<MessageDTO> dtos) {

        List<Message> friends = new ArrayList<>(dtos.size());
        Message message;
        for (MessageDTO dto : dtos) {

            message = new Message();

            message.setId(dto.getId());
            message.setToken(dto.getToken());
            message.setTime(dto.getTime());
            message.setTitle(dto.getTitle());
            message.setContent(dto.getContent());
            // The DTO's isSend value becomes the sent flag that ConversationAdapter uses to pick
            // the sent or received layout.
            message.setSent(dto.isSend());

            friends.add(message);
        }
        return friends;
    }
}
