/*
 * Converts a password to a Base64 string and back, using a key string, so the password can be kept
 * in a configuration file. encrypt draws a fresh random 16-byte IV on each call, encrypts with AES
 * in CBC mode and puts the IV in front of the result. decrypt splits that IV back off, so both
 * calls need the same key string. Any decoding or cipher failure in decrypt comes out as the
 * unchecked PasswordFormatException.
 */
package jp.co.telranex.util.db;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * パスワードの暗号化・復号。<br>
 * 鍵文字列のSHA-256の先頭16バイトをAES鍵とし、AES/CBC/PKCS5Paddingで暗号化する。
 * 暗号文は IV(16バイト) + 暗号 をBase64で表した文字列。
 */
public class PasswordEncrypt
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private PasswordEncrypt()
	{
	}

	private static SecretKeySpec getKey(String key) throws GeneralSecurityException
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		// Only the first 16 of the 32 digest bytes are kept, which gives a 128-bit AES key.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	/**
	 * パスワードを暗号化する(設定ファイルに書く暗号文を作る)。
	 * @param key 鍵文字列
	 * @param password パスワード
	 * @return 暗号文
	 */
	public static String encrypt(String key, String password) throws GeneralSecurityException
	{
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
		// copyOf extends the IV with zeros to the full length, and arraycopy fills that tail. For
		// example, a 5-byte password pads to one 16-byte block, so 32 bytes become 44 Base64
		// characters.
		byte[] all = Arrays.copyOf(iv, IV_LENGTH + enc.length);
		System.arraycopy(enc, 0, all, IV_LENGTH, enc.length);
		return Base64.getEncoder().encodeToString(all);
	}

	/**
	 * 暗号化されたパスワードを復号する。
	 * @param key 鍵文字列
	 * @param encrypted 暗号文
	 * @return パスワード
	 * @throws PasswordFormatException 暗号文の形式が正しくない場合
	 */
	public static String decrypt(String key, String encrypted)
	{
		try
		{
			byte[] all = Base64.getDecoder().decode(encrypted);
			// Real output is always the IV plus at least one 16-byte block, so input no longer
			// than the IV alone is rejected before the cipher runs.
			if(all.length <= IV_LENGTH)
			{
				throw new PasswordFormatException();
			}
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(all, 0, IV_LENGTH));
			byte[] dec = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(dec, StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException ex)
		{
			// The Base64 decoder reports malformed text with IllegalArgumentException.
			throw new PasswordFormatException();
		}
		catch(GeneralSecurityException ex)
		{
			// A wrong key or altered bytes normally fail the padding check and end here as the
			// same format error.
			throw new PasswordFormatException();
		}
	}
}
