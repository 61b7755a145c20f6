/*
 * Subclasses the Apache HttpClient SSLSocketFactory so that both createSocket methods shown make
 * sockets from its own TLS SSLContext. That context uses the trust managers of the platform's
 * default trust store, and the truststore argument goes only to the superclass constructor. The
 * layered createSocket runs the superclass hostname verifier on each new socket before returning
 * it.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/*
 Socket factory using the platform's default certificate trust.
 */

public class TrustAllSocketFactory extends SSLSocketFactory {

   private SSLContext sslContext;

   public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
      super(truststore);

      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform's default trusted certificates.
      tmf.init((KeyStore) null);
      TrustManager[] tms = tmf.getTrustManagers();

      sslContext = SSLContext.getInstance("TLS");
      // No key managers are given, so no client certificate is offered, and the default random
      // source is used.
      sslContext.init(null, tms, null);
   }

   @Override
   public Socket createSocket() throws IOException {
      // Returns an unconnected socket; no hostname check happens here.
      return sslContext.getSocketFactory().createSocket();
   }

   @Override
   public Socket createSocket(Socket existingSocket, String host, int port, boolean autoClose) throws IOException {
      SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(existingSocket, host, port, autoClose);
      // Checks the certificate's host name against host. On a mismatch verify throws, so no socket
      // is returned.
      getHostnameVerifier().verify(host, sslSocket);
      return sslSocket;
   }
}
