/*
 * Round-trips data through the app's RSA and AES helpers under Robolectric. The RSA test rebuilds
 * a public key from the Base64 parts that RsaKeys publishes, encrypts with it the way a server
 * would, and expects RsaKeys to decrypt the result with its own private key. The AES test sets
 * static keys on AesCipher, then encrypts and decrypts with them.
 */
package com.telvolia.mcsappframework;

import android.util.Base64;

import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.security.RsaKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class SecurityTest {

    @Test
    public void rsaKeysDecryptWhatTheServerEncryptsForTheirPublicKey() throws Exception {
        RsaKeys.generateKeyPair();
        // generateKeyPair fills the static RsaKeys.Keys fields. Signum 1 makes the decoded bytes a
        // positive magnitude, so a leading high bit isn't read as a negative modulus.
        BigInteger modulus = new BigInteger(1, Base64.decode(RsaKeys.Keys.modulus, Base64.DEFAULT));
        BigInteger exponent = new BigInteger(1, Base64.decode(RsaKeys.Keys.publicExponent, Base64.DEFAULT));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
        // The padding is OAEP, with SHA-256 for both the digest and MGF1, from the BC provider.
        // RsaKeys.decrypt must use the same parameters, or the padding check fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        String sealed = Base64.encodeToString(cipher.doFinal("0123456789abcdef".getBytes("UTF-8")), Base64.DEFAULT);

        assertEquals("0123456789abcdef",
                RsaKeys.decrypt(RsaKeys.loadPrivateKey(RsaKeys.Keys.privateKey), sealed));
    }

    @Test
    public void aesRoundTripAndGzippedPlainText() throws Exception {
        // The keys are static, so they stay set for every later AesCipher call in the process.
        AesCipher.setKeys("0123456789abcdef", "fedcba9876543210");
        String sealed = AesCipher.encrypt("{\"Name\":\"A1\"}");
        assertEquals("{\"Name\":\"A1\"}", AesCipher.decrypt(sealed));

        // A gzip stream is Base64-encoded without line breaks and then encrypted. decrypt must
        // hand back the unzipped text, so it recognises compressed plain text and inflates it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write("[1,2,3]".getBytes("UTF-8"));
        gzip.close();
        String zipped = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        assertEquals("[1,2,3]", AesCipher.decrypt(AesCipher.encrypt(zipped)));
    }
}
