// Stand-in for the finder app's web API server, which is outside the project. It listens on
// 127.0.0.1 (port 0: the system picks a free one), reads each query's JSON request and answers
// {"ResponseCode":1,"Payload":...} from the files it holds beside this class, or ResponseCode 2
// with a Message when the request names something it does not hold (500 for a request it cannot
// read):
//   /Services/MobileApp/Init                     -> the social media of app.json, a new RequestToken and
//       the configurations asked for, as GetAll gives them.
//   .../Configurations/GetAll                    -> the configurations of app.json whose Type is in
//       AppConfigCacheVersions.ConfigurationTypesList (type 1, the Strings in the request's
//       language, only when newer than the app's version), and the home screen's slide styles and
//       template ids when IncludeSlides is set.
//   .../Configurations/Strings                   -> the Strings in the request's language (or English).
//   .../Slides/Home, .../Slides/Screen (ScreenId) -> the screen's slides, styles and properties from
//       slides.json; .../Slides/ScheduleIds      -> the slides with the SlideScheduleIds asked for, with
//       the styles of their screens and the properties of the first (none when no slide is found).
//   .../Promotions/SearchResults                 -> the page of Deals and of Coupons that DealsPaging and
//       CouponsPaging ask for (promotions.json), with their PageNumber and PageCount under
//       DealsPaging and CouponsPaging; GetByCampaignGuidOrPromoId -> all the promotions
//       (the request names none); MarkAsOpened   -> marks them opened for the device, MessagesCount
//       left unopened; RedeemCouponGetBarcode    -> a barcode number for the device.
//   .../TrackAction, /SDServices/MobileAppSubmitCustomerFeedback.ashx -> success.
//   .../Stations/Details (StationId)             -> that station of stations.json.
//   .../Stations/List                            -> the stations of StationList, or else the nearest
//       ones to Latitude/Longitude, with that point as Center.
//   .../Games/UserStatistics                     -> the statistics rows of app.json and the device's
//       leaderboard name; .../Games/SetLeaderBoardName (NewName) -> saves it for the device.
// Any other path gets 404. getLastRequest(path) gives the last request body that came to a path.
// Point the app at it with the setting BaseUrl (brand 0) = getBaseUrl(); main() starts one and
// prints that address.
package com.solbetor.finder.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FinderApiServer {

    private static final String API = "/Services/MobileApp/";
    private static final int NEAREST = 10;

    private final HttpServer server;
    private final JsonObject app = read("app.json");
    private final JsonObject slides = read("slides.json");
    private final JsonObject promotions = read("promotions.json");
    private final JsonObject stations = read("stations.json");
    private final Map<String, JsonObject> lastRequests = new ConcurrentHashMap<>();
    private final Map<String, String> leaderBoardNames = new ConcurrentHashMap<>();
    private final Set<String> devicesThatOpenedPromotions = ConcurrentHashMap.newKeySet();

    public FinderApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/photos/", this::photo);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JsonObject getLastRequest(String path) {
        return lastRequests.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply to a request, or null for an unknown path (404). */
    private JsonObject answer(String path, JsonObject request) {
        String deviceId = text(request, "DeviceId");
        switch (path) {
            case API + "Init":
                JsonObject init = configurations(request.getAsJsonObject("AppConfigCacheVersions"), text(request, "LanguageCode"));
                init.add("SocialMedia", app.get("SocialMedia"));
                init.addProperty("RequestToken", UUID.randomUUID().toString());
                return reply(init, null);
            case API + "Configurations/GetAll":
                return reply(configurations(request.getAsJsonObject("AppConfigCacheVersions"), text(request, "LanguageCode")), null);
            case API + "Configurations/Strings":
                JsonObject strings = new JsonObject();
                strings.add("Strings", strings(text(request, "LanguageCode")));
                return reply(strings, null);
            case API + "Slides/Home":
                return screen(slides.get("HomeScreenId").getAsInt());
            case API + "Slides/Screen":
                return screen(request.get("ScreenId").getAsInt());
            case API + "Slides/ScheduleIds":
                return reply(scheduledSlides(request.getAsJsonArray("SlideScheduleIds")), null);
            case API + "Promotions/SearchResults":
                JsonObject results = new JsonObject();
                page(results, "Deals", request.getAsJsonObject("DealsPaging"));
                page(results, "Coupons", request.getAsJsonObject("CouponsPaging"));
                return reply(results, null);
            case API + "Promotions/GetByCampaignGuidOrPromoId":
                JsonObject all = new JsonObject();
                all.add("Deals", promotions.get("Deals"));
                all.add("Coupons", promotions.get("Coupons"));
                return reply(all, null);
            case API + "Promotions/MarkAsOpened":
                devicesThatOpenedPromotions.add(deviceId);
                return reply(messagesCount(deviceId), null);
            case API + "Promotions/RedeemCouponGetBarcode":
                JsonObject barcode = new JsonObject();
                barcode.addProperty("BarcodeNumber", String.format("%012d", Math.abs((long) deviceId.hashCode())));
                return reply(barcode, null);
            case API + "TrackAction":
            case "/SDServices/MobileAppSubmitCustomerFeedback.ashx":
                return reply(new JsonObject(), null);
            case API + "Stations/Details":
                int stationId = request.get("StationId").getAsInt();
                JsonObject station = station(stationId);
                return station != null ? reply(station, null) : reply(null, "Station " + stationId + " was not found.");
            case API + "Stations/List":
                return reply(stationList(request), null);
            case API + "Games/UserStatistics":
                JsonObject statistics = new JsonObject();
                statistics.add("Statistics", app.get("Statistics"));
                statistics.addProperty("LeaderBoardName", leaderBoardNames.get(deviceId));
                return reply(statistics, null);
            case API + "Games/SetLeaderBoardName":
                leaderBoardNames.put(deviceId, text(request, "NewName"));
                JsonObject saved = reply(new JsonObject(), "You show on the leaderboard as " + text(request, "NewName") + ".");
                saved.addProperty("MessageTitle", "Name saved");
                return saved;
        }
        return null;
    }

    /** ResponseCode 1 with the payload, or 2 (refused) without one; the message goes with either. */
    private static JsonObject reply(JsonObject payload, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", payload != null ? 1 : 2);
        reply.addProperty("ErrorCode", 0);
        reply.addProperty("Message", message != null ? message : "");
        reply.add("Payload", payload);
        return reply;
    }

    private JsonObject configurations(JsonObject cacheVersions, String language) {
        Set<Integer> types = new HashSet<>();
        for (JsonElement type : cacheVersions.getAsJsonArray("ConfigurationTypesList")) {
            types.add(type.getAsInt());
        }
        JsonArray chosen = new JsonArray();
        for (JsonElement element : app.getAsJsonArray("Configurations")) {
            JsonObject configuration = element.getAsJsonObject().deepCopy();
            if (types.contains(configuration.remove("Type").getAsInt())) {
                chosen.add(configuration);
            }
        }
        // Type 1 is the strings, sent when newer than the version that the app holds.
        JsonObject strings = strings(language);
        if (types.contains(1) && strings.get("Version").getAsInt() > cacheVersions.get("Strings").getAsInt()) {
            chosen.add(strings);
        }
        JsonObject payload = new JsonObject();
        payload.add("Configurations", chosen);
        if (cacheVersions.get("IncludeSlides").getAsBoolean()) {
            JsonObject home = screen(slides.get("HomeScreenId").getAsInt()).getAsJsonObject("Payload").getAsJsonObject("Slides");
            payload.add("SlideStyles", home.get("SlideStyles"));
            payload.add("SlideTemplateIds", home.get("SlideTemplateIds"));
        }
        return payload;
    }

    /** The strings in the language, or in English. */
    private JsonObject strings(String language) {
        JsonObject languages = app.getAsJsonObject("Strings");
        return languages.getAsJsonObject(languages.has(language) ? language : "en");
    }

    private JsonObject screen(int screenId) {
        for (JsonElement screen : slides.getAsJsonArray("Screens")) {
            if (screen.getAsJsonObject().get("ScreenId").getAsInt() == screenId) {
                JsonObject payload = new JsonObject();
                payload.add("Slides", screen);
                return reply(payload, null);
            }
        }
        return reply(null, "Screen " + screenId + " was not found.");
    }

    private JsonObject scheduledSlides(JsonArray scheduleIds) {
        JsonArray slideData = new JsonArray();
        JsonArray styles = new JsonArray();
        JsonElement properties = null;
        for (JsonElement screen : slides.getAsJsonArray("Screens")) {
            boolean used = false;
            for (JsonElement slide : screen.getAsJsonObject().getAsJsonArray("SlideData")) {
                if (scheduleIds.contains(slide.getAsJsonObject().get("SlideScheduleId"))) {
                    slideData.add(slide);
                    used = true;
                }
            }
            if (used) {
                styles.addAll(screen.getAsJsonObject().getAsJsonArray("SlideStyles"));
                if (properties == null) {
                    properties = screen.getAsJsonObject().get("SlideScreenProperties");
                }
            }
        }
        JsonObject found = new JsonObject();
        found.add("SlideData", slideData);
        found.add("SlideStyles", styles);
        found.add("SlideScreenProperties", properties != null ? properties : new JsonObject());
        JsonObject payload = new JsonObject();
        payload.add("Slides", found);
        return payload;
    }

    /** Adds the page of the promotions of the name (Deals or Coupons), and its name + Paging. */
    private void page(JsonObject results, String name, JsonObject paging) {
        JsonArray all = promotions.getAsJsonArray(name);
        int size = promotions.get("PageSize").getAsInt();
        int pageNumber = paging.get("PageNumber").getAsInt();
        JsonArray items = new JsonArray();
        for (int i = (pageNumber - 1) * size; i >= 0 && i < Math.min(all.size(), pageNumber * size); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("PageNumber", pageNumber);
        page.addProperty("PageCount", (all.size() + size - 1) / size);
        results.add(name, items);
        results.add(name + "Paging", page);
    }

    private JsonObject messagesCount(String deviceId) {
        JsonObject count = new JsonObject();
        count.addProperty("MessagesCount", devicesThatOpenedPromotions.contains(deviceId) ? 0
                : promotions.getAsJsonArray("Deals").size() + promotions.getAsJsonArray("Coupons").size());
        return count;
    }

    private JsonObject station(int id) {
        for (JsonElement station : stations.getAsJsonArray("Stations")) {
            if (station.getAsJsonObject().get("Id").getAsInt() == id) {
                // The main photo goes out as a full address on this server, as the app loads it as is.
                JsonObject details = station.getAsJsonObject().deepCopy();
                if (details.has("MainPhoto")) {
                    details.addProperty("MainPhoto", getBaseUrl() + details.get("MainPhoto").getAsString());
                }
                return details;
            }
        }
        return null;
    }

    private JsonObject stationList(JsonObject request) {
        double latitude = request.get("Latitude").getAsDouble();
        double longitude = request.get("Longitude").getAsDouble();
        List<JsonObject> found = new ArrayList<>();
        JsonArray asked = request.getAsJsonArray("StationList");
        if (asked != null && asked.size() > 0) {
            for (JsonElement id : asked) {
                JsonObject station = station(id.getAsInt());
                if (station != null) {
                    found.add(station);
                }
            }
        } else {
            for (JsonElement station : stations.getAsJsonArray("Stations")) {
                found.add(station.getAsJsonObject());
            }
            found.sort(Comparator.comparingDouble(station -> Math.hypot(
                    station.get("Latitude").getAsDouble() - latitude,
                    (station.get("Longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude)))));
            found = found.subList(0, Math.min(NEAREST, found.size()));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject center = new JsonObject();
        center.addProperty("Latitude", String.valueOf(latitude));
        center.addProperty("Longitude", String.valueOf(longitude));
        JsonObject payload = new JsonObject();
        payload.add("Stations", list);
        payload.add("Center", center);
        payload.add("PriceDisclaimer", stations.get("PriceDisclaimer"));
        return payload;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject read(String name) {
        try (InputStream in = FinderApiServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = null;
        int status = 404;
        try {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            lastRequests.put(path, request);
            reply = answer(path, request);
        } catch (RuntimeException e) {
            status = 500;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * A station photo from the files beside this class, or 404. It goes out as plain bytes: the
     * app reads it with URL.getContent(), which on a desktop JVM would turn an image type into an
     * AWT image instead of the stream that Android gives.
     */
    private void photo(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try (InputStream in = FinderApiServer.class.getResourceAsStream(name)) {
            byte[] body = in == null ? null : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("BaseUrl=" + new FinderApiServer().getBaseUrl());
    }
}
