/* Stand-in for the kd.bos platform: one error row of an operation. */
package kd.bos.entity.operate.result;

public class OperateInfo {

	private final Object pkValue;
	private final String message;

	public OperateInfo(Object pkValue, String message) {
		this.pkValue = pkValue;
		this.message = message;
	}

	public Object getPkValue() {
		return pkValue;
	}

	public String getMessage() {
		return message;
	}
}
