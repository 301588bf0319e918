/*
 * Builds the Retrofit client used to call the SOAP service at a given base URL, with Simple XML
 * conversion and RxJava 2 call adapters. Each construction creates an OkHttp client with its own
 * connection pool, 30-second timeouts and an interceptor that forces the SOAP content type. The
 * SDK level decides which certificates the client trusts. The newest manager is kept in a static
 * field, and createService turns an interface such as CallApi into a callable proxy.
 */
package com.telvolia.yldmapp.model.http;

import com.telvolia.yldmapp.MCApplication;
import com.telvolia.yldmapp.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

public class CallManager {
    /**
     * All three timeouts are in seconds.
     */
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;
    private static final int CONNECT_TIMEOUT = 30;

    private static Strategy strategy = new AnnotationStrategy();
    private static Serializer serializer = new Persister(strategy);

    private Retrofit retrofit;
    /**
     * Replaced by each getInstance or changeInstance call.
     */
    private static CallManager manager;

    /**
     * The pool keeps at most 5 idle connections and evicts each one after 8 seconds idle.
     */
    private static final int DEFAULT_MAXIDLE_CONNECTIONS = 5;
    private static final long DEFAULT_KEEP_ALIVEDURATION = 8;

    private ConnectionPool connectionPool;


    private CallManager(String url) {

        if (connectionPool == null) {
            connectionPool = new ConnectionPool(DEFAULT_MAXIDLE_CONNECTIONS, DEFAULT_KEEP_ALIVEDURATION, TimeUnit.SECONDS);
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionPool(connectionPool);
        // Rebuilds every outgoing request with the Content-Type header replaced, keeping its
        // method and body.
        builder.interceptors().add(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().header("Content-Type", "application/soap+xml; charset=utf-8")//设置通用的请求Header
                        .method(request.method(), request.body())
                        .build());
            }
        });
        OkHttpClient client;
        // SDK 24 and above use the platform's default trust; 23 and below trust only the
        // certificates read from the raw resource.
        if (android.os.Build.VERSION.SDK_INT >23){

            client = builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).build();
        }else {
            // The stream is closed by bundleTrustManager in its finally block.
            InputStream trustedCertificateFile = MCApplication.getInstance().getResources().openRawResource(R.raw.yili_com_bundle);

            X509TrustManager trustManager;
            SSLContext sslContext;
            try {
                trustManager = bundleTrustManager(trustedCertificateFile);
                sslContext = SSLContext.getInstance("TLS");
                // Null key managers send no client certificate, and a null SecureRandom makes the
                // default source be used.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
            } catch (GeneralSecurityException | IOException e) {
                // A failure is rethrown unchecked, so the constructor and getInstance throw
                // instead of returning a client.
                throw new IllegalStateException(e);
            }

            // OkHttp needs the trust manager that matches the socket factory passed along with it.
            client = builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        }


        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

    }

    /**
     * 改变baseurl
     *
     * @param url 新的url
     */
    public static void changeInstance(String url) {
        // Services created earlier keep using the Retrofit instance they were made from.
        manager = null;//重新设置为空
        manager = new CallManager(url);
    }

    /**
     * Builds a new manager on every call, even for the same URL, so callers hold on to the
     * services they create.
     */
    public synchronized static CallManager getInstance(String url) {
        manager = new CallManager(url);
        return manager;
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Puts every X.509 certificate from the stream into an empty keystore, builds a trust manager
     * factory over it and returns the first X509TrustManager.
     */
    private static X509TrustManager bundleTrustManager(InputStream in) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty keystore; setCertificateEntry throws on a keystore
        // that was never loaded.
        keyStore.load(null, null);
        try {
            int index = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                // Post-increment names the entries ca0, ca1 and so on; three certificates give ca0
                // through ca2.
                keyStore.setCertificateEntry("ca" + index++, certificate);
            }
        } finally {
            // The stream is closed even when certificate parsing throws.
            in.close();
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // The caller wraps this in IllegalStateException.
        throw new KeyStoreException("No X509TrustManager available");
    }


}
