/*
 * Stand-in server (see StandInServer): accounts, class settings, daily sign-in and task, friends.
 */
package quickscore.standin;

import static quickscore.standin.StartApi.MEMBER;
import static quickscore.standin.StartApi.number;
import static quickscore.standin.StartApi.pick;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers on the StandInServer that read and change the records in its Store's Members,
 * Schools, Grades and Classes tables. Each handler answers with a list of maps trimmed to one key
 * set (MEMBER, SCHOOL or GRADE) or with a single State map. Login and MobileLogin give an empty
 * list when no member matches or the password differs. Register refuses a blank or taken id and
 * fills every MEMBER key with "" before setting the starting values. UserSign adds SIGN_IN_BEANS
 * to GoldScore once per server date, recorded in SignDate. AddFriends puts each member's StuId
 * into the other's Friends list without duplicates.
 */
class AccountApi {

    static final String[] SCHOOL = {"RegisterTimer", "SchoolName", "Description", "SchoolAddr", "SchoolId", "SchoolMng"};
    static final String[] GRADE = {"GradeId", "GradeName"};
    /** Beans a member gets for the first sign-in of a day. */
    static final int SIGN_IN_BEANS = 5;

    static void register(StandInServer server) {
        Store store = server.store();
        server.on("Login", request -> login(store.find("Members", "StuId", request.get("UserID")), request));
        server.on("MobileLogin", request -> login(store.find("Members", "Mobile", request.get("Mobile")), request));
        server.on("Register", request -> {
            String id = request.get("UserID");
            if (id == null || id.isEmpty() || store.find("Members", "StuId", id) != null) {
                return state("false");
            }
            Map<String, Object> member = new LinkedHashMap<>();
            for (String key : MEMBER) {
                member.put(key, "");
            }
            member.put("StuId", id);
            member.put("Password", request.get("password"));
            member.put("GradeRank", request.get("GradeRank"));
            member.put("AcadermicYear", request.get("AcadermicYear"));
            member.put("GoldScore", "0");
            member.put("MedalCount", "0");
            member.put("RoleId", "1");
            member.put("Kind", "pupil");
            member.put("Friends", new ArrayList<>());
            store.table("Members").add(member);
            return state("True");
        });
        server.on("GetUser", request -> list(store.find("Members", "StuId", request.get("Uid")), MEMBER));
        server.on("GetRole", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            return member == null ? List.of() : List.of(Map.of("RoleId", member.get("RoleId")));
        });
        server.on("GetSchool", request -> list(store.find("Schools", "SchoolId", request.get("SchoolID")), SCHOOL));
        server.on("GetSchoolByName", request -> {
            String name = request.get("SchoolName");
            List<Map<String, Object>> schools = new ArrayList<>();
            for (Map<String, Object> school : store.table("Schools")) {
                if (name != null && !name.trim().isEmpty() && String.valueOf(school.get("SchoolName")).contains(name.trim())) {
                    schools.add(pick(school, SCHOOL));
                }
            }
            return schools;
        });
        server.on("GetGradeBySchoolID", request -> where(store.table("Grades"), "SchoolId", request.get("SchoolId")));
        server.on("GetClassBySchoolID", request -> {
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> clazz : store.table("Classes")) {
                if (clazz.get("SchoolId").equals(request.get("SchoolId")) && clazz.get("Grade").equals(request.get("GradeName"))) {
                    classes.add(pick(clazz, GRADE));
                }
            }
            return classes;
        });
        server.on("GetGradeInfoByID", request -> list(store.find("Classes", "GradeId", request.get("GradeID")), GRADE));
        server.on("ValMobile", request -> state(store.find("Members", "Mobile", request.get("Mobile")) == null ? "true" : "false"));
        server.on("SubmitUserInfo", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            Map<String, Object> clazz = null;
            for (Map<String, Object> c : store.table("Classes")) {
                if (c.get("SchoolId").equals(request.get("SchoolId")) && c.get("Grade").equals(request.get("GradeName"))
                        && c.get("GradeName").equals(request.get("ClassName"))) {
                    clazz = c;
                }
            }
            if (member == null || clazz == null) {
                return state("false");
            }
            member.put("SchoolId", clazz.get("SchoolId"));
            member.put("GradeId", clazz.get("GradeId"));
            member.put("GradeRank", request.get("GradeRank"));
            member.put("StuName", request.get("UserName"));
            member.put("Mobile", request.get("Mobile"));
            member.put("Area", request.get("Area"));
            member.put("City", request.get("City"));
            member.put("District", request.get("District"));
            return state("true");
        });
        server.on("UserSign", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            String today = LocalDate.now().toString();
            if (member == null || today.equals(member.get("SignDate"))) {
                return List.of("0");
            }
            member.put("SignDate", today);
            member.put("GoldScore", String.valueOf(number(member.get("GoldScore")) + SIGN_IN_BEANS));
            return List.of(String.valueOf(SIGN_IN_BEANS));
        });
        // the daily task stays open until the member hands today's task in (SubmitTaskAnswer)
        server.on("GetIsTask", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            return state(member != null && !LocalDate.now().toString().equals(member.get("TaskDate")) ? "True" : "false");
        });
        server.on("AddFriends", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            Map<String, Object> friend = store.find("Members", "StuId", request.get("FriendID"));
            if (member == null || friend == null || member == friend) {
                return List.of("false");
            }
            befriend(member, friend);
            befriend(friend, member);
            return List.of("true");
        });
    }

    private static Object login(Map<String, Object> member, StandInServer.Request request) {
        if (member == null || !String.valueOf(member.get("Password")).equals(request.get("password"))) {
            return List.of();
        }
        return List.of(pick(member, MEMBER));
    }

    @SuppressWarnings("unchecked")
    private static void befriend(Map<String, Object> member, Map<String, Object> friend) {
        List<Object> friends = (List<Object>) member.computeIfAbsent("Friends", k -> new ArrayList<>());
        if (!friends.contains(friend.get("StuId"))) {
            friends.add(friend.get("StuId"));
        }
    }

    /** A ResponseBean: State is "True" or "false" as each caller compares it. */
    static Map<String, Object> state(String state) {
        return Map.of("State", state);
    }

    static List<Map<String, Object>> list(Map<String, Object> record, String... keys) {
        return record == null ? List.of() : List.of(pick(record, keys));
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> table, String key, String value) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> record : table) {
            if (String.valueOf(record.get(key)).equals(value)) {
                result.add(pick(record, GRADE));
            }
        }
        return result;
    }
}
