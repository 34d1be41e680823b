/* Stand-in for the kd.scm.common library: checks an operation's outcome. */
package kd.scm.common.util;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;

public class CommonUtil {

	/** Throws with the operation's error messages when it failed. */
	public static void check(OperationResult result) {
		if (!result.isSuccess()) {
			throw new KDBizException(result.getMessage() + " " + ExceptionUtil.getErrorInfoDetails(result.getAllErrorOrValidateInfo()));
		}
	}
}
