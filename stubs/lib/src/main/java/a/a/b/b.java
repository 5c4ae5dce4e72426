/*
 * Stand-in for the renamed Socket.IO client factory that the chat library's SocketRepository imports
 * as a.a.b.b: it hands on to the served io.socket:socket.io-client (IO.socket). Its options class
 * b.a is the client's IO.Options with the one renamed flag a, which asks for a connection of its own
 * (forceNew), as three sockets on different paths of one host need.
 */
package a.a.b;

import java.net.URISyntaxException;

import io.socket.client.IO;

public class b {

    public static class a extends IO.Options {
        public boolean a;
    }

    public static e a(String uri, a options) throws URISyntaxException {
        options.forceNew = options.a;
        return new e(IO.socket(uri, options));
    }
}
