/* Stand-in for the kd.bos platform: the outcome of an operation; it succeeded when it has no error rows, and
 * the ids it succeeded on are its success ids. */
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {

	private final String message;
	private final List<OperateInfo> errors;
	private final List<Object> successPkIds;

	public OperationResult(String message, List<OperateInfo> errors, List<Object> successPkIds) {
		this.message = message;
		this.errors = errors;
		this.successPkIds = successPkIds;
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

	public List<Object> getSuccessPkIds() {
		return successPkIds;
	}
}
