// Stand-in for the Congo SDK's servers, which are outside the project: the content server and the
// site server that commands a station's pumps (no pump is commanded here). It listens on
// 127.0.0.1 (port 0: the system picks a free one) and answers the SDK's calls under
// /api/Mobile/<Command> from the files it holds beside this class:
//   GetCompanyInfo?Company=<code>  ->  company/<code>.json, or 404 for an unknown company.
//   GetMenuConfiguration?StoreKey  ->  menu.xml, the same menu at every store.
//   GetContentManifest             ->  a File entry for each file in content/, stamped with its time.
//   GetContent?ContentKey=<name>   ->  content/<name>, with that time as Last-Modified.
//   StoreLookupByPump?Company&StoreExternalID&PumpNumber, StoreLookupByQRCode?Company&QRCode
//   (a QR code reads "<store>-<pump>")  ->  store/<Company>.xml with StoreKey "<Company>-<store>"
//   and Pump added, or SiteNotFound for a company without a store file.
//   StartTransaction?StoreKey&PresetAmount (dollars)  ->  a new TransactionNumber and CustomerId;
//   a LoyaltyCard in its body earns the sale a discount of LOYALTY_DISCOUNT a gallon.
//   Poll?TransactionId  ->  AuthComplete, then FuelingComplete (the preset amount at UNIT_PRICE),
//   then, with the loyalty discount, the TransactionLineItemSummary of fuel and discount lines,
//   then the TransactionSummary: receipt lines and the total of fuel, discount and items.
//   SellItem?TransactionId&MobileLineNumber&ItemExternalId  ->  the menu item joins the sale.
//   RemoveItem?TransactionId&MobileLineNumber  ->  the line leaves it.
//   SuspendTransaction, ResumeTransaction, PrintReceiptAtPump?TransactionId,
//   EmailReceipt?TransactionId&EmailAddress  ->  Success for a known transaction (and an address).
// Point the SDK at it with the system property congo.server=<getBaseUrl()>; main() starts one
// and prints that setting.
package com.norsarel.conveniencego.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CongoServer {

    private static final String API = "/api/Mobile/";
    private static final double UNIT_PRICE = 3.299;
    private static final double LOYALTY_DISCOUNT = 0.10;

    /** A transaction at a pump: the preset fuel amount, the loyalty card, the polls so far and the sold lines. */
    private static class Sale {
        String storeKey;
        long fuelCents;
        boolean loyalty;
        int polls;
        final Map<String, Element> lines = new LinkedHashMap<>();
    }

    private final HttpServer server;
    private final Map<String, Sale> sales = new HashMap<>();
    private int lastTransaction = 1000;

    public CongoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(API, this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The reply body to a command, or null when there is none (answered 404).
     */
    private byte[] answer(String command, Map<String, String> query, HttpExchange exchange) throws Exception {
        switch (command) {
            case "GetCompanyInfo":
                return read("company/" + query.get("Company") + ".json");
            case "GetMenuConfiguration":
                return read("menu.xml");
            case "GetContentManifest":
                return manifest();
            case "GetContent":
                return content(query.get("ContentKey"), exchange);
            case "StoreLookupByPump":
                return storeLookup(query.get("Company"), query.get("StoreExternalID"), query.get("PumpNumber"));
            case "StoreLookupByQRCode":
                String[] storeAndPump = query.get("QRCode").split("-");
                return storeLookup(query.get("Company"), storeAndPump[0], storeAndPump[1]);
            case "StartTransaction":
                return startTransaction(query.get("StoreKey"), query.get("PresetAmount"),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("<LoyaltyCard>"));
        }
        Sale sale = sales.get(query.get("TransactionId"));
        String line = query.get("MobileLineNumber");
        switch (command) {
            case "Poll":
                return sale == null ? reply("PollResponse", "BadParameter", "", "") : poll(sale);
            case "SellItem":
                Element item = sale == null ? null : menuItem(query.get("ItemExternalId"));
                if (item != null) {
                    sale.lines.put(line, item);
                }
                return reply("SellItemResponse", sale == null ? "BadParameter" : item == null ? "ItemNotFound" : "Success",
                        " MobileLineNumber=\"" + line + "\"", "");
            case "RemoveItem":
                boolean removed = sale != null && sale.lines.remove(line) != null;
                return reply("RemoveItemTransaction", removed ? "Success" : "FailedToRemoveItemFromTransaction",
                        " MobileLineNumber=\"" + line + "\"", "");
            case "SuspendTransaction":
            case "ResumeTransaction":
            case "PrintReceiptAtPump":
                return reply(command, sale == null ? "BadParameter" : "Success", "", "");
            case "EmailReceipt":
                return reply(command, sale == null || query.get("EmailAddress") == null ? "BadParameter" : "Success", "", "");
        }
        return null;
    }

    private byte[] storeLookup(String company, String store, String pump) throws IOException {
        byte[] file = read("store/" + company + ".xml");
        if (file == null) {
            return reply("StoreLookup", "SiteNotFound", "", "");
        }
        String xml = new String(file, StandardCharsets.UTF_8);
        return xml.replaceFirst("<StoreLookup ", "<StoreLookup StoreKey=\"" + company + "-" + store
                + "\" Pump=\"" + pump + "\" ").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] startTransaction(String storeKey, String presetAmount, boolean loyalty) throws IOException {
        if (storeKey == null || read("store/" + storeKey.split("-")[0] + ".xml") == null) {
            return reply("StartTransactionResponse", "SiteNotFound", "", "");
        }
        if (presetAmount == null) {
            return reply("StartTransactionResponse", "BadParameter", "", "");
        }
        Sale sale = new Sale();
        sale.storeKey = storeKey;
        sale.fuelCents = Math.round(Double.parseDouble(presetAmount) * 100);
        sale.loyalty = loyalty;
        String transaction = String.valueOf(++lastTransaction);
        sales.put(transaction, sale);
        return reply("StartTransactionResponse", "Success",
                " TransactionNumber=\"" + transaction + "\" CustomerId=\"C" + transaction + "\"", "");
    }

    /**
     * The pump authorizes on the first poll and has pumped the preset amount by the second; the
     * third gives the line items when a loyalty discount applies; then the sale is summed up.
     */
    private byte[] poll(Sale sale) {
        sale.polls++;
        long volume3Dec = Math.round(sale.fuelCents / 100.0 / UNIT_PRICE * 1000);
        long discountCents = sale.loyalty ? Math.round(volume3Dec / 1000.0 * LOYALTY_DISCOUNT * 100) : 0;
        if (sale.polls == 1) {
            return reply("PollResponse", "Success", "",
                    "<AuthComplete TotalAuthLimit=\"" + money(sale.fuelCents) + "\"/>");
        } else if (sale.polls == 2) {
            return reply("PollResponse", "Success", "", "<FuelingComplete TotalFuelInCents=\"" + sale.fuelCents
                    + "\" TotalFuelVolume3Dec=\"" + volume3Dec + "\"/>");
        } else if (sale.polls == 3 && sale.loyalty) {
            return reply("PollResponse", "Success", "", "<TransactionLineItemSummary><LineItems>"
                    + lineItem(1, "Unleaded", money(sale.fuelCents), UNIT_PRICE, volume3Dec, "Fuel", 0)
                    + lineItem(2, "Loyalty discount", money(discountCents), LOYALTY_DISCOUNT, volume3Dec, "Discount", 1)
                    + "</LineItems></TransactionLineItemSummary>");
        }
        long total = sale.fuelCents - discountCents;
        String receipt = line(sale.storeKey) + line("GALLONS " + volume3Dec / 1000.0) + line("FUEL $" + money(sale.fuelCents));
        if (sale.loyalty) {
            receipt += line("LOYALTY DISCOUNT -$" + money(discountCents));
        }
        for (Element item : sale.lines.values()) {
            long cents = Long.parseLong(item.getAttribute("price"));
            total += cents;
            receipt += line(item.getAttribute("name") + " $" + money(cents));
        }
        receipt += line("TOTAL $" + money(total));
        return reply("PollResponse", "Success", "",
                "<TransactionSummary TransactionTotalInCents=\"" + total + "\">" + receipt + "</TransactionSummary>");
    }

    /** A line of the sale; a discount names the fuel line as its parent. */
    private static String lineItem(int number, String name, String amount, double unitPrice, long volume3Dec,
            String type, int parent) {
        return "<LineItem LineItemNumber=\"" + number + "\" Name=\"" + name + "\" ExtendedPrice=\"" + amount
                + "\" UnitPrice=\"" + unitPrice + "\" Quantity=\"" + volume3Dec / 1000.0 + "\" MobileLineNumber=\"0\" ItemType=\""
                + type + "\" OriginalUnitPrice=\"" + unitPrice + "\" ParentLineItemNumber=\"" + parent + "\" AffectsTotal=\"true\"/>";
    }

    private static String line(String text) {
        return "<ReceiptLine>" + text + "</ReceiptLine>";
    }

    private static String money(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    private static byte[] reply(String element, String result, String attributes, String children) {
        return ("<" + element + " Result=\"" + result + "\"" + attributes + ">" + children + "</" + element + ">")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The menu's item with that external id, or null. */
    private Element menuItem(String externalId) throws Exception {
        try (InputStream in = CongoServer.class.getResourceAsStream("menu.xml")) {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                if (((Element) items.item(i)).getAttribute("ItemExternalID").equals(externalId)) {
                    return (Element) items.item(i);
                }
            }
        }
        return null;
    }

    private static File contentFolder() throws URISyntaxException {
        return new File(CongoServer.class.getResource("content").toURI());
    }

    private byte[] manifest() throws URISyntaxException {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String files = "";
        for (File file : contentFolder().listFiles()) {
            files += "<File FileName=\"" + file.getName() + "\" UploadTime=\"" + time.format(new Date(file.lastModified())) + "\"/>";
        }
        return ("<Manifest>" + files + "</Manifest>").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] content(String name, HttpExchange exchange) throws Exception {
        File file = new File(contentFolder(), new File(name).getName());
        if (!file.isFile()) {
            return null;
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(file.lastModified())));
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private byte[] read(String name) throws IOException {
        try (InputStream in = CongoServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().substring(API.length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body;
        try {
            body = answer(command, query, exchange);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("congo.server=" + new CongoServer().getBaseUrl());
    }
}
