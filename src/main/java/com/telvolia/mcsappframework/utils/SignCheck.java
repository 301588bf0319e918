package com.telvolia.mcsappframework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Compares the SHA-1 fingerprint of the package's signing certificate with the expected one.
 */
public class SignCheck {

    private Context context;
    private String cer;

    /**
     * @param cer expected fingerprint, upper-case hex bytes separated by colons
     */
    public SignCheck(Context context, String cer) {
        this.context = context;
        this.cer = cer;
    }

    /**
     * The fingerprint in "AA:BB:..." form, or null when the package has no readable signature.
     */
    private String getCertificateSHA1Fingerprint() {
        try {
            // Only the first signature is read; further signers are never compared.
            byte[] cert = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray();
            X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X509")
                    .generateCertificate(new ByteArrayInputStream(cert));
            byte[] digest = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
            StringBuilder sb = new StringBuilder();
            // A colon goes before every byte but the first, so the 20 SHA-1 bytes give 59
            // characters, e.g. "AB:0C:...".
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // & 0xff turns the signed byte into 0 to 255, so %02X gives two digits: byte -1
                // gives "FF" and 10 gives "0A".
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean check() {
        String fingerprint = getCertificateSHA1Fingerprint();
        // The comparison is case-sensitive, so cer must use the same upper-case hex; a null
        // fingerprint always fails.
        return fingerprint != null && fingerprint.equals(cer);
    }
}
