/* Stand-in for the kd.bos platform: localized texts. It has no resource files, so it returns the given text. */
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
		return text;
	}
}
