/*
 * Generates a 2048-bit RSA key pair and publishes its parts as Base64 strings in the static Keys
 * fields. It also loads a Base64 PKCS#8 private key and decrypts Base64 ciphertext with OAEP
 * SHA-256 padding. Keys holds the output of the latest generateKeyPair call. loadPrivateKey and
 * decrypt take their inputs as arguments and do not read Keys.
 */
package com.telvolia.mcsappframework.security;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaKeys {

    /**
     * Shared static fields that are written only by generateKeyPair and overwritten on each call.
     */
    public static class Keys {
        // 转base64后的公钥系数
        public static String modulus;
        public static String publicExponent;
        public static String privateKey;
    }

    /**
     * The decoded bytes must be a PKCS#8 DER structure, or generatePrivate throws.
     */
    public static PrivateKey loadPrivateKey(String privKeyPEM) throws Exception {
        byte[] decoded = Base64.decode(privKeyPEM, Base64.DEFAULT);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(spec);
    }

    public static String decrypt(PrivateKey key, String str) throws Exception {
        String type = "RSA/ECB/OAEPWithSHA256AndMGF1Padding";
        Cipher cipher = Cipher.getInstance(type);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // str must be Base64 of the ciphertext, and the decrypted bytes are read as UTF-8.
        return new String(cipher.doFinal(Base64.decode(str.getBytes(), Base64.DEFAULT)), "UTF-8");
    }

    public static void generateKeyPair() throws Exception {
        int keySize = 2048;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(keySize);
        KeyPair pair = gen.generateKeyPair();
        RSAPrivateKey privKey = (RSAPrivateKey) pair.getPrivate();
        RSAPublicKey pubKey = (RSAPublicKey) pair.getPublic();

        KeyFactory fact = KeyFactory.getInstance("RSA");
        // Converting to an RSAPublicKeySpec exposes the modulus and exponent as BigIntegers.
        RSAPublicKeySpec pub = fact.getKeySpec(pubKey, RSAPublicKeySpec.class);

        BigInteger modulus = pub.getModulus();
        BigInteger publicExponent = pub.getPublicExponent();

        // toByteArray gives big-endian two's complement, which adds a leading zero byte when the
        // top bit of the value is set.
        byte[] mb = modulus.toByteArray();
        byte[] eb = publicExponent.toByteArray();
        String ms = null;
        // 1024位时转成16进制会多出0x00前缀，点开后发现是多了一个字节，实际为128字节
        if (mb[0] == 0 && mb.length == 129) {
            // A 129-byte array starting with 0 is a 128-byte value plus a sign byte. Copying
            // indices 1 to 128 keeps only the magnitude. Any other length is encoded as returned.
            byte[] trimmed = new byte[mb.length - 1];
            for (int i = 1; i < mb.length; i++) {
                trimmed[i - 1] = mb[i];
            }
            ms = Base64.encodeToString(trimmed, Base64.DEFAULT);
        } else {
            ms = Base64.encodeToString(mb, Base64.DEFAULT);
        }
        String es = Base64.encodeToString(eb, Base64.DEFAULT);

        // getEncoded returns the PKCS#8 form, the same form loadPrivateKey expects.
        Keys.privateKey = Base64.encodeToString(privKey.getEncoded(), Base64.DEFAULT);
        // Only the exponent has its line breaks removed; the modulus and the private key keep the
        // breaks that Base64.DEFAULT inserts.
        Keys.publicExponent = es.replace("\n", "");
        Keys.modulus = ms;
    }
}
