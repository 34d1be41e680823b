/* Stand-in for the kd.bos platform: the outcome of an operation; it succeeded when it has no error rows. */
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {

	private final String message;
	private final List<OperateInfo> errors;

	public OperationResult(String message, List<OperateInfo> errors) {
		this.message = message;
		this.errors = errors;
	}

	public boolean isSuccess() {
		return errors.isEmpty();
	}

	public String getMessage() {
		return message;
	}

	public List<OperateInfo> getAllErrorOrValidateInfo() {
		return errors;
	}
}
