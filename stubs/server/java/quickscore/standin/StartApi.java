/*
 * Stand-in server (see StandInServer): what the start screens ask.
 */
package quickscore.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartApi {

    /** The keys of the app's MemberBean. */
    static final String[] MEMBER = {"StuId", "StuName", "NetName", "Sex", "Birthday", "Mobile", "GradeRank",
        "AcadermicYear", "SchoolId", "GradeId", "GoldScore", "MedalCount", "ImageUrl"};

    static void register(StandInServer server) {
        Store store = server.store();
        // the version of the app the server offers for download
        server.on("GetVersionName", request -> List.of(store.value("VersionName")));
        // pupils by medals, then beans
        server.on("GetUsersRanking", request -> {
            List<Map<String, Object>> pupils = new ArrayList<>();
            for (Map<String, Object> member : store.table("Members")) {
                if (!"teacher".equals(member.get("Kind"))) {
                    pupils.add(member);
                }
            }
            pupils.sort(Comparator.comparingInt((Map<String, Object> m) -> number(m.get("MedalCount")))
                    .thenComparingInt(m -> number(m.get("GoldScore"))));
            Collections.reverse(pupils);
            List<Map<String, Object>> ranking = new ArrayList<>();
            for (Map<String, Object> member : pupils.subList(0, Math.min(10, pupils.size()))) {
                ranking.add(pick(member, MEMBER));
            }
            return ranking;
        });
    }

    /** Only the keys a bean holds: the app's Jackson fails on any other. */
    static Map<String, Object> pick(Map<String, Object> record, String... keys) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String key : keys) {
            Object value = record.get(key);
            reply.put(key, value == null ? "" : String.valueOf(value));
        }
        return reply;
    }

    static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of page PageIndex (from 0) of PageSize rows (10 when not given). */
    static <T> List<T> page(List<T> rows, StandInServer.Request request) {
        int size = request.get("PageSize") == null ? 10 : Math.max(1, number(request.get("PageSize")));
        int from = Math.max(0, number(request.get("PageIndex"))) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
