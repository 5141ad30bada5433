package org.infradead.libopenconnect;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the native OpenConnect tunnel library (not served here): it opens a TCP connection to the
 * server, sends the credentials, and counts the bytes that pass until either side closes. No tunnel device.
 */
public class LibOpenConnect {
    public volatile long rxBytes;
    public volatile long txBytes;

    private final Socket socket = new Socket();
    private volatile boolean cancelled;

    public void connect(String host, int port) throws IOException {
        socket.connect(new InetSocketAddress(host, port), 15000);
    }

    /**
     * Credentials go out as two plain text lines, not through the authentication form callbacks
     * the real library uses.
     */
    public void login(String username, String password) throws IOException {
        byte[] data = (username + "\n" + password + "\n").getBytes(StandardCharsets.UTF_8);
        socket.getOutputStream().write(data);
        txBytes += data.length;
    }

    public void mainloop() throws IOException {
        byte[] buffer = new byte[8192];
        try (InputStream in = socket.getInputStream()) {
            for (int n; (n = in.read(buffer)) >= 0; ) {
                rxBytes += n;
            }
        } catch (IOException e) {
            if (!cancelled) {
                throw e;
            }
        }
    }

    public void cancel() {
        cancelled = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
