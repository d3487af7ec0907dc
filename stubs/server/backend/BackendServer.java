/*
 * Stand-in for the site's backend (api.example, app.example), JDK only: HTTPS on 127.0.0.1:443
 * with a certificate keytool makes at start, the version check, the uploads, and GET of what it
 * stores. Every POST must carry the "sign" that UrlSigner.sign computes over its other fields.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    /** DefaultKeyProvider's key: the app signs every post with it. */
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String PASSWORD = "changeit";
    private static final String[] OSS_PREFIXES = {"/hxk/app/oss/", "/site/app/oss/", "/app/oss/"};

    /** The release the version check describes, read from stubs/server/release.properties. */
    public static final Properties release = new Properties();

    /** The fields and the file parts (stored name, field name) of the last POST, for tests to look at. */
    public static volatile Map<String, String> lastFields;
    public static volatile List<String[]> lastParts;

    private static HttpsServer server;
    private static File dir;
    private static File files;
    private static final AtomicInteger counter = new AtomicInteger();

    /** Starts the server once in this JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        loadRelease();
        dir = new File(System.getProperty("backend.dir", "target/backend"));
        files = new File(dir, "files");
        files.mkdirs();
        File keystore = new File(dir, "backend.jks");
        if (!keystore.exists()) {
            Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD, "-validity", "3650",
                    "-dname", "CN=api.example", "-ext", "SAN=dns:api.example,dns:app.example").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    /** (Re)reads the release the version check describes from stubs/server/release.properties. */
    public static void loadRelease() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/release.properties"), StandardCharsets.UTF_8)) {
            release.clear();
            release.load(in);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = path.startsWith("/files/") ? new File(files, path.substring(7))
                        : new File("stubs/server", release.getProperty("apk"));
                if (path.contains("..") || !(path.startsWith("/files/") || path.equals("/release/" + release.getProperty("apk"))) || !file.isFile()) {
                    send(exchange, 404, "{\"code\":\"404\",\"msg\":\"not found\"}");
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            Map<String, String> fields = new LinkedHashMap<>();
            List<String[]> parts = new ArrayList<>();
            parseMultipart(exchange, fields, parts);
            lastFields = new LinkedHashMap<>(fields);
            lastParts = parts;
            if (!signOk("https://" + host + path, fields)) {
                send(exchange, 200, "{\"code\":\"1001\",\"msg\":\"签名错误\"}");
            } else if (path.equals("/hxk/app/version/check")) {
                send(exchange, 200, versionAnswer(host, fields.get("buildVersion")));
            } else if (isOss(path, "upload") || isOss(path, "uploadBatch") || isOss(path, "uploadVedio")) {
                if (parts.isEmpty()) {
                    send(exchange, 200, "{\"code\":\"1002\",\"msg\":\"没有上传文件\"}");
                } else if (path.endsWith("/uploadBatch")) {
                    StringBuilder list = new StringBuilder();
                    for (String[] part : parts) {
                        list.append(list.length() > 0 ? "," : "").append(quote("https://" + host + "/files/" + part[0]));
                    }
                    send(exchange, 200, "{\"code\":\"0\",\"msg\":\"\",\"list\":[" + list + "]}");
                } else {
                    String url = quote("https://" + host + "/files/" + parts.get(0)[0]);
                    send(exchange, 200, "{\"code\":\"0\",\"msg\":\"\",\"url\":" + url + (path.endsWith("/uploadVedio") ? ",\"preUrl\":\"\"}" : "}"));
                }
            } else {
                send(exchange, 404, "{\"code\":\"404\",\"msg\":\"not found\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"code\":\"500\",\"msg\":" + quote(String.valueOf(e)) + "}");
        }
    }

    private static boolean isOss(String path, String name) {
        for (String prefix : OSS_PREFIXES) {
            if (path.equals(prefix + name)) return true;
        }
        return false;
    }

    private static String versionAnswer(String host, String buildVersion) {
        long versionCode = Long.parseLong(release.getProperty("versionCode"));
        boolean update = buildVersion != null && Long.parseLong(buildVersion) < versionCode;
        return "{\"code\":\"0\",\"msg\":\"\",\"app\":{"
                + "\"versionName\":" + quote(release.getProperty("versionName"))
                + ",\"scn\":" + release.getProperty("scn")
                + ",\"updateType\":" + release.getProperty("updateType")
                + ",\"prompt\":" + quote(release.getProperty("prompt"))
                + ",\"url\":" + quote("https://" + host + "/release/" + release.getProperty("apk"))
                + ",\"interVals\":" + release.getProperty("interVals")
                + ",\"intervalUnit\":" + quote(release.getProperty("intervalUnit"))
                + ",\"update\":" + update + "}}";
    }

    /** UrlSigner.sign: sha1 of url?urlencode(sorted name=value&...)_key, over every field but sign. */
    private static boolean signOk(String url, Map<String, String> fields) throws Exception {
        String sign = fields.remove("sign");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            joined.append(joined.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        String text = url + "?" + URLEncoder.encode(joined.toString(), "UTF-8") + "_" + SIGN_KEY;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(sign);
    }

    /** Text parts go to fields; each file part is stored and its stored name added to parts. */
    private static void parseMultipart(HttpExchange exchange, Map<String, String> fields, List<String[]> parts) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) return;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String stored = counter.incrementAndGet() + "-" + new File(filename).getName().replaceAll("[^\\w.-]", "_");
                Files.write(new File(files, stored).toPath(), content);
                parts.add(new String[]{stored, name});
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
