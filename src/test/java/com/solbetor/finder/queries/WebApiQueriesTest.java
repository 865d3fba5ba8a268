/*
 * Runs the app's web API queries against a FinderApiServer on a local port and checks the body
 * each query sends, the response type and payload given to its QueryCallback, the query id
 * reported, and that the outcome arrives on the callback's handler thread. run starts a query with
 * execute, then idles the main looper in 100 ms steps until Outcome records a result. Settings
 * such as BaseUrl and GasNetworkId and the device_id preference are changed between calls to make
 * requests incomplete or send them elsewhere, so the order of steps within a test matters. The
 * last two tests call deliverResponse and parseResponse directly, without the network.
 */
package com.solbetor.finder.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.FeedbackRequest;
import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.requests.GoogleDirectionsRequest;
import com.solbetor.finder.entities.queries.requests.PromotionDetailsRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsListRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsMarkAsOpenedRequest;
import com.solbetor.finder.entities.queries.requests.RedeemCouponGetBarcodeRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.ConfigurationsResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.GoogleDirectionsGeneratedResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionsListResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.configurations.ConfigurationsQuery;
import com.solbetor.finder.queries.configurations.RetrieveStringsQuery;
import com.solbetor.finder.queries.games.GamesSetLeaderBoardNameQuery;
import com.solbetor.finder.queries.games.GamesUserStatisticsQuery;
import com.solbetor.finder.queries.promotions.PromotionDetailsQuery;
import com.solbetor.finder.queries.promotions.PromotionsListQuery;
import com.solbetor.finder.queries.promotions.PromotionsMarkAsOpenedQuery;
import com.solbetor.finder.queries.promotions.RedeemCouponGetBarCodeQuery;
import com.solbetor.finder.queries.slides.SlidesByIdListQuery;
import com.solbetor.finder.queries.slides.SlidesHomeQuery;
import com.solbetor.finder.queries.slides.SlidesScreenQuery;
import com.solbetor.finder.queries.station.StationDetailsQuery;
import com.solbetor.finder.queries.station.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.standin.FinderApiServer;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web API queries against the stand-in server: what they send, what reaches the callback and
 * on which path.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiQueriesTest {
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    private final DbWrapper db = app.getDbWrapper();
    /**
     * Created before each test and stopped after it, so no state carries over between tests.
     */
    private FinderApiServer server;

    /** Records the one outcome of a query, and whether it came on the handler's thread. */
    private static class Outcome implements QueryCallback {
        /**
         * Bound to the main looper; run asserts that the outcome arrived on this handler's looper.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Null until a callback fires; run polls it to know when to stop.
         */
        String kind;
        int queryId;
        BaseResponse<? extends BasePayload> response;
        BaseQuery<?, ?> query;
        boolean onHandlerThread;

        void record(String kind, int queryId, BaseResponse<? extends BasePayload> response) {
            this.kind = kind;
            this.queryId = queryId;
            this.response = response;
            // Compares the calling thread's looper with the handler's, so a callback made on
            // another thread records false.
            onHandlerThread = Looper.myLooper() == handler.getLooper();
        }

        @Override
        public void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response) {
            record("success", queryId, response);
        }

        @Override
        public void onQueryFailure(int queryId, BaseResponse<? extends BasePayload> response) {
            record("failure", queryId, response);
        }

        @Override
        public void onInvalidSignalHash(int queryId, BaseResponse<? extends BasePayload> response,
                                        BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
            record("signal hash", queryId, response);
            // Kept so a test can check that the callback was given the very query that ran.
            this.query = query;
        }

        @Override
        public Handler getHandler() {
            return handler;
        }
    }

    /** A screen to send from; a query reports an incomplete request only to a screen. */
    public static class Screen extends StandardActivity {
    }

    @Before
    public void startServer() throws Exception {
        server = new FinderApiServer();
        // Saved as version 0; every query is sent to the address stored in this setting.
        db.saveSetting("BaseUrl", 0, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the query and the main looper until the callback has the outcome. */
    private static Outcome run(BaseQuery<?, ?> query, Outcome outcome) throws InterruptedException {
        // Starts the query and returns at once; the outcome is only recorded once the main looper
        // runs.
        query.execute();
        // Up to 500 rounds of 100 ms, each followed by a short sleep so the request threads can
        // progress.
        for (int i = 0; i < 500 && outcome.kind == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // If no outcome ever arrives, kind stays null and this assertion fails first.
        assertTrue("outcome on the callback's handler", outcome.onHandlerThread);
        return outcome;
    }

    private Outcome success(BaseQuery<?, ?> query, Outcome outcome, int queryId) throws InterruptedException {
        run(query, outcome);
        assertEquals("success", outcome.kind);
        assertEquals(queryId, outcome.queryId);
        return outcome;
    }

    private static List<Integer> scheduleIds(BaseResponse<? extends BasePayload> response) {
        List<Integer> ids = new ArrayList<>();
        // Casts to SlidesPayload, so only slide responses may be passed.
        for (Slide slide : ((SlidesPayload) response.getPayload()).getSlides().getSlideData()) {
            ids.add(slide.getSlideScheduleId());
        }
        return ids;
    }

    @Test
    public void initAndConfigurationsSendTheDeviceAndStoreTheConfigurationsBeforeTheCallback() throws Exception {
        Outcome init = new Outcome();
        // Init reports query id 25, and its payload lists two social media entries.
        success(new InitQuery(app, init), init, 25);
        assertTrue(init.response instanceof InitResponse);
        assertEquals(2, ((InitPayload) init.response.getPayload()).getSocialMedia().size());

        JsonObject sent = server.getLastRequest("/Services/MobileApp/Init");
        // The init body carries the device id, network id 1, device type, model, store version 1.0
        // and a non-empty device time.
        assertEquals(app.getDeviceId(app), sent.get("DeviceId").getAsString());
        assertEquals(1, sent.get("GasNetworkId").getAsInt());
        assertEquals("Android", sent.get("DeviceTypeId").getAsString());
        assertEquals(Build.MODEL, sent.get("Model").getAsString());
        assertEquals(1.0, sent.getAsJsonObject("OpenStoreVersion").get("Version").getAsDouble(), 0);
        assertFalse(sent.get("DeviceTime").getAsString().isEmpty());
        // No strings held yet: init asks for types 3 and 1.
        assertEquals("[3,1]", sent.getAsJsonObject("AppConfigCacheVersions").get("ConfigurationTypesList").toString());

        // Records the AppSettings version at the moment the callback runs; finding 5 there proves
        // the configurations were stored before the callback.
        final Integer[] versionAtCallback = new Integer[1];
        Outcome configurations = new Outcome() {
            @Override
            public void onQuerySuccess(int queryId, BaseResponse<? extends BasePayload> response) {
                versionAtCallback[0] = db.getVersion("AppSettings");
                super.onQuerySuccess(queryId, response);
            }
        };
        success(new ConfigurationsQuery(app, configurations), configurations, 10123);
        assertTrue(configurations.response instanceof ConfigurationsResponse);
        assertEquals(Integer.valueOf(5), versionAtCallback[0]);
        // The unavailable message is now read from the stored configurations.
        assertEquals("Station finder is resting. Please try again soon.", app.getSettings().getUnavailableMessage());
        // The configurations request also carries the device id.
        assertEquals(app.getDeviceId(app),
                server.getLastRequest("/Services/MobileApp/Configurations/GetAll").get("DeviceId").getAsString());
    }

    @Test
    public void eachQueryGivesItsParsedResponseToTheCallback() throws Exception {
        Outcome home = new Outcome();
        // Home holds slides 11 and 12 and screen 2 holds 21, and the query by ids returns just the
        // ids asked for, in that order.
        success(new SlidesHomeQuery(app, home), home, 1120);
        assertEquals(Arrays.asList(11, 12), scheduleIds(home.response));
        Outcome screen = new Outcome();
        success(new SlidesScreenQuery(app, screen, 2), screen, 44440021);
        assertTrue(screen.response instanceof SlidesScreenResponse);
        assertEquals(Arrays.asList(21), scheduleIds(screen.response));
        Outcome byIds = new Outcome();
        SlidesByIdListQuery byIdsQuery = new SlidesByIdListQuery(app, byIds);
        byIdsQuery.setSlideScheduleIds(Arrays.asList(12, 21));
        assertEquals(Arrays.asList(12, 21), scheduleIds(success(byIdsQuery, byIds, 1450).response));

        Outcome promotions = new Outcome();
        // A default request, whose pagings are filled in when sent.
        success(new PromotionsListQuery(app, promotions, new PromotionsListRequest()), promotions, 111);
        assertTrue(promotions.response instanceof PromotionsListResponse);
        // Both pagings default to page 1.
        assertEquals(1, server.getLastRequest("/Services/MobileApp/Promotions/SearchResults")
                .getAsJsonObject("DealsPaging").get("PageNumber").getAsInt());
        // The first page's two deals through the Deal deserializer, and the coupon.
        PromotionsPayload page = (PromotionsPayload) promotions.response.getPayload();
        // The first page holds two deals and one coupon.
        assertEquals(2, page.getDeals().size());
        assertEquals(1, page.getCoupons().size());
        Outcome any = new Outcome();
        // The details reply holds three deals; any is reused below for queries that only need to
        // succeed.
        success(new PromotionDetailsQuery(app, any, new PromotionDetailsRequest()), any, 3462348);
        assertEquals(3, ((PromotionsPayload) any.response.getPayload()).getDeals().size());
        Outcome opened = new Outcome();
        success(new PromotionsMarkAsOpenedQuery(app, opened, new PromotionsMarkAsOpenedRequest()), opened, 1276777);
        Outcome barcode = new Outcome();
        // The barcode query reports the id it was given, 77, as its query id.
        success(new RedeemCouponGetBarCodeQuery(app, barcode, new RedeemCouponGetBarcodeRequest(), 77), barcode, 77);

        Outcome station = new Outcome();
        // Station 102's name and first price, 3.14, come from the server's reply.
        success(new StationDetailsQuery(app, station, 102), station, StationDetailsQuery.QUERY_ID);
        StationDetailsPayload details = (StationDetailsPayload) station.response.getPayload();
        assertEquals("Travel Stop 102", details.getName());
        assertEquals(3.14, details.getPrices().get(0).getPrice(), 0);

        StationListRequest favorites = new StationListRequest();
        // List type 4 with stations 103 then 101; the reply keeps that order.
        favorites.setRequestListType(4);
        favorites.setStationList(Arrays.asList(103, 101));
        Outcome list = new Outcome();
        success(new StationListQuery(app, list, favorites), list, 123423421);
        List<StationDetailsPayload> stations = ((StationListPayload) list.response.getPayload()).getStations();
        assertEquals(103, stations.get(0).getId());
        assertEquals(101, stations.get(1).getId());

        Outcome statistics = new Outcome();
        success(new GamesUserStatisticsQuery(app, statistics), statistics, 4848777);
        assertEquals(2, ((GamesUserStatisticsPayload) statistics.response.getPayload()).getStatistics().getRows().size());
        GamesSetLeaderBoardNameRequest name = new GamesSetLeaderBoardNameRequest(app);
        name.setNewName("Ace");
        Outcome saved = new Outcome();
        // Setting the name returns an EmptyResponse with a message title, and the next statistics
        // query shows the new name, so the server keeps state within a test.
        success(new GamesSetLeaderBoardNameQuery(app, saved, name), saved, 38465);
        assertTrue(saved.response instanceof EmptyResponse);
        assertEquals("Name saved", saved.response.getMessageTitle());
        Outcome again = new Outcome();
        success(new GamesUserStatisticsQuery(app, again), again, 4848777);
        assertEquals("Ace", ((GamesUserStatisticsPayload) again.response.getPayload()).getLeaderBoardName());

        // Assigning inside the call gives each query a new Outcome while reusing the variable.
        success(new AccessTrackerQuery(app, any = new Outcome(), new AccessTrackerRequest()), any, 8988342);
        success(new FeedbackQuery(app, any = new Outcome(), new FeedbackRequest()), any, 7489748);
        success(new RetrieveStringsQuery(app, any = new Outcome(), new BaseRequest()), any, 126721);
        // The retrieved strings carry version 2 and start with the LoadingStationSingular entry.
        MobileAppConfiguration strings = ((RetrieveStringsPayload) any.response.getPayload()).getStrings();
        assertEquals(2, strings.getVersion());
        assertEquals("LoadingStationSingular", strings.getData().get(0).getMasterKey());
    }

    @Test
    public void incompleteRequestsFailUnsentAndRefusalsReachTheirCallbacks() throws Exception {
        // These queries are built with this activity as their context rather than the application.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        String path = "/Services/MobileApp/Stations/Details";

        // Without a base URL there is nowhere to send to: the default error message.
        db.saveSetting("BaseUrl", 0, "");
        // With an empty base URL, the query fails and carries the default error message.
        Outcome noBaseUrl = new Outcome();
        assertEquals("failure", run(new StationDetailsQuery(screen, noBaseUrl, 101), noBaseUrl).kind);
        assertEquals(app.getSettings().getDefaultErrorMessage(), noBaseUrl.response.getMessage());
        // Restores the server address for the cases below.
        db.saveSetting("BaseUrl", 0, server.getBaseUrl());

        // Without a network id or a device id the request is incomplete: the screen is told it is
        // unavailable.
        db.saveSetting("GasNetworkId", 0, 0);
        // A network id of 0 counts as missing.
        Outcome noNetwork = new Outcome();
        assertEquals("failure", run(new StationDetailsQuery(screen, noNetwork, 101), noNetwork).kind);
        assertEquals(app.getSettings().getUnavailableMessage(), noNetwork.response.getMessage());
        db.saveSetting("GasNetworkId", 0, 1);
        // An empty device id counts as missing too.
        new GBPreferenceManager(app).putString("device_id", "");
        Outcome noDevice = new Outcome();
        assertEquals("failure", run(new StationDetailsQuery(screen, noDevice, 101), noDevice).kind);
        // None of these queries reached the station details path.
        assertNull(server.getLastRequest(path));

        // The server refuses a station that it does not hold, with its message.
        new GBPreferenceManager(app).putString("device_id", "device-1");
        // With both ids restored, the request reaches the server, which refuses station 999.
        Outcome unknown = new Outcome();
        assertEquals("failure", run(new StationDetailsQuery(screen, unknown, 999), unknown).kind);
        assertEquals("Station 999 was not found.", unknown.response.getMessage());

        // A server that answers a signal hash error, and fails with a server error on station details.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same body with response code 2 and error code 3; only the station
        // details path gets status 500.
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"ResponseCode\":2,\"ErrorCode\":3}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals(path) ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Sends the next queries to this server's free port on the loopback address.
        db.saveSetting("BaseUrl", 0, "http://127.0.0.1:" + refusing.getAddress().getPort());
        Outcome signalHash = new Outcome();
        GamesUserStatisticsQuery statistics = new GamesUserStatisticsQuery(screen, signalHash);
        assertEquals("signal hash", run(statistics, signalHash).kind);
        // The signal hash callback receives the very query that was run.
        assertSame(statistics, signalHash.query);
        Outcome serverError = new Outcome();
        assertEquals("failure", run(new StationDetailsQuery(screen, serverError, 101), serverError).kind);
        // A status of 500 yields the default error message, not anything from the body.
        assertEquals(app.getSettings().getDefaultErrorMessage(), serverError.response.getMessage());
        // Stops at once, without waiting for open exchanges.
        refusing.stop(0);
    }

    @Test
    public void aCallbackWithoutAHandlerIsToldOfTheResponseDirectly() {
        // A callback with no handler to post to.
        Outcome direct = new Outcome() {
            @Override
            public Handler getHandler() {
                return null;
            }
        };
        BaseResponse<BasePayload> response = new BaseResponse<>();
        response.setResponseCode(1);
        // Called on this thread; response code 1 counts as success, and with no handler the
        // callback runs at once, so no looper idling is needed.
        new StationDetailsQuery(app, direct, 101).deliverResponse(response);
        assertEquals("success", direct.kind);
    }

    @Test
    public void aDirectionsReplyWithARouteSucceedsAndOneWithoutFails() {
        GoogleDirectionsQuery query = new GoogleDirectionsQuery(app, new Outcome(), new GoogleDirectionsRequest());
        // A reply with one route gives response code 1 and a payload, while an empty route list
        // gives code 0.
        BaseResponse<?> routed = query.parseResponse("{\"routes\":[{\"summary\":\"I-35 N\"}],\"status\":\"OK\"}");
        assertEquals(1, routed.getResponseCode());
        assertTrue(routed instanceof GoogleDirectionsGeneratedResponse);
        assertNotNull(routed.getPayload());
        assertEquals(0, query.parseResponse("{\"routes\":[],\"status\":\"ZERO_RESULTS\"}").getResponseCode());
    }
}
