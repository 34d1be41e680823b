/* Stand-in for the kd.scm.common library: error texts. */
package kd.scm.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.OperateInfo;

public class ExceptionUtil {

	public static String getStackTrace(Throwable error) {
		StringWriter text = new StringWriter();
		error.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	/** The error rows' messages, one a line. */
	public static String getErrorInfoDetails(List<OperateInfo> errors) {
		return errors.stream().map(OperateInfo::getMessage).collect(Collectors.joining("\n"));
	}
}
