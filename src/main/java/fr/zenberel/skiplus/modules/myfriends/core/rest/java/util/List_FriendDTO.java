package fr.zenberel.skiplus.modules.myfriends.core.rest.java.util;

import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.FriendDTO;

import java.util.ArrayList;

/**
 * Simple List of FriendDTO
 */
public class List_FriendDTO extends ArrayList<FriendDTO> {
}
