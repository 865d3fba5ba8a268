/*
 * Encrypts and decrypts strings with AES under a key derived from a password string, carrying
 * ciphertext as uppercase hex text. The one-argument overloads take the password from the device's
 * ANDROID_ID through the CongoContext singleton, so values round-trip only where the same ID is
 * read. Data goes from string to bytes, through the cipher, then to hex, and back in reverse on
 * decrypt. Both directions must derive the key the same way.
 */
package com.norsarel.conveniencego.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norsarel.conveniencego.application.CongoContext;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    
    /**
     * Used both as the derivation salt and, through valueOrSalt, as the fallback password when no
     * key is given.
     */
    private static byte[] salt = new byte[] {};
    
    /**
     * Encrypt a value using the Android Device ID as the key
     * @param value The value to be encrypted
     * @return The ecrypted value on success or the original value on failure
     */
    public static String encrypt(String value) {
        String encrypted = value;
        try {
            CongoContext congoContext = CongoContext.getInstance();
            Context context = congoContext.getContext().getApplicationContext();
            // The ANDROID_ID string becomes the password for deriveKey.
            String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            encrypted = encrypt(key, value);
        } catch (Exception e) {
            // On failure the original value is returned.
        }
        return encrypted;
    }
    
    /**
     * Decrypt a value using the Android Device ID as the key
     * @param value The value to be decrypted
     * @return The deccrypted value on success or an empty string on failure
     */
    public static String decrypt(String value) {
        String decrypted = "";
        try {
            CongoContext congoContext = CongoContext.getInstance();
            Context context = congoContext.getContext().getApplicationContext();
            String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            decrypted = decrypt(key, value);
        } catch (Exception e) {
            // On failure an empty string is returned.
        }
        return decrypted;
    }
    
    public static String encrypt(String key, String value) throws Exception {
        // A null key falls back to the salt bytes read as a String, so encrypt and decrypt with a
        // null key still derive matching keys.
        char[] chars = valueOrSalt(key).toCharArray();

        byte[] seckey = deriveKey(chars);

        // getBytes here and the String constructor in decrypt both use the platform default
        // charset, so both ends must run with the same one.
        byte[] ciphertext = encrypt(seckey, value.getBytes());

        return bytesToHex(ciphertext);
    }

    public static String decrypt(String key, String value) throws Exception {
        char[] chars = valueOrSalt(key).toCharArray();
        byte[] seckey = deriveKey(chars);

        byte[] plain = decrypt(seckey, hexToBytes(value));

        return new String(plain);
    }

   
    
    
    public static byte[] deriveKey(char[] pwd) throws Exception{
    	SecretKeyFactory factory = null;
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    		factory = SecretKeyFactory.getInstance("");
    	}else{
    		factory = SecretKeyFactory.getInstance("");
    	}
      // The spec asks for 1500 iterations and a 128-bit output, giving the 16-byte key passed to
      // SecretKeySpec.
      return factory.generateSecret(new PBEKeySpec(pwd, salt, 1500, 128)).getEncoded();  	
    	
    }

    public static byte[] encrypt(byte[] key, byte[] cleartext) throws Exception {
        SecretKeySpec k = new SecretKeySpec(key, "AES");
        // A bare "AES" transformation leaves the mode and padding to the provider's defaults, so
        // decrypt must use the identical transformation string to read the ciphertext back.
        Cipher c = Cipher.getInstance("AES");

        c.init(Cipher.ENCRYPT_MODE, k);

        return c.doFinal(cleartext);
    }

    public static byte[] decrypt(byte[] key, byte[] ciphertext) throws Exception {
        SecretKeySpec k = new SecretKeySpec(key, "AES");
        Cipher c = Cipher.getInstance("AES");

        c.init(Cipher.DECRYPT_MODE, k);

        return c.doFinal(ciphertext);
    }

    private static String valueOrSalt(String v) {
        if(v == null)
            return new String(salt);
        else
            return v;
    }

    /**
     * Reads two hex digits per byte, so "0AFF" yields 0x0A and then 255, which the byte cast
     * stores as -1; an odd-length string drops its last character, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            String hex = str.substring(2 * i, 2 * i + 2);
            bytes[i] = (byte) Integer.valueOf(hex, 16).intValue();
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        // A null array gives an empty string rather than an exception.
        if (bytes == null) return "";

        StringBuffer result = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i += 1) {
            appendHexByte(result, bytes[i]);
        }

        return result.toString();
    }

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHexByte(StringBuffer buf, byte b) {
        // The shift sign-extends negative bytes, so the mask keeps only the high nibble: for
        // (byte)0xA5, -91 >> 4 is -6, masked to 10 for 'A', and -91 & 0x0f is 5, giving "A5".
        buf.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
