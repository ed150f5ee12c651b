/*
 * Maps the type label on a webcam item to a constant by exact, case-sensitive match. Null or
 * unknown labels fall back to NONE, as does the empty label.
 */
package fr.zenberel.modules.common.webcam;

public enum WebcamType {
	HTML5("HTML5"), TIRINUM(
			"Webcam/Tirinum"), REDIMEN(
			"Webcam redimensionn\u00e9"), XML(
			"Viewsurf (xml)"), TEXT(
			"Viewsurf (last)"), NONE("");

	private final String type;

	private WebcamType(String type) {
		this.type = type;
	}

	public static WebcamType getTypeFromString(String type) {
		for (WebcamType wt : WebcamType.values()) {
			if (wt.type.equals(type)) {
				return wt;
			}
		}
		return WebcamType.NONE;
	}
}
