/*
 * Encrypts data with an RSA public key and encodes bytes as Base64 without line breaks. rsaEncrypt
 * parses the key, splits the data into blocks that fit PKCS#1 padding and joins their ciphertexts.
 */
package com.beldaza.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption of the platform API's requests, and Base64. */
public class CryptoUtils {

    /** Encrypts data with the X.509 (Base64) RSA public key, PKCS#1 block by block. */
    public static byte[] rsaEncrypt(byte[] data, String publicKey) throws Exception {
        byte[] der = Base64.decode(publicKey.replaceAll("\\s", ""), Base64.DEFAULT);
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts 245 bytes per block, each
        // giving 256 bytes out; 500 bytes make three blocks and 768 bytes. Empty data gives empty
        // output.
        int block = key.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    public static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
