/* Stand-in for the kd.scm.common library: AES decryption (ECB, PKCS5 padding, Base64 text) with the key
 * of the setting scm.aes.key. */
package kd.scm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.exception.KDBizException;

public class AESUtil {

	public static String decryptToStringNew(String text) {
		String key = System.getProperty("scm.aes.key");
		if (key == null || text == null) {
			throw new KDBizException("Nothing to decrypt, or no key in the setting scm.aes.key.");
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new KDBizException("Cannot decrypt: " + e.getMessage());
		}
	}
}
