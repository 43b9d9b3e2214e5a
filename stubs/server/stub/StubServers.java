package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * Starts the stand-in exam and push servers on 127.0.0.1 and points the app at them through the
 * system properties yds.service.url and push.service.url. Run alone (main) it serves on the ports
 * given as arguments, or on free ones, until stopped.
 */
public class StubServers {

    private static ExamServer exam;
    private static PushServer push;

    /**
     * Starts both servers once per process on free ports.
     */
    public static synchronized void start() throws Exception {
        if (exam == null)
            start(0, 0);
    }

    public static synchronized PushServer push() {
        return push;
    }

    private static void start(int examPort, int pushPort) throws Exception {
        JsonObject data;
        try (InputStream in = new FileInputStream(System.getProperty("stubs.data", "stubs/data.json"))) {
            data = JsonParser.parseString(ExamServer.read(in)).getAsJsonObject();
        }
        exam = new ExamServer(data);
        push = new PushServer(data);
        System.setProperty("yds.service.url", serve(examPort, ExamServer.PREFIX, exam::handle));
        System.setProperty("push.service.url", serve(pushPort, PushServer.PREFIX, push::handle));
    }

    /** Serves the handler under the path prefix on 127.0.0.1 and returns the server's address. */
    private static String serve(int port, String prefix, HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(prefix, handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("exam service: -Dyds.service.url=" + System.getProperty("yds.service.url"));
        System.out.println("push service: -Dpush.service.url=" + System.getProperty("push.service.url"));
    }
}
