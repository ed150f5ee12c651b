package fr.zenberel.app.menu;

/**
 * Keys 1 to 5 are the integer values looked up by fromKey; changing a key changes which stored
 * value maps to which position.
 */
public enum MenuImagePosition {

	TOP_LEFT(1),
	TOP_RIGHT(2),
	BOTTOM_RIGHT(3),
	BOTTOM_LEFT(4),
	CENTER(5);
	
	private final int key;
	
	private MenuImagePosition(int key){
		this.key = key;
	}
	
	/**
	 * Retrieve a menuImagePosition by its identifying key
	 * @param key
	 * @return Return the associated menuImagePosition or null if not found
	 */
	public static MenuImagePosition fromKey(int key) {
		for (MenuImagePosition type : MenuImagePosition.values()) {
			if (type.key == key) {
				return type;
			}
		}
		// Any unknown key, such as 0 or 6, yields null, so callers must supply their own default.
		return null;
	}
}
