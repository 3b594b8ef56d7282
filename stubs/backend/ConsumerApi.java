// Stand-in for the app's backend (not available here): the /consumerAPI/* calls, with accounts, restaurants, queue and visits kept in memory.
package backend;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;

import backend.BackendServer.Call;
import backend.Places.Restaurant;
import backend.Places.Suggested;

/** All calls are form POSTs; every reply is HTTP 200 with a status code in the XML envelope. */
final class ConsumerApi {
    /** One queue step: a party ahead is seated, or the visit moves on. */
    static final long STEP_MS = 20000;
    static final String RESET_SCHEME = System.getProperty("backend.resetScheme", "lanridex");
    static final String RESET_HOST = System.getProperty("backend.resetHost", "passwordreset");

    static final class Account {
        int id;
        String phone, password, email = "", f_name = "", l_name = "", zip = "", birth_date = "", facebook_id = "", twitter_id = "";
        String created, token, pendingToken;
        boolean validated;
        Set<String> tokens = new HashSet<>(), votes = new HashSet<>();
        Set<Integer> favorites = new LinkedHashSet<>();
    }

    static final class Session {
        Account account;
        boolean authenticated;
    }

    static final class Visit {
        int id, party, p0, quotedSec;
        Account who;
        Restaurant r;
        boolean concierge, active = true, ratingPending;
        String name, notes, timeRequested, state = "enqueued";
        long joined, tableTime;
        Double rating;
        String comments;
        List<String> messages = new ArrayList<>();
    }

    private final BackendServer server;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), emailCodes = new HashMap<>(), issued = new HashMap<>(), links = new HashMap<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Restaurant> restaurants;
    final List<Suggested> suggested = Places.seedSuggested();
    final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private double lastLat = Places.HOME_LAT, lastLon = Places.HOME_LON;
    private int nextId = 1, nextVisit = 5001;

    ConsumerApi(BackendServer server) {
        this.server = server;
        restaurants = Places.seed(server.now());
    }

    /** Digits only, without a leading US country code; null when too short to be a phone. */
    static String phone(String s) {
        if (s == null) return null;
        String d = s.replaceAll("\\D", "");
        if (d.length() == 11 && d.startsWith("1")) d = d.substring(1);
        return d.length() >= 10 ? d : null;
    }

    private static String ok() {
        return Xml.response(0, "OK", null);
    }

    private static String ok(Xml x) {
        return Xml.response(0, "OK", x);
    }

    private static String err(int status, String message) {
        return Xml.response(status, message, null);
    }

    String handle(Call c) {
        String op = c.path.substring(c.path.lastIndexOf('/') + 1);
        long now = server.now();
        for (Visit v : visits) if (v.active && (now - v.joined) / STEP_MS >= v.p0 + 2) {
            v.active = false;
            v.state = "seated";
            v.tableTime = v.joined + (v.p0 + 1) * STEP_MS;
            v.ratingPending = !v.concierge;
            BackendServer.log("visit " + v.id + " at " + v.r.name + " seated; rating pending");
        }
        Double lat = num(c.p("lat"), c.p("latitude")), lon = num(c.p("lon"), c.p("longitude"));
        if (lat != null && lon != null) {
            lastLat = lat;
            lastLon = lon;
        }
        Account me = identify(c);
        switch (op) {
            case "createAccount": return createAccount(c);
            case "validateAccount": return validate(c, codes, "SMS");
            case "verifyEmailCode": return validate(c, emailCodes, "email");
            case "resendActivationCode": {
                Account a = accounts.get(phone(c.p("phone")));
                if (a == null) return err(-102, "Unknown phone number.");
                issue(a, codes, "call".equals(c.p("transmission_method")) ? "Call to " + a.phone : "SMS to " + a.phone);
                return ok();
            }
            case "sendAccountVerificationEmail": {
                Account a = accounts.get(phone(c.p("phone")));
                if (a == null || a.email.isEmpty()) return err(-102, "No account with an email for this phone.");
                issue(a, emailCodes, "Email to " + a.email);
                return ok();
            }
            case "login": return login(c, me);
            case "requestPasswordReset": return reset(c);
            case "sendFeedbackEmail":
                feedback.add(c.p("email") + " | " + c.p("rating") + " | " + c.p("comments"));
                BackendServer.log("feedback from " + c.p("email") + " rating " + c.p("rating") + ": " + c.p("comments"));
                return ok();
            case "updateDeviceInfo": return ok();
            case "getRestaurants": return restaurants(c, lat, lon);
            case "getSearchSuggestions": return list(sorted(restaurants, lat, lon, 5, true), lat, lon, "suggestion");
            case "getRestaurantDetails": {
                Restaurant r = find(c.p("biz_id"), c.p("restaurant_id"));
                if (r == null) return err(-102, "Unknown restaurant.");
                Xml x = new Xml();
                Places.write(x, r, lastLat, lastLon, "default");
                return ok(x);
            }
            case "getNewRestaurants": return newRestaurants(c);
            case "getSuggestedRestaurants": return suggestedPlaces(c, lat, lon);
            case "myPlace": {
                Xml x = new Xml();
                for (Visit v : visits) if (v.active && String.valueOf(v.id).equals(c.p("visit_id"))) writeStatus(x, v);
                return ok(x);
            }
            case "getUserStatus": {
                Xml x = new Xml().open("user_status");
                Visit p = me == null ? null : pendingRating(me);
                if (p != null) {
                    x.open("pending_rating");
                    writeVisit(x, p);
                    x.close("pending_rating");
                }
                return Xml.response(me == null ? -101 : 0, me == null ? "Not authorized." : "OK", x.close("user_status"));
            }
        }
        if (me == null) return err(-101, "Not authorized.");
        switch (op) {
            case "getAccountData": {
                Xml x = new Xml();
                writeAccount(x, me, me.token);
                return ok(x);
            }
            case "updateAccountData": return update(c, me);
            case "logout":
                sessions.remove(c.session);
                for (String h : c.headers.keySet()) for (String v : c.headers.get(h)) me.tokens.remove(v);
                return ok();
            case "getFavorites": {
                List<Restaurant> l = new ArrayList<>();
                for (Restaurant r : restaurants) if (me.favorites.contains(r.id)) l.add(r);
                return list(sorted(l, lat, lon, 0, false), lat, lon, "default");
            }
            case "addFavorite":
            case "removeFavorite": {
                Restaurant r = find(null, c.p("restaurant_id"));
                if (r == null) return err(-102, "Unknown restaurant.");
                if (op.equals("addFavorite")) me.favorites.add(r.id);
                else me.favorites.remove(r.id);
                return ok();
            }
            case "getVotedSuggestedRestaurants": {
                Xml x = new Xml();
                for (Suggested s : suggested) if (me.votes.contains(s.placesId)) Places.write(x, s);
                return ok(x);
            }
            case "suggestRestaurant": return vote(c, me);
            case "getVisitHistory": return history(me);
            case "rateVisit": {
                Visit p = pendingRating(me);
                if (p == null) return err(-105, "No visit waiting for a rating.");
                Double rating = num(c.p("rating"), null);
                if (rating == null || rating < 0 || rating > 5) return err(-102, "rating must be 0-5.");
                p.rating = rating;
                p.comments = c.p("comments");
                p.ratingPending = false;
                BackendServer.log("visit " + p.id + " rated " + rating + ": " + c.p("comments"));
                return ok();
            }
            case "getLastSeated": return ok();
        }
        if (!me.validated) return err(-106, "Account not validated.");
        Visit current = null;
        for (Visit v : visits) if (v.active && v.who == me) current = v;
        switch (op) {
            case "joinQueue": return join(c, me, current, lat, lon);
            case "requestConcierge": return concierge(c, me, current);
            case "getQueueStatus": {
                Xml x = new Xml();
                if (current != null) writeStatus(x, current);
                return ok(x);
            }
            case "leaveQueue":
            case "cancelConcierge":
                if (current == null || current.concierge != op.equals("cancelConcierge")) return err(-105, "Not in line.");
                current.active = false;
                current.state = op.equals("leaveQueue") ? "left" : "cancelled";
                BackendServer.log("visit " + current.id + " " + current.state);
                return ok();
            case "sendVisitMessage": {
                String m = c.p("message");
                if (current == null) return err(-105, "Not in line.");
                if (m == null || m.isEmpty()) return err(-102, "message is required.");
                current.messages.add(m);
                BackendServer.log("message to " + current.r.name + " from " + me.phone + ": " + m);
                return ok();
            }
        }
        return err(-102, "Unknown call " + c.path);
    }

    private static Double num(String a, String b) {
        for (String s : new String[]{a, b}) {
            try {
                if (s != null) return Double.valueOf(s);
            } catch (NumberFormatException e) {
                // not a number: try the next one
            }
        }
        return null;
    }

    private Account identify(Call c) {
        Session s = c.session == null ? null : sessions.get(c.session);
        if (s != null && s.authenticated) return s.account;
        for (String h : c.headers.keySet())
            for (String v : c.headers.get(h))
                for (Account a : accounts.values()) if (a.tokens.contains(v)) return a;
        return null;
    }

    private void bind(Call c, Account a, boolean authenticated) {
        Session s = c.session == null ? null : sessions.get(c.session);
        if (s == null) {
            c.setCookie = c.session = newToken();
            sessions.put(c.session, s = new Session());
        }
        s.account = a;
        s.authenticated = authenticated;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void issue(Account a, Map<String, String> into, String how) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        into.put(a.phone, code);
        issued.put(a.phone, code);
        BackendServer.log(how + ": verification code " + code);
    }

    private String createAccount(Call c) {
        String phone = phone(c.p("phone"));
        if (phone == null) return err(-102, "A valid phone number is required.");
        Account a = accounts.get(phone);
        if (a != null && "0".equals(c.p("ignore_existing")) && a.validated && !a.email.isEmpty()) {
            Xml x = new Xml();
            writeAccount(x, a, null);
            return Xml.response(-100, "This phone already has an account; verify it by email.", x);
        }
        if (a == null) {
            a = new Account();
            a.id = nextId++;
            a.phone = phone;
            a.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.now()));
            accounts.put(phone, a);
        }
        if (c.p("password") != null) a.password = c.p("password");
        a.pendingToken = newToken();
        issue(a, codes, "SMS to " + phone);
        bind(c, a, false);
        Xml x = new Xml();
        writeAccount(x, a, a.pendingToken);
        return ok(x);
    }

    /** Checks an SMS or email code; on success the account is validated and its pending token becomes active. */
    private String validate(Call c, Map<String, String> pending, String how) {
        Account a = accounts.get(phone(c.p("phone")));
        if (a == null) return err(-102, "Unknown phone number.");
        String want = pending.get(a.phone), got = c.p("code");
        if (want == null || got == null || !got.trim().replaceFirst("^0+", "").equals(want)) return err(-100, "The " + how + " code is not correct.");
        pending.remove(a.phone);
        a.validated = true;
        if (c.p("password") != null) a.password = c.p("password");
        a.token = a.pendingToken != null ? a.pendingToken : newToken();
        a.pendingToken = null;
        a.tokens.add(a.token);
        bind(c, a, true);
        BackendServer.log("account " + a.phone + " validated by " + how + " code");
        Xml x = new Xml();
        writeAccount(x, a, a.token);
        return ok(x);
    }

    /** By phone and password, or by phone (or none) with a token header and no password. */
    private String login(Call c, Account byToken) {
        String ph = phone(c.p("phone") != null ? c.p("phone") : c.p("username"));
        if (ph == null && byToken == null) return err(-102, "phone is required.");
        Account a = ph != null ? accounts.get(ph) : byToken;
        String pw = c.p("password");
        boolean good = a != null && (pw != null ? pw.equals(a.password) : a == byToken);
        if (!good) return err(-100, "Unable to authenticate with provided information.");
        if (!a.validated) {
            bind(c, a, false);
            return err(-106, "Account not validated.");
        }
        if (pw != null || a.token == null) {
            a.token = newToken();
            a.tokens.add(a.token);
        }
        bind(c, a, true);
        Xml x = new Xml();
        writeAccount(x, a, a.token);
        return ok(x);
    }

    private String reset(Call c) {
        Account a = accounts.get(phone(c.p("phone")));
        if (a == null || c.p("public_key") == null) return err(-102, "Unknown phone number.");
        try {
            byte[] der = Base64.getMimeDecoder().decode(c.p("public_key"));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
            String temp = newToken().substring(0, 10);
            String token = Base64.getEncoder().encodeToString(cipher.doFinal(temp.getBytes("UTF-8")));
            a.password = temp;
            String link = RESET_SCHEME + "://" + RESET_HOST + "?token=" + token;
            links.put(a.phone, link);
            BackendServer.log("SMS to " + a.phone + ": reset your password with " + link);
            return ok();
        } catch (Exception e) {
            return err(-102, "public_key is not a Base64 X.509 RSA key.");
        }
    }

    private String update(Call c, Account me) {
        String bd = c.p("birth_date"), email = c.p("email");
        if (bd != null && !bd.isEmpty() && !bd.matches("\\d{4}-\\d{2}-\\d{2}")) return err(-102, "birth_date must be yyyy-MM-dd.");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(-102, "Invalid email.");
        if (c.p("f_name") != null) me.f_name = c.p("f_name");
        if (c.p("l_name") != null) me.l_name = c.p("l_name");
        if (email != null) me.email = email;
        if (bd != null) me.birth_date = bd;
        if (c.p("zip") != null) me.zip = c.p("zip");
        if (c.p("facebook_id") != null) me.facebook_id = c.p("facebook_id");
        if (c.p("twitter_id") != null) me.twitter_id = c.p("twitter_id");
        return ok();
    }

    private Restaurant find(String biz, String id) {
        for (Restaurant r : restaurants)
            if ((biz != null && r.biz != null && biz.equals(String.valueOf(r.biz))) || (id != null && id.equals(String.valueOf(r.id)))) return r;
        return null;
    }

    private List<Restaurant> sorted(List<Restaurant> in, Double lat, Double lon, int limit, boolean listedOnly) {
        double la = lat != null ? lat : lastLat, lo = lon != null ? lon : lastLon;
        List<Restaurant> l = new ArrayList<>();
        for (Restaurant r : in) if (!listedOnly || !"suggestion".equals(r.listingType)) l.add(r);
        l.sort(Comparator.comparingDouble(r -> Places.metres(la, lo, r.lat, r.lon)));
        return limit > 0 && l.size() > limit ? l.subList(0, limit) : l;
    }

    private String list(List<Restaurant> l, Double lat, Double lon, String match) {
        Xml x = new Xml();
        for (Restaurant r : l) Places.write(x, r, lat != null ? lat : lastLat, lon != null ? lon : lastLon, match);
        return ok(x);
    }

    private String restaurants(Call c, Double lat, Double lon) {
        String q = c.p("query") == null ? "" : c.p("query").trim().toLowerCase();
        List<Restaurant> l = new ArrayList<>();
        for (Restaurant r : restaurants)
            if (q.isEmpty() || (r.name + " " + r.category + " " + r.neighborhood).toLowerCase().contains(q)) l.add(r);
        l = sorted(l, lat, lon, 0, false);
        Double limit = num(c.p("limit"), null), page = num(c.p("page"), null);
        int size = limit != null && limit > 0 ? limit.intValue() : 25, from = page != null ? page.intValue() * size : 0;
        l = l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
        return list(l, lat, lon, q.isEmpty() ? "default" : "search");
    }

    private String newRestaurants(Call c) {
        long since = server.now() - 30 * 86400000L;
        try {
            if (c.p("date") != null && !c.p("date").isEmpty()) since = new SimpleDateFormat("yyyy-MM-dd").parse(c.p("date")).getTime();
        } catch (java.text.ParseException e) {
            return err(-102, "date must be yyyy-MM-dd.");
        }
        List<Restaurant> l = new ArrayList<>();
        for (Restaurant r : restaurants) if (r.added > since && !"suggestion".equals(r.listingType)) l.add(r);
        l.sort(Comparator.comparingLong(r -> -r.added));
        Double limit = num(c.p("limit"), null);
        if (limit != null && limit > 0 && l.size() > limit) l = l.subList(0, limit.intValue());
        return list(l, null, null, "default");
    }

    private String suggestedPlaces(Call c, Double lat, Double lon) {
        double la = lat != null ? lat : lastLat, lo = lon != null ? lon : lastLon;
        String q = c.p("query") == null ? "" : c.p("query").trim().toLowerCase();
        List<Suggested> l = new ArrayList<>();
        for (Suggested s : suggested) if (s.name.toLowerCase().contains(q)) l.add(s);
        l.sort(Comparator.comparingDouble(s -> Places.metres(la, lo, s.lat, s.lon)));
        Double limit = num(c.p("limit"), null);
        Xml x = new Xml();
        for (int i = 0; i < l.size() && (limit == null || limit <= 0 || i < limit); i++) Places.write(x, l.get(i));
        return ok(x);
    }

    /** vote_state "1" adds the user's vote, "0" takes it back; an unknown place (or a suggestion-listed restaurant) is added. */
    private String vote(Call c, Account me) {
        String pid = c.p("google_places_id");
        Restaurant r = find(null, c.p("restaurant_id"));
        if ((pid == null || pid.isEmpty()) && r != null) pid = "restaurant-" + r.id;
        if (pid == null || pid.isEmpty()) return err(-102, "google_places_id or restaurant_id is required.");
        Suggested s = null;
        for (Suggested x : suggested) if (x.placesId.equals(pid)) s = x;
        if (s == null) {
            s = r != null ? new Suggested(suggested.size() + 1, pid, r.name, r.address + ", New York, NY", r.lat, r.lon, 0, r.twitter)
                    : new Suggested(suggested.size() + 1, pid, "Suggested place " + pid, "New York, NY", lastLat, lastLon, 0, null);
            if (c.p("google_places_reference") != null) s.reference = c.p("google_places_reference");
            suggested.add(s);
        }
        boolean up = !"0".equals(c.p("vote_state"));
        if (up && me.votes.add(pid)) s.votes++;
        if (!up && me.votes.remove(pid)) s.votes--;
        Xml x = new Xml();
        Places.write(x, s);
        return ok(x);
    }

    private static int partySize(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String join(Call c, Account me, Visit current, Double lat, Double lon) {
        Restaurant r = find(c.p("biz_id"), null);
        int party = partySize(c.p("party_size"));
        if (r == null || party < 1) return err(-102, "biz_id and party_size are required.");
        if (current != null) return err(-105, "Already in line.");
        if (!"guest".equals(r.source)) return err(-113, "This restaurant takes parties at the host stand only.");
        if (r.openNow == 0) return err(-109, "The restaurant is closed.");
        if (r.eventId != null) return err(-111, "An event is on; remote entry is closed.");
        if (party > r.maxParty) return err(-102, "Parties over " + r.maxParty + " must call the restaurant.");
        int waitMin = Integer.parseInt(r.waits[party <= 2 ? 0 : party <= 4 ? 1 : 2]);
        if (waitMin == 0) return err(-110, "There is no wait; walk right in.");
        if (lat != null && lon != null && Places.metres(lat, lon, r.lat, r.lon) > r.radius) return err(-108, "Too far away to get in line.");
        Visit v = newVisit(me, r, party);
        v.name = c.p("name");
        v.notes = c.p("notes");
        v.quotedSec = waitMin * 60;
        v.p0 = Math.max(1, Math.round(waitMin / 10f));
        BackendServer.log(me.phone + " joined the line at " + r.name + " (party of " + party + ", " + v.p0 + " parties ahead)");
        Xml x = new Xml();
        writeStatus(x, v);
        return ok(x);
    }

    private Visit newVisit(Account me, Restaurant r, int party) {
        Visit v = new Visit();
        v.id = nextVisit++;
        v.who = me;
        v.r = r;
        v.party = party;
        v.joined = server.now();
        visits.add(v);
        return v;
    }

    private String concierge(Call c, Account me, Visit current) {
        Restaurant r = find(null, c.p("restaurant_id"));
        int party = partySize(c.p("party_size_requested"));
        String t = c.p("time_requested");
        if (r == null || !"1".equals(r.concierge) || party < 1 || party > r.maxParty || t == null || !t.matches("\\d{1,2}:\\d{2}"))
            return err(-102, "restaurant_id, party_size_requested and time_requested (H:mm) are required.");
        if (current != null) return current.concierge ? err(-900, "A table is already requested.") : err(-105, "Already in line.");
        Visit v = newVisit(me, r, party);
        v.concierge = true;
        v.p0 = 2;
        v.timeRequested = t;
        v.name = c.p("consumer_name");
        v.notes = c.p("special_request");
        BackendServer.log(me.phone + " requested a table at " + r.name + " for " + party + " at " + t);
        Xml x = new Xml().open("concierge");
        x.el("id", v.id).el("restaurant_id", r.id).el("restaurant_name", r.name).el("party_size_requested", party)
                .el("datetime_requested", new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.joined)) + " " + t)
                .el("party_size_confirmed", "").el("datetime_confirmed", "").el("special_requests", v.notes == null ? "" : v.notes)
                .el("concierge_status_code", 10).el("concierge_status", "pending").el("concierge_end_reason", "")
                .el("consumer_acct_id", me.id).el("restaurant_phone", r.phone).el("restaurant_neighborhood", r.neighborhood)
                .el("consumer_phone", me.phone).el("admin_notes", "").el("status", "pending").el("end_reason", "")
                .el("status_code", "10").el("time_requested_local", t).el("consumer_name", v.name == null ? "" : v.name);
        x.open("messages").close("messages").close("concierge");
        return ok(x);
    }

    private void writeStatus(Xml x, Visit v) {
        long steps = (server.now() - v.joined) / STEP_MS;
        int ahead = (int) Math.max(0, v.p0 - steps);
        boolean seated = steps >= v.p0 + 1;
        x.open("queue_status").el("in_line", 1).el("queue_type", v.concierge ? "concierge" : "")
                .el("biz_id", v.r.biz).el("restaurant_id", v.r.id).el("visit_id", v.id).el("party_size", v.party)
                .el("restaurant_name", v.r.name).el("is_seated", seated ? 1 : 0).el("arrival_time", 0)
                .el("queue_time", v.joined / 1000).el("notify_count", 0)
                .el("my_place_url", server.url() + "/consumerAPI/public/myPlace?visit_id=" + v.id)
                .el("nowait_together_url", server.url() + "/consumerAPI/public/myPlace?visit_id=" + v.id)
                .el("restaurant_guest_app_enabled", 1).el("restaurant_two_way_messaging_enabled", 1).el("is_remote_entry", 1);
        if (v.concierge) {
            boolean confirmed = steps >= 1;
            x.el("parties_ahead", 0).el("quoted_wait", 0).el("estimated_wait_remaining", 0).el("arrive_by_time", "")
                    .el("party_size_requested", v.party).el("time_requested", v.timeRequested)
                    .el("party_size_confirmed", confirmed ? String.valueOf(v.party) : "").el("time_confirmed", confirmed ? v.timeRequested : "")
                    .el("special_requests", v.notes == null ? "" : v.notes).el("concierge_status_code", confirmed ? 30 : 10)
                    .el("concierge_status", confirmed ? "confirmed" : "pending").el("concierge_end_reason", "");
        } else {
            x.el("parties_ahead", ahead).el("quoted_wait", v.quotedSec).el("min_quoted_wait", v.quotedSec)
                    .el("estimated_wait_remaining", seated ? 0 : v.quotedSec * ahead / v.p0)
                    .el("arrive_by_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(v.joined + v.quotedSec * 1000L)));
        }
        x.close("queue_status");
    }

    private Visit pendingRating(Account me) {
        for (Visit v : visits) if (v.who == me && v.ratingPending) return v;
        return null;
    }

    private static void timeSaved(Xml x, String tag, long sec) {
        x.open(tag).el("hours", String.format(java.util.Locale.ROOT, "%.2f", sec / 3600.0))
                .el("hms", String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)).close(tag);
    }

    /** Time saved is the quoted wait not spent standing at the door: individual, and times the party size. */
    private void writeVisit(Xml x, Visit v) {
        long saved = v.active ? 0 : v.quotedSec;
        x.open("visit", v.id).el("biz_id", v.r.biz == null ? "" : String.valueOf(v.r.biz)).el("biz_name", v.r.name)
                .el("neighborhood", v.r.neighborhood).el("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.joined)))
                .el("party_size", v.party).el("state", v.state).el("queue_time", v.joined / 1000).el("table_time", v.tableTime / 1000)
                .el("visit_id", v.id).el("quoted_wait", v.quotedSec).el("rating_status", v.rating != null ? 1 : 0);
        x.open("time_saved");
        timeSaved(x, "individual", saved);
        timeSaved(x, "party", saved * v.party);
        x.close("time_saved");
        timeSaved(x, "total_time_saved", saved * v.party);
        x.close("visit");
    }

    /** One consumer; visits (newest first) come last, so it must be the last element in data. */
    private String history(Account me) {
        List<Visit> l = new ArrayList<>();
        long individual = 0, party = 0;
        for (Visit v : visits)
            if (v.who == me && (v.active || v.state.equals("seated"))) {
                l.add(0, v);
                if (!v.active) {
                    individual += v.quotedSec;
                    party += (long) v.quotedSec * v.party;
                }
            }
        Xml x = new Xml().open("consumer").el("id", me.id).el("visit_count", l.size());
        x.open("total_time_saved");
        timeSaved(x, "individual", individual);
        timeSaved(x, "party", party);
        x.close("total_time_saved").open("visits");
        for (Visit v : l) writeVisit(x, v);
        x.close("visits").close("consumer");
        return ok(x);
    }

    /** phones come last (a wrapper), so the account must be the last element in data. */
    private static void writeAccount(Xml x, Account a, String token) {
        x.open("account", a.id).el("token", token).el("f_name", a.f_name).el("l_name", a.l_name).el("email", a.email)
                .el("zip", a.zip).el("birth_date", a.birth_date).el("creation_date", a.created)
                .el("facebook_id", a.facebook_id).el("twitter_id", a.twitter_id)
                .open("phones").el("phone", a.phone).close("phones").close("account");
    }
}
