package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;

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
        exam.start(examPort);
        push = new PushServer(data);
        push.start(pushPort);
        System.setProperty("yds.service.url", "http://127.0.0.1:" + exam.port());
        System.setProperty("push.service.url", "http://127.0.0.1:" + push.port());
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("exam service: -Dyds.service.url=" + System.getProperty("yds.service.url"));
        System.out.println("push service: -Dpush.service.url=" + System.getProperty("push.service.url"));
    }
}
