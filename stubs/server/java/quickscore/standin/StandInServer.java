/*
 * Stand-in for the app's server (ReturnJson.aspx and the upload pages), which can't be had.
 * A small working replacement: state lives in memory (Store, seeded from stubs/server/seed.json),
 * and each ClassType the app sends is answered from the request by the *Api classes beside this one.
 * The app's URLs stay as written: the JVM's http.proxyHost/http.proxyPort point them here.
 *
 * It reads HTTP itself rather than through com.sun.net.httpserver, which refuses the raw
 * backslashes of the app's \\uXXXX query values (it parses the request target as a java.net.URI).
 */
package quickscore.standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Answers one ClassType; the returned object goes back as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The request's values: query and form fields, \\uXXXX decoded, and the uploaded files. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String get(String key) {
            return params.get(key);
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public StandInServer(int port) throws IOException {
        StartApi.register(this);
        AccountApi.register(this);
        PracticeApi.register(this);
        QaApi.register(this);
        ReviewApi.register(this);
        MemberApi.register(this);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's http proxy at it. */
    public static StandInServer startAsProxy() throws IOException {
        StandInServer server = new StandInServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public Store store() {
        return store;
    }

    /** Sets the handler of a ClassType and returns the one it replaces. */
    public Handler on(String classType, Handler handler) {
        return handlers.put(classType, handler);
    }

    public void stop() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts[1];
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            // a proxy request names the whole URL: http://host/path?query
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', "http://".length());
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            Request request = new Request();
            if (question >= 0) {
                for (String pair : target.substring(question + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        request.params.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
                    }
                }
            }
            String contentType = headers.getOrDefault("content-type", "");
            if ("POST".equals(method) && contentType.startsWith("multipart/form-data")) {
                readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
            }
            reply(c.getOutputStream(), method, path, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reply(OutputStream out, String method, String path, Request request) throws IOException {
        String classType = null;
        if (path.endsWith("/ReturnJson.aspx")) {
            classType = request.get("ClassType");
        } else if ("POST".equals(method)) {
            // an upload page such as /AndroidUpdateImage.aspx is answered like a ClassType of its name
            classType = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
        }
        if (classType == null) {
            byte[] file = store.file(path);
            if (file == null) {
                send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(out, 200, "application/octet-stream", file);
            }
            return;
        }
        Handler handler = handlers.get(classType);
        if (handler == null) {
            send(out, 500, "text/plain", ("unknown ClassType " + classType).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object result;
        try {
            synchronized (store) {
                result = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(out, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(result));
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** The app sends non-ASCII characters as \\uXXXX (JsonUtil.toUnicode). */
    static String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\' && i + 5 < value.length() && value.charAt(i + 1) == 'u'
                    && value.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter's CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String partHeaders = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(partHeaders, "name");
            if (partHeaders.contains("filename=")) {
                request.files.put(name, content);
            } else {
                request.params.put(name, unescape(new String(content, StandardCharsets.UTF_8)));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }
}
