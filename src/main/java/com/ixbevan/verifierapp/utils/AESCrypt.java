/*
 * Encrypts and decrypts UTF-8 text with AES/CBC/PKCS5Padding, carrying the ciphertext as Base64,
 * and picks a 10-character slice of a string using digit positions of an input. Key and IV live in
 * shared static fields, so setKey and setIv must be called before encrypt or decrypt.
 */
package com.ixbevan.verifierapp.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

public class AESCrypt {
    private static String iv;
    private static String key;

    static String encrypt(String value_to_encrypt) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Create key and cipher
        Key aesKey;
        // Key bytes fill a 32-byte array to give an AES-256 key: shorter keys are zero-padded and
        // bytes past 32 are dropped. The IV string must encode to 16 UTF-8 bytes or cipher
        // initialization throws.
        byte[] ba = new byte[32];
        byte[] p = AESCrypt.getKey().getBytes("UTF-8");
        System.arraycopy(p, 0, ba, 0, p.length <= ba.length ? p.length : ba.length);
        aesKey = new SecretKeySpec(ba, "AES");
        // encrypt the message
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(AESCrypt.getIv().getBytes("UTF-8")));
        byte[] encrypted = cipher.doFinal(value_to_encrypt.getBytes("UTF-8"));
        return Base64.encodeBytes(encrypted);
    }


    public static String decrypt(String encryptedvalue) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Create key and cipher
        Key aesKey;
        byte[] ba = new byte[32];
        byte[] p = AESCrypt.getKey().getBytes("UTF-8");
        System.arraycopy(p, 0, ba, 0, p.length <= ba.length ? p.length : ba.length);
        aesKey = new SecretKeySpec(ba, "AES");
        // decrypt the message
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(AESCrypt.getIv().getBytes("UTF-8")));
        byte[] decrypted = cipher.doFinal(Base64.decode(encryptedvalue, Base64.NO_OPTIONS));
        return new String(decrypted, "UTF-8");
    }


    public static String getKey(String input, String inputString) {
        String returnVal = "";
        // Digits at positions 7, 13 and 15 of input, weighted 10, 5 and 1, give the start index
        // modulo inputString's length; for example, digits 3, 4 and 2 give 52, which is 12 for a
        // 40-character string. A non-digit there throws NumberFormatException.
        int iIndex = ((Integer.parseInt(input.substring(7, 8)) * 10) + (Integer.parseInt(input.substring(13, 14)) * 5) + (Integer.parseInt(input.substring(15, 16)))) % inputString.length();

        if ((iIndex + 10) <= inputString.length()) {
            returnVal = inputString.substring(iIndex, (iIndex + 10));
        } else {
            // wrap around to the start of the string to get 10 characters
            int iPart1Len = inputString.length() - iIndex;
            // With length 20 and index 15, this joins characters 15 to 19 with 0 to 4; inputString
            // needs at least 10 characters.
            returnVal = inputString.substring(iIndex, (iIndex + iPart1Len)) + inputString.substring(0, 10 - iPart1Len);
        }
        return returnVal;
    }


    public static String getKey() {
        return key;
    }

    public static void setKey(String key) {
        AESCrypt.key = key;
    }

    public static String getIv() {
        return iv;
    }

    public static void setIv(String iv) {
        AESCrypt.iv = iv;
    }
}
