/* Stand-in for the kd.scm.common library: e-commerce platforms by code; SELF is the self-run mall. */
package kd.scm.common.ecapi.enums;

public enum EcPlatformEnum {
	ECPLATFORM_SELF("SELF"), ECPLATFORM_JD("JD"), ECPLATFORM_SUNING("SN"), ECPLATFORM_XY("XY"), ECPLATFORM_CG("CG"),
	ECPLATFORM_DL("DL"), ECPLATFORM_XFS("XFS"), ECPLATFORM_JDPRO("JDPRO"), ECPLATFORM_ZKH("ZKH");

	private final String val;

	EcPlatformEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
