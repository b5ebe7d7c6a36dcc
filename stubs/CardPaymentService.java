/*
 * Stand-in for the card-payment service that LoginActivity calls (http://payments.example:8085/,
 * mapped to 127.0.0.1 by stubs/hosts). It is not the real processor: it takes no card data and
 * approves every well-formed charge and eWallet redemption, but it keeps a real ledger. Each
 * approved transaction gets a new ten-digit reference from its own counter; a refund or void is
 * accepted only for a charge or redemption it issued itself and has not voided, and a refund may
 * not pass what is left of that charge.
 *
 * Run: java stubs/CardPaymentService.java [dataDir]   (plain Java, JDK only; dataDir defaults to
 * /tmp/bookfair-stub/card). The ledger file there, one "reference|type|amount|originalReference"
 * line per approved transaction, keeps references from repeating across restarts.
 *
 * POST /transaction with form fields creditVoidFlag (Charge, eWallet, Refund, Void), total, school
 * and refId (the eWallet transaction id, or the reference to refund or void). The answer is one
 * line: "APPROVED <new reference>" or "DECLINED <reason>".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CardPaymentService {

    static final int PORT = 8085;

    private final Path ledger;
    private long lastReference = 4000000000L;
    /** What each charge or redemption still holds, by its reference. */
    private final Map<String, BigDecimal> open = new HashMap<>();
    private final Set<String> voided = new HashSet<>();

    CardPaymentService(Path dataDir) throws IOException {
        Files.createDirectories(dataDir);
        ledger = dataDir.resolve("ledger.txt");
        if (Files.exists(ledger)) {
            for (String line : Files.readAllLines(ledger, StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|", -1);
                if (f.length == 4) {
                    apply(f[0], f[1], new BigDecimal(f[2]), f[3]);
                }
            }
        }
    }

    private void apply(String reference, String type, BigDecimal amount, String original) {
        lastReference = Math.max(lastReference, Long.parseLong(reference));
        if (type.equals("Charge") || type.equals("eWallet")) {
            open.put(reference, amount);
        } else if (type.equals("Refund")) {
            open.put(original, open.get(original).subtract(amount));
        } else if (type.equals("Void")) {
            voided.add(original);
        }
    }

    synchronized String handle(Map<String, String> form) throws IOException {
        String type = form.getOrDefault("creditVoidFlag", "");
        String refId = form.getOrDefault("refId", "").trim();
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.getOrDefault("total", "").trim());
        } catch (NumberFormatException e) {
            return "DECLINED bad amount";
        }
        if (amount.signum() <= 0) {
            return "DECLINED bad amount";
        }
        switch (type) {
            case "Charge":
                break;
            case "eWallet":
                if (refId.isEmpty() || refId.equals("xxxxxxxxxx")) {
                    return "DECLINED no eWallet transaction";
                }
                break;
            case "Refund":
            case "Void":
                if (!open.containsKey(refId)) {
                    return "DECLINED unknown reference";
                }
                if (voided.contains(refId)) {
                    return "DECLINED reference already voided";
                }
                if (type.equals("Refund") && amount.compareTo(open.get(refId)) > 0) {
                    return "DECLINED refund is more than the charge left";
                }
                break;
            default:
                return "DECLINED unknown transaction type";
        }
        String reference = String.format("%010d", lastReference + 1);
        Files.write(ledger, (reference + "|" + type + "|" + amount.toPlainString() + "|" + refId + "\n")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        apply(reference, type, amount, refId);
        return "APPROVED " + reference;
    }

    static Map<String, String> parseForm(String body) {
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

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        if (!exchange.getRequestMethod().equals("POST")) {
            status = 405;
            answer = "POST only";
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = handle(parseForm(body));
        }
        System.out.println(exchange.getRequestURI() + " -> " + answer);
        byte[] bytes = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "/tmp/bookfair-stub/card");
        CardPaymentService service = new CardPaymentService(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/transaction", service::serve);
        server.start();
        System.out.println("card-payment stand-in listening on 127.0.0.1:" + PORT);
    }
}
