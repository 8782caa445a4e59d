/*
 * Wraps AES encryption and URL encoding for request values, always using the key from Consts.
 * Encrypt and httpEncrypt return the cipher text cut after its last '='. httpEncodeEncrypt
 * additionally URL-encodes that text for a query string, and httpEncodeDecrypt decrypts its input
 * and URL-encodes the plain text. Failures return an empty string instead of throwing, so callers
 * must treat "" as a failed result.
 */
package com.priterio.mbizlib;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncodeUtil {

    /**
     * Exposes Consts.SECURITY_KEY through a static getter. Every cipher call in this class obtains
     * the key here.
     */
    static class MyConsts extends Consts {
        public static String getSecurityKey() {
            return Consts.SECURITY_KEY;
        }
    }

    /**
     * Unlike the http methods, this has no empty check: null or empty input goes straight to the
     * cipher. Any exception is printed and "" is returned.
     */
    public static String Encrypt(String strQuery) {
        String rtnVal = "";
        try{
            rtnVal = AES256Cipher.AES_Encode(strQuery, MyConsts.getSecurityKey());
            // Keeps text up to and including the last '='; a value with no '=' stays whole.
            if (rtnVal.contains("="))
                rtnVal = rtnVal.substring(0, rtnVal.lastIndexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnVal;
    }

    /**
     * Returns "" for null or empty input. For example, "a b&c" becomes "a+b%26c", because
     * URLEncoder turns a space into '+' and '&' into %26.
     */
    public static String httpEncode(String strQuery){
        String rtnVal = "";
        if (!TextUtils.isEmpty(strQuery)) {
            try {
                rtnVal = java.net.URLEncoder.encode(strQuery, "UTF-8");
            } catch (java.io.UnsupportedEncodingException ex) { }
        }
        return rtnVal;
    }

    public static String httpEncrypt(String strQuery){
        String rtnVal = "";
        if (!TextUtils.isEmpty(strQuery)) {
            try {
                rtnVal = AES256Cipher.AES_Encode(strQuery, MyConsts.getSecurityKey());
                // Applies the same trim after the last '=' as Encrypt.
                if (rtnVal.contains("="))
                    rtnVal = rtnVal.substring(0, rtnVal.lastIndexOf("=") + 1);
            } catch (java.io.UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException
                    | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException
                    | IllegalBlockSizeException ex) { }
        }
        return rtnVal;
    }

    public static String httpEncodeEncrypt(String strQuery){
        String rtnVal = "";
        if (!TextUtils.isEmpty(strQuery)) {
            try {
                rtnVal = AES256Cipher.AES_Encode(strQuery, MyConsts.getSecurityKey());
                if (rtnVal.contains("="))
                    rtnVal = rtnVal.substring(0, rtnVal.lastIndexOf("=") + 1);
                // Encodes after the trim, so each kept '=' becomes %3D.
                rtnVal = java.net.URLEncoder.encode(rtnVal, "UTF-8");
            } catch (java.io.UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException
                    | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException
                    | IllegalBlockSizeException ex) { }
        }
        return rtnVal;
    }

    public static String httpEncodeDecrypt(String strQuery){
        String rtnVal = "";
        if (!TextUtils.isEmpty(strQuery)) {
            try {
                // The input is decrypted exactly as given, with no URL decoding first, so it must
                // already be decoded. The decrypted plain text is then URL-encoded.
                rtnVal = java.net.URLEncoder.encode(AES256Cipher.AES_Decode(strQuery, MyConsts.getSecurityKey()), "UTF-8");
            } catch (java.io.UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException
                    | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException
                    | IllegalBlockSizeException ex) { }
        }
        return rtnVal;
    }
}
