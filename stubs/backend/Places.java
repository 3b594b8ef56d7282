// Stand-in for the app's backend (not available here): the seed restaurants and suggested places, and their XML.
package backend;

import java.util.ArrayList;
import java.util.List;

final class Places {
    static final double HOME_LAT = 40.7128, HOME_LON = -74.0060;

    static final class Restaurant {
        int id;
        Integer biz, eventId, killSwitch;
        String name, listingType = "listing", source, address, neighborhood, phone, category, twitter;
        double lat, lon;
        int openNow, radius, maxParty, payments;
        String concierge, open = "11:00:00", close = "22:00:00";
        /** The one day (0 = Sunday) that also opens for lunch, 11:00 to 14:00, or -1. */
        int lunchDay = -1;
        String[] waits;
        int addedDaysAgo;
        long added; // epoch ms, set from addedDaysAgo at start

        Restaurant(int id, Integer biz, String name, String source, String neighborhood, String category, double lat, double lon,
                   int openNow, String[] waits, int maxParty, int payments, String concierge, int addedDaysAgo) {
            this.id = id; this.biz = biz; this.name = name; this.source = source; this.neighborhood = neighborhood;
            this.category = category; this.lat = lat; this.lon = lon; this.openNow = openNow; this.waits = waits;
            this.maxParty = maxParty; this.payments = payments; this.concierge = concierge; this.addedDaysAgo = addedDaysAgo;
            this.address = STREETS[id % STREETS.length];
            this.phone = "212555" + (1000 + id);
            this.radius = 3000;
        }
    }

    static final class Suggested {
        int id, votes;
        String placesId, reference, name, address, twitter;
        double lat, lon;

        Suggested(int id, String placesId, String name, String address, double lat, double lon, int votes, String twitter) {
            this.id = id; this.placesId = placesId; this.reference = "ref-" + placesId; this.name = name; this.address = address;
            this.lat = lat; this.lon = lon; this.votes = votes; this.twitter = twitter;
        }
    }

    private static final String[] STREETS = {"9 Stone St", "17 Water St", "88 Mott St", "120 Hudson St", "250 Vesey St",
            "302 Bowery", "61 Chambers St", "540 Hudson St", "505 Lexington Ave", "40 Wall St"};

    static List<Restaurant> seed(long now) {
        List<Restaurant> l = new ArrayList<>();
        Restaurant r = new Restaurant(1, 17161, "Harbor Lights Diner", "guest", "Financial District", "American", 40.7130, -74.0055, 1, w("15", "20", "30"), 8, 1, "0", 400);
        r.killSwitch = 0; r.twitter = "harborlights"; l.add(r);
        l.add(new Restaurant(2, 17162, "Canal Street Noodles", "guest", "Chinatown", "Chinese", 40.7180, -74.0000, 1, w("0", "0", "0"), 6, 0, "0", 300));
        r = new Restaurant(3, 17163, "Tribeca Grill House", "guest", "Tribeca", "Steakhouse", 40.7195, -74.0089, 1, w("35", "45", "60"), 6, 1, "1", 2);
        r.twitter = "tribecagrill"; l.add(r);
        r = new Restaurant(4, 17164, "Battery Park Tacos", "guest", "Battery Park City", "Mexican", 40.7100, -74.0160, 0, w("10", "10", "20"), 4, 0, "0", 250);
        r.open = "17:00:00"; r.close = "23:00:00"; l.add(r);
        r = new Restaurant(5, 17165, "Bowery Ramen Bar", "guest", "Bowery", "Japanese", 40.7220, -73.9930, 1, w("25", "30", "40"), 4, 0, "0", 1);
        r.eventId = 501; l.add(r);
        l.add(new Restaurant(6, null, "Chambers Street Bistro", "concierge", "Tribeca", "French", 40.7150, -74.0090, 1, w("0", "0", "0"), 10, 0, "1", 200));
        r = new Restaurant(7, null, "Hudson Oyster Bar", "external", "West Village", "Seafood", 40.7330, -74.0080, 1, w("0", "0", "0"), 0, 0, "0", 30);
        r.listingType = "suggestion"; r.twitter = "hudsonoysters"; l.add(r);
        r = new Restaurant(8, 17168, "Midtown Chop House", "guest", "Midtown", "Steakhouse", 40.7549, -73.9840, 1, w("20", "25", "35"), 8, 0, "0", 500);
        r.radius = 2000; r.open = "17:00:00"; r.lunchDay = 1; l.add(r);
        l.add(new Restaurant(9, 17169, "Wall Street Burger Co", "host", "Financial District", "Burgers", 40.7065, -74.0090, 1, w("5", "10", "15"), 6, 0, "0", 600));
        for (Restaurant x : l) x.added = now - x.addedDaysAgo * 86400000L;
        return l;
    }

    static List<Suggested> seedSuggested() {
        List<Suggested> l = new ArrayList<>();
        l.add(new Suggested(1, "place-pearl", "Pearl Street Pizza", "12 Pearl St, New York, NY", 40.7040, -74.0120, 12, "pearlpizza"));
        l.add(new Suggested(2, "place-greenwich", "Greenwich Dumpling House", "88 Greenwich St, New York, NY", 40.7090, -74.0130, 7, null));
        l.add(new Suggested(3, "place-mulberry", "Mulberry Cannoli Cafe", "140 Mulberry St, New York, NY", 40.7190, -73.9970, 3, "mulberrycafe"));
        return l;
    }

    private static String[] w(String a, String b, String c) {
        return new String[]{a, b, c};
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** distance is in miles from the caller's lat/lon; schedule has a period per day (0 = Sunday), two on the lunch day. */
    static void write(Xml x, Restaurant r, double lat, double lon, String matchMethod) {
        x.open("restaurant");
        x.el("restaurant_id", r.id).el("biz_id", r.biz).el("biz_name", r.name).el("listing_type", r.listingType)
                .el("match_method", matchMethod).el("listing_source", r.source).el("address_1", r.address)
                .el("city", "New York").el("state", "NY").el("zip", "10007").el("neighborhood", r.neighborhood)
                .el("phone", r.phone).el("category", r.category).el("image_url", "").el("lat", r.lat).el("lon", r.lon)
                .el("distance", Math.round(metres(lat, lon, r.lat, r.lon) / 1609.344 * 100) / 100.0)
                .el("open_now", r.openNow).el("join_radius", r.radius).el("max_remote_party_size", r.maxParty)
                .el("payments_enabled", r.payments).el("concierge_enabled", r.concierge)
                .el("event_management_enabled", r.eventId != null ? "1" : "0").el("show_new_icon", r.addedDaysAgo <= 30 ? "1" : "0")
                .el("show_coming_soon_icon", "suggestion".equals(r.listingType) ? "1" : "0")
                .el("large_party_message", "Parties over " + r.maxParty + " please call " + r.phone)
                .el("twitter_screen_name", r.twitter == null ? "" : r.twitter);
        if (r.killSwitch != null) x.el("is_kill_switch_on", r.killSwitch).el("kill_switch_date", "2016-06-01");
        if (r.eventId != null) x.open("active_event").el("event_id", r.eventId).close("active_event");
        x.open("wait_times");
        for (String wt : r.waits) x.el("wait_time", wt);
        x.close("wait_times");
        x.open("schedule");
        for (int day = 0; day < 7; day++) {
            if (day == r.lunchDay) {
                period(x, day, "11:00:00", "14:00:00");
            }
            period(x, day, r.open, r.close);
        }
        x.close("schedule").close("restaurant");
    }

    private static void period(Xml x, int day, String open, String close) {
        x.open("period").open("open").el("day", day).el("time", open).close("open")
                .open("close").el("day", day).el("time", close).close("close").close("period");
    }

    static void write(Xml x, Suggested s) {
        x.open("suggested_restaurant").el("suggested_restaurant_id", s.id).el("google_places_id", s.placesId)
                .el("google_places_reference", s.reference).el("name", s.name).el("formatted_address", s.address)
                .el("latitude", s.lat).el("longitude", s.lon).el("total_votes", s.votes)
                .el("twitter_screen_name", s.twitter == null ? "" : s.twitter).close("suggested_restaurant");
    }
}
