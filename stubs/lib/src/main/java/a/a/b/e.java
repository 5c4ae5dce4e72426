/*
 * Stand-in for the renamed Socket.IO socket that the chat library's SocketRepository imports as
 * a.a.b.e: it hands each call on to a socket of the served io.socket:socket.io-client. The renamed
 * members: b() opens the connection, c() tells whether it is connected, d() closes it.
 */
package a.a.b;

import java.util.List;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class e {

    private final Socket socket;

    e(Socket socket) {
        this.socket = socket;
    }

    public e on(String event, Emitter.Listener listener) {
        socket.on(event, listener);
        return this;
    }

    public e off(String event, Emitter.Listener listener) {
        socket.off(event, listener);
        return this;
    }

    public e off(String event) {
        socket.off(event);
        return this;
    }

    public e emit(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    public boolean hasListeners(String event) {
        return socket.hasListeners(event);
    }

    public List<Emitter.Listener> listeners(String event) {
        return socket.listeners(event);
    }

    public e b() {
        socket.connect();
        return this;
    }

    public boolean c() {
        return socket.connected();
    }

    public e d() {
        socket.disconnect();
        return this;
    }
}
