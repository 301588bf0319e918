// Stand-in for the remote MCSWSIAPI.asmx service: its side of the app's AES and RSA (AesCipher, RsaKeys).
package standin.service;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    static String randomAscii(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    /** The client's public key from its Base64 modulus (with line breaks) and exponent. */
    static PublicKey rsaPublicKey(String modulus, String exponent) throws Exception {
        BigInteger n = new BigInteger(1, Base64.getMimeDecoder().decode(modulus));
        BigInteger e = new BigInteger(1, Base64.getMimeDecoder().decode(exponent));
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
    }

    /** RSA-OAEP with SHA-256 and MGF1-SHA-256, the only OAEP the client decrypts. */
    static String rsaEncrypt(PublicKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesEncrypt(String text, String[] keyIv) throws Exception {
        return Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, keyIv).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64, String[] keyIv) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, keyIv).doFinal(Base64.getMimeDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String[] keyIv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyIv[0].getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(keyIv[1].getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * JSON text with every non-ASCII character as a \\uXXXX escape: the client turns decrypted bytes
     * into text with the platform charset.
     */
    static String asciiJson(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 0x7f)
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
