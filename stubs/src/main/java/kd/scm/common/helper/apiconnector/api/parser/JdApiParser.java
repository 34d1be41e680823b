/* Stand-in for the kd.scm.common library: the service flow a JD-family platform uses. */
package kd.scm.common.helper.apiconnector.api.parser;

import kd.scm.common.ecapi.enums.EcPlatformEnum;

public class JdApiParser {

	/** JD Pro runs the JD flows: a JD flow number stands for it unchanged; other platforms have none. */
	public static String getJdApiNumber(String platform, String serviceNumber) {
		return EcPlatformEnum.ECPLATFORM_JDPRO.getVal().equals(platform) ? serviceNumber : "";
	}
}
