/* Stand-in for the kd.bos platform: JSON of objects, through Jackson. */
package kd.bos.dataentity.serialization;

import java.io.IOException;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.exception.KDException;

/**
 * Converts objects to and from JSON; Jackson errors become KDException with only their message.
 */
public class SerializationUtils {

	private static final ObjectMapper JSON = new ObjectMapper()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).setTimeZone(TimeZone.getDefault());

	public static String toJsonString(Object value) {
		try {
			return JSON.writeValueAsString(value);
		} catch (IOException e) {
			throw new KDException(e.getMessage());
		}
	}

	public static <T> T fromJsonString(String json, Class<T> type) {
		try {
			return JSON.readValue(json, type);
		} catch (IOException e) {
			throw new KDException(e.getMessage());
		}
	}
}
