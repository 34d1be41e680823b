/* Stand-in for the kd.bos platform: loggers that write "LEVEL name: message" lines to standard error. */
package kd.bos.logging;

public class LogFactory {

	public static Log getLog(Class<?> type) {
		return getLog(type.getName());
	}

	public static Log getLog(String name) {
		return new Log() {
			@Override
			public void info(String message) {
				write("INFO", message);
			}

			@Override
			public void warn(String message) {
				write("WARN", message);
			}

			@Override
			public void error(String message) {
				write("ERROR", message);
			}

			@Override
			public void error(Throwable error) {
				write("ERROR", String.valueOf(error));
			}

			private void write(String level, String message) {
				System.err.println(level + " " + name + ": " + message);
			}
		};
	}
}
