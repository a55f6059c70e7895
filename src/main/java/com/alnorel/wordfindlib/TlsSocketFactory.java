/*
 * Supplies TLS sockets to the Apache HTTP client through its LayeredSocketFactory interface. A
 * single SSLContext is created on first use and shared by both socket paths. connectSocket binds,
 * connects and applies the timeouts from HttpParams, then checks the host name. The layered
 * createSocket wraps an already connected socket. On both paths the server certificate must match
 * the host, or an exception is thrown.
 */
package com.alnorel.wordfindlib;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory {

    private SSLContext sslContext = null;

    private static SSLContext createSslContext() throws IOException {
    try{
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // Null arguments make the JSSE provider use its default key managers, trust managers and
        // source of randomness.
        sslcontext.init(null, null, null);
        return sslcontext;
    }catch(Exception ex){
        // Wrapping the error in an IOException lets the interface methods, which only declare
        // IOException, report a failure to set up TLS.
        throw new IOException(ex.getMessage());
    }
    }

    private SSLContext getSslContext() throws IOException {
        // Created on the first socket request and reused afterwards.
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {

        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket, or the cast throws ClassCastException.
        final SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket : createSocket());

        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }

            InetSocketAddress isa = new InetSocketAddress(localAddress,
                    localPort);
            sslSocket.bind(isa);
        }

        // A connection timeout of 0 waits without limit, as Socket.connect defines.
        sslSocket.connect(remoteAddress, connTimeout);
        sslSocket.setSoTimeout(soTimeout);
        // The certificate must name the host; a mismatch throws an SSLException.
        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Every socket is reported as secure, whatever socket is passed.
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public boolean equals(Object obj) {
        // All instances compare equal, and hashCode agrees by hashing the class itself.
        return ((obj != null) && obj.getClass().equals(
                TlsSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

}
