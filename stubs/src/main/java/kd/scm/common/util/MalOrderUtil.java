/* Stand-in for the kd.scm.common library: the mall's version, from the setting scm.mal.defaultversion. */
package kd.scm.common.util;

public class MalOrderUtil {

	/** True when the mall runs its default version (setting scm.mal.defaultversion=true). */
	public static boolean getDefaultMalVersion() {
		return Boolean.parseBoolean(System.getProperty("scm.mal.defaultversion"));
	}
}
