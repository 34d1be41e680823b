/* Stand-in for the kd.bos platform: text checks. */
package kd.bos.orm.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
