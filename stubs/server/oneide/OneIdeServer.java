// Stand-in for the OneIDE PHP file server, which can't be had here: the same calls over a folder
// of this machine, one sub-folder per user (named by the e-mail). Answers by path, whatever the host,
// so that a client whose connections to the app's hosts are tunnelled to it reaches it with the app's
// own https URLs. It speaks TLS with the key of the given PKCS12 store.
// Runs alone: java stubs/server/oneide/OneIdeServer.java PORT DIR KEYSTORE.p12 PASSWORD
package oneide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OneIdeServer {

    private static final String FILES = "/AndroidMobileApplication/OneIDE/";

    private final File root;
    private final HttpsServer server;

    /** tls: the context whose key the server shows. */
    public OneIdeServer(int port, File root, SSLContext tls) throws IOException {
        this.root = root;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** A TLS context that shows the key of the PKCS12 store and trusts its certificate. */
    public static SSLContext tls(InputStream store, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(store, password.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.endsWith("/code/CreateCheck.php")) {
            File user = new File(root, form.get("emailId"));
            reply(exchange, 200, json("success", user.isDirectory() ? "4" : user.mkdirs() ? "1" : "2"));
        } else if (path.endsWith("/code/ListTheFile.php")) {
            String[] names = new File(root, form.get("urlValue")).list();
            names = names == null ? new String[0] : names;
            Arrays.sort(names);
            reply(exchange, 200, json("success", String.join(",", names)));
        } else if (path.endsWith("/code/saveFile.php")) {
            reply(exchange, 200, json("success", save(new File(new File(root, form.get("urlValue")), form.get("fileName")), form.get("text")) ? "1" : "0"));
        } else if (path.endsWith("/code/retriveFile.php")) {
            File file = new File(new File(root, form.get("urlValue")), form.get("fileName"));
            reply(exchange, 200, file.isFile() ? json("data", Files.readString(file.toPath())) : json("success", "0"));
        } else if (path.startsWith(FILES) && new File(root, path.substring(FILES.length())).isFile()) {
            reply(exchange, 200, Files.readString(new File(root, path.substring(FILES.length())).toPath()));
        } else {
            reply(exchange, 404, "Not found");
        }
    }

    /** text "1" makes the folder, "2" deletes the entry, any other text is written to the file. */
    private static boolean save(File file, String text) {
        if ("1".equals(text)) {
            return file.mkdir();
        }
        if ("2".equals(text)) {
            return delete(file);
        }
        try {
            Files.writeString(file.toPath(), text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(String key, String value) {
        StringBuilder out = new StringBuilder("{\"").append(key).append("\":\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append("\"}").toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args[1]);
        root.mkdirs();
        SSLContext tls;
        try (FileInputStream in = new FileInputStream(args[2])) {
            tls = tls(in, args[3]);
        }
        OneIdeServer server = new OneIdeServer(Integer.parseInt(args[0]), root, tls);
        System.out.println("OneIDE stand-in server on port " + server.port() + ", files in " + root.getAbsolutePath());
    }
}
