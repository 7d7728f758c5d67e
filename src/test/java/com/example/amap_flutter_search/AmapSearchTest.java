/*
 * Checks the amap search channel against a local AmapServer started before each test: a keyword
 * search fails until setApi supplies an Android key, then finds ten places in the city, and a
 * search around a point lists nearby places by name. setApi answers false without a key.
 */
package com.example.amap_flutter_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.replacement.AmapServer;
import com.belnorio.xiaodaka.Host;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AmapSearchTest {
    private static final String CHANNEL = "amap_flutter_search";

    @Before
    public void startServer() throws Exception {
        AmapServer.start();
    }

    /**
     * Parses the reply as a JSON array of place maps; an error reply, which Host turns into text,
     * fails the parse.
     */
    private static List<Map<String, Object>> search(String method, Map<String, Object> args) {
        return new Gson().fromJson((String) Host.call(CHANNEL, method, args),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    @Test
    public void searchNeedsAKeyThenFindsPlacesInACityAndAroundAPoint() {
        Map<String, Object> inBeijing = Map.of("keyword", "咖啡", "city", "北京");
        // No key has been set yet, so the search replies with error 1002.
        assertEquals("<error 1002: POI search failed>", Host.call(CHANNEL, "searchByKeyword", inBeijing));
        Host.idle(1000); // the SDK's own work after a keyless search may still be looking for a key
        assertEquals(true, Host.call(CHANNEL, "setApi", Map.of("android", "k1")));

        List<Map<String, Object>> found = search("searchByKeyword", inBeijing);
        assertEquals(10, found.size());
        // Gson reads JSON numbers as doubles, so the expected coordinates are doubles too.
        assertEquals(Map.of("province", "北京市", "address", "朝阳区", "city", "北京市", "name", "国贸三期咖啡馆",
                "location", Map.of("latitude", 39.9095, "longitude", 116.4605)), found.get(0));
        assertTrue(found.stream().allMatch(p -> p.get("city").equals("北京市") && ((String) p.get("name")).contains("咖啡")));

        // Within 1000 m of the point, nearest first: the 咖啡 place 1.2 km away and the nearer 国贸商城 are left out.
        List<Map<String, Object>> near = search("searchByAround", Map.of("keyword", "咖啡", "latitude", 39.9087, "longitude", 116.4612));
        assertEquals(List.of("国贸三期咖啡馆", "光华路转角咖啡", "建外SOHO咖啡屋", "大望路手冲咖啡"),
                near.stream().map(p -> p.get("name")).collect(Collectors.toList()));
    }

    @Test
    public void setApiWithoutAKeyAnswersFalse() {
        assertEquals(false, Host.call(CHANNEL, "setApi", Map.of()));
    }
}
