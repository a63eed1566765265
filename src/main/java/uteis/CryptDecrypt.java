/*
 * Encrypts strings with a javax.crypto Cipher and writes the cipher bytes as text through a custom
 * 16-character alphabet, then reverses both steps on decryption; it also has a digit-shifting
 * scheme for numeric strings. Both constructors build the SecretKeySpec once. Each encrypt or
 * decrypt call then creates a fresh Cipher from the stored algorithm name and that spec. A failure
 * in either direction returns null.
 */
package uteis;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptDecrypt {
	private SecretKeySpec keySpec;
	private byte[] key;
	private String algorithm;
	
	/**
	 * The position of each character in this string is the nibble value it stands for, so toHex
	 * and toByteArray both rely on it keeping 16 distinct characters.
	 */
	private final String hexStr = "XF2H45A789JKWLYZ";
	
	private final byte[] keySuggestion = {0, 0, 0, 0, 0, 0, 0, 0};

	public CryptDecrypt(byte[] key, String algorithm) {
		super();
		this.key = key;
		this.algorithm = algorithm;
		keySpec = new SecretKeySpec(this.key, this.algorithm);
	}

	public CryptDecrypt() {
		super();
		key = keySuggestion;
		algorithm = "DES";
		keySpec = new SecretKeySpec(key, algorithm); // it lets you use any
														// key as a byte array
														// in a program

	}

	private byte[] encryptString(String txt) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(txt.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	private String decryptString(byte[] b) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return(new String(cipher.doFinal(b)));
		} catch (Exception ee) {
			return null;
		}
	}    
	
	public String encrypt(String txt) {
		return toHex(encryptString(txt));
	}

	public String decrypt(String txt) {
		return decryptString(toByteArray(txt));
	}
	
	/**
	 * Each byte becomes two characters, high nibble first, so the text is always twice the byte
	 * count; the & 0xF drops the sign extension of negative bytes.
	 */
	private String toHex(byte[] buf) {
		char[] cbf = new char[buf.length * 2];
		for (int jj = 0, kk = 0; jj < buf.length; jj++) {
			cbf[kk++] = hexStr.charAt((buf[jj] >> 4) & 0xF);
			cbf[kk++] = hexStr.charAt(buf[jj] & 0xF);
		}
		return new String(cbf);
	}

	/**
	 * Reads character pairs back into bytes, and an odd-length input drops its last character.
	 */
	private byte[] toByteArray(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int jj = 0, kk = 0; jj < result.length; jj++) {
			result[jj] = (byte)(((hexStr.indexOf(hex.charAt(kk++)) << 4) + (hexStr.indexOf(hex.charAt(kk++)))));
		}
		return result;
	}	
	
	/**
	 * Prefixes a random digit from 2 to 9 (2 plus Math.round of 0..7), then adds (rand + i) % 10
	 * to each digit modulo 10; rand 3 with "45" gives 4+3=7 and 5+4=9, so "379". Non-numeric input
	 * returns null.
	 */
	public String encryptNroSimples(String strNum) {
		if (Uteis.ehNumero(strNum)) {
			int rand = 2 + (int) Math.round(Math.random() * 7);
			String strResp = "" + rand;
			
			for (int i = 0; i < strNum.length(); i++) {
				int r = (rand + i) % 10;
				int n = Integer.parseInt("" + strNum.charAt(i)) + r;
				strResp += (n < 10 ? n : n - 10);
			}
			
			return strResp;
		}
		return null;
	}
	
	/**
	 * Reads the prefix digit back and subtracts the same offsets, indexed one place later because
	 * of the prefix; "379" gives 7-3=4 and 9-4=5, so "45".
	 */
	public String decryptNroSimples(String strNum) {
		if (Uteis.ehNumero(strNum)) {
			int rand = Integer.parseInt("" + strNum.charAt(0));
			String strResp = "";
			
			for (int i = 1; i < strNum.length(); i++) {
				int r = (rand + i - 1) % 10;
				int n = Integer.parseInt("" + strNum.charAt(i)) - r;
				strResp += (n >= 0 ? n : n + 10);
			}
			
			return strResp;
		}
		return null;
	}
	
}
