/*
 * Stands in for the fair company's web server (PHP scripts on a MySQL database) that the app
 * calls at https://shop.example/inventory/php_test/. It does the same work on plain files in the
 * data folder given as its argument: serves the book list and the tablet data, checks the school
 * login, looks up and completes eWallet barcodes, keeps each school and tablet's inventory rows
 * and stores the files and reorders the tablets upload.
 *
 * Run from the project's root: java stubs/FairServer.java /tmp/bookfair-stub
 * At start it copies the data files from stubs/ (ewallets.txt only when missing), makes a
 * self-signed certificate for shop.example with keytool and puts it in the trust store trust.p12
 * (password changeit) in the data folder, then listens on 127.0.0.1:443.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FairServer {

    static final String HOST = "shop.example";
    static final String FOLDER = "/inventory/php_test/";
    static final String PASSWORD = "changeit";
    static final String[] DATA_FILES = {"books.txt", "schools.txt", "users.txt", "ewallets.txt", "TabletData_test.txt"};

    static Path data;

    public static void main(String[] args) throws Exception {
        data = Path.of(args.length > 0 ? args[0] : "/tmp/bookfair-stub");
        Files.createDirectories(data);
        // The files it only reads are copied anew at each start; ewallets.txt keeps its used barcodes.
        for (String name : DATA_FILES) {
            if (!Files.exists(data.resolve(name)) || !name.equals("ewallets.txt")) {
                Files.copy(Path.of("stubs", name), data.resolve(name), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        SSLContext tls = makeCertificate();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(FOLDER, FairServer::handle);
        server.start();
        System.out.println("fair server listening on 127.0.0.1:443, data in " + data);
    }

    /** A new key pair and self-signed certificate for HOST; its certificate goes into trust.p12. */
    static SSLContext makeCertificate() throws Exception {
        Path keys = data.resolve("server.p12");
        Files.deleteIfExists(keys);
        keytool("-genkeypair", "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", keys.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        KeyStore store = load(keys);
        // Only this host's entry is replaced, so other stand-ins' certificates stay trusted.
        Path trust = data.resolve("trust.p12");
        KeyStore trusted = load(trust);
        trusted.setCertificateEntry(HOST, store.getCertificate(HOST));
        Path next = data.resolve("trust.p12.new");
        try (OutputStream out = Files.newOutputStream(next)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        Files.move(next, trust, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        return tls;
    }

    /** The PKCS12 store at the path, or a new empty one. */
    static KeyStore load(Path path) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (!Files.exists(path)) {
            store.load(null, null);
            return store;
        }
        try (FileInputStream in = new FileInputStream(path.toFile())) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FOLDER.length());
        String answer;
        int status = 200;
        try {
            Map<String, List<String>> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println(exchange.getRequestMethod() + " " + name + " " + form.keySet());
            switch (name) {
                case "zbookGetLatestData_test.php": answer = bookList(form); break;
                case "TabletData_test.txt": answer = read("TabletData_test.txt"); break;
                case "getSchoolId.php": answer = schools(form); break;
                case "ewallet.php": answer = ewallet(first(form, "barcode"), false); break;
                case "completeEwallet.php": answer = ewallet(first(form, "barcode"), true); break;
                case "inventory.php": answer = inventory("inventory.txt", form); break;
                case "inventoryEOF.php": answer = inventory("inventoryEOF.txt", form); break;
                case "upload.php": answer = store("uploads", form); break;
                case "reorder.php": answer = store("reorders", form); break;
                default: status = 404; answer = "Not found: " + name;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = "Server error: " + e;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null ? "" : values.get(0);
    }

    static String read(String file) throws IOException {
        return Files.readString(data.resolve(file), StandardCharsets.UTF_8);
    }

    static List<String> lines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The book list as "records&&Success", records joined by "@@". */
    static String bookList(Map<String, List<String>> form) throws IOException {
        if (!first(form, "app").equals("bookfairs")) {
            return "&&No book list for app " + first(form, "app");
        }
        return String.join("@@", lines("books.txt")) + "&&Success";
    }

    /** The schools file, one "full name|code" row per school, as "rows&&Success" for a known login. */
    static String schools(Map<String, List<String>> form) throws IOException {
        String login = first(form, "username") + "|" + first(form, "password");
        if (!lines("users.txt").contains(login)) {
            return "&&Login failed for " + first(form, "username");
        }
        return String.join("@@", lines("schools.txt")) + "&&Success";
    }

    /**
     * ewallets.txt holds "barcode|transaction id", and "|used" once completed. A lookup answers the
     * transaction id of an unused barcode, else ""; completing marks it used.
     */
    static String ewallet(String barcode, boolean complete) throws IOException {
        List<String> wallets = lines("ewallets.txt");
        for (int i = 0; i < wallets.size(); i++) {
            String[] fields = wallets.get(i).split("\\|");
            if (fields[0].equals(barcode) && fields.length == 2) {
                if (complete) {
                    wallets.set(i, wallets.get(i) + "|used");
                    write("ewallets.txt", String.join("\n", wallets) + "\n");
                    return "Completed " + fields[1];
                }
                return fields[1];
            }
        }
        return "";
    }

    /**
     * Replaces the school and tablet's rows in the table file with the records sent (barcode|title|
     * price|publisher|section|quantity joined by "@@", quotes doubled as in SQL) and answers what
     * is stored.
     */
    static String inventory(String table, Map<String, List<String>> form) {
        String key = first(form, "school") + "|" + first(form, "tablet") + "|";
        List<String> kept = new ArrayList<>();
        int deleted = 0;
        try {
            for (String row : Files.exists(data.resolve(table)) ? lines(table) : List.<String>of()) {
                if (row.startsWith(key)) {
                    deleted++;
                } else {
                    kept.add(row);
                }
            }
        } catch (IOException e) {
            return "Delete FAIL: " + e.getMessage();
        }
        List<String> inserted = new ArrayList<>();
        for (String record : first(form, "data").split("@@")) {
            if (record.isEmpty()) {
                continue;
            }
            String[] fields = record.replace("''", "'").split("\\|", -1);
            if (fields.length != 6 || !fields[5].matches("-?\\d+")) {
                return "Insert FAIL: bad record " + record + "\nRows for " + key + " left as they were";
            }
            inserted.add(key + String.join("|", fields) + "|" + first(form, "fullSchool"));
        }
        kept.addAll(inserted);
        try {
            write(table, kept.isEmpty() ? "" : String.join("\n", kept) + "\n");
        } catch (IOException e) {
            return "Delete OK " + deleted + " rows\nInsert FAIL: " + e.getMessage();
        }
        StringBuilder answer = new StringBuilder("Delete OK " + deleted + " rows\nInsert OK " + inserted.size()
                + " rows for " + first(form, "school") + " tablet " + first(form, "tablet"));
        for (String row : inserted) {
            answer.append('\n').append(row.substring(key.length()));
        }
        return answer.toString();
    }

    /** Stores each file[] with its data[] under folder/school/tablet and answers what came in. */
    static String store(String folder, Map<String, List<String>> form) throws IOException {
        List<String> names = form.getOrDefault("file[]", List.of());
        List<String> contents = form.getOrDefault("data[]", List.of());
        String school = first(form, "school");
        String tablet = first(form, "tablet");
        if (names.isEmpty() || names.size() != contents.size()) {
            return "No files received from " + tablet + " for " + school;
        }
        Path dir = data.resolve(folder).resolve(safe(school)).resolve(safe(tablet));
        Files.createDirectories(dir);
        StringBuilder answer = new StringBuilder("Received " + names.size() + " file(s) from " + tablet
                + " for " + first(form, "fullSchool") + " (" + school + "):");
        for (int i = 0; i < names.size(); i++) {
            Files.writeString(dir.resolve(safe(names.get(i))), contents.get(i), StandardCharsets.UTF_8);
            answer.append('\n').append(names.get(i)).append(" (")
                    .append(contents.get(i).split("\n", -1).length).append(" lines)");
        }
        return answer.toString();
    }

    static String safe(String name) {
        String cleaned = name.replaceAll("[/\\\\]", "_");
        return cleaned.isEmpty() || cleaned.startsWith(".") ? "_" + cleaned : cleaned;
    }

    static void write(String file, String text) throws IOException {
        Path next = data.resolve(file + ".new");
        Files.writeString(next, text, StandardCharsets.UTF_8);
        Files.move(next, data.resolve(file), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
