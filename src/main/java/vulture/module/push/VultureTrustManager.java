/*
 * Pins the push server's certificate. A server chain is accepted only when its first certificate,
 * in encoded form, is byte-for-byte the same as the websocket.cer resource stored beside this
 * class, and any other chain fails with a CertificateException. The resource is read again for
 * each check, so it must hold the same DER bytes that getEncoded returns; a file in another
 * encoding would never match.
 */
package vulture.module.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

/**
 *
 * TrustManager that accepts only the bundled server certificate
 *
 */
final class VultureTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] arg0, String arg1)
            throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates,
            String s) throws CertificateException {
        // Only the leaf certificate is compared; a null or empty chain is rejected.
        if ((x509Certificates != null) && (x509Certificates.length > 0)) { 
            byte[] server = x509Certificates[0].getEncoded();
            byte[] preload = this.getPreloadCert();
            if (Arrays.equals(preload, server)) {
                return;
            }
        }
        throw new CertificateException("verify server certificate failed.");

    }

    /**
     * Loads the resource from this class's package; on an IOException it returns whatever bytes
     * were read so far, which cannot match a full certificate.
     */
    protected byte[] getPreloadCert() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream preload = getClass().getResourceAsStream("websocket.cer")) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = preload.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes.toByteArray();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
