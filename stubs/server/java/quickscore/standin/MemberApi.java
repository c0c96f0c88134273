/*
 * Stand-in server (see StandInServer): profile, head icon, version update download, top-up cards.
 */
package quickscore.standin;

import static quickscore.standin.AccountApi.state;
import static quickscore.standin.StartApi.number;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MemberApi {

    /** Beans a member gets for the first profile he saves. */
    static final int PROFILE_BEANS = 10;

    static void register(StandInServer server) {
        Store store = server.store();
        // "state|points": the class must exist in the member's (or the picked) school
        server.on("UpdateUserInfo", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            if (member == null) {
                return List.of("false|0");
            }
            String schoolId = request.get("SchoolID") != null ? request.get("SchoolID") : String.valueOf(member.get("SchoolId"));
            if (request.get("GradeName") != null && request.get("ClassName") != null) {
                Map<String, Object> clazz = null;
                for (Map<String, Object> c : store.table("Classes")) {
                    if (c.get("SchoolId").equals(schoolId) && c.get("Grade").equals(request.get("GradeName"))
                            && c.get("GradeName").equals(request.get("GradeName") + request.get("ClassName"))) {
                        clazz = c;
                    }
                }
                if (clazz == null) {
                    return List.of("false|0");
                }
                member.put("SchoolId", schoolId);
                member.put("GradeId", clazz.get("GradeId"));
            }
            String[][] fields = {{"NickName", "NetName"}, {"StuName", "StuName"}, {"MobileNum", "Mobile"},
                {"AcadermicYear", "AcadermicYear"}, {"Sex", "Sex"}, {"Birthday", "Birthday"}};
            for (String[] field : fields) {
                if (request.get(field[0]) != null) {
                    member.put(field[1], request.get(field[0]));
                }
            }
            int points = 0;
            if (member.put("ProfileSaved", "1") == null) {
                points = PROFILE_BEANS;
                member.put("GoldScore", String.valueOf(number(member.get("GoldScore")) + points));
            }
            return List.of("true|" + points);
        });
        // the class parts, such as "(3)班", of the classes of a grade name such as "初一"
        server.on("GetClassByGradeName", request -> {
            List<String> classes = new ArrayList<>();
            for (Map<String, Object> clazz : store.table("Classes")) {
                String name = String.valueOf(clazz.get("GradeName"));
                String grade = String.valueOf(clazz.get("Grade"));
                if (grade.equals(request.get("GradeName")) && name.startsWith(grade)
                        && !classes.contains(name.substring(grade.length()))) {
                    classes.add(name.substring(grade.length()));
                }
            }
            return classes;
        });
        // multipart upload: the picture becomes the member's ImageUrl and is served back under it
        server.on("AndroidUpdateImage", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            if (member == null || request.files.isEmpty()) {
                return state("false");
            }
            Map.Entry<String, byte[]> picture = request.files.entrySet().iterator().next();
            String name = picture.getKey();
            String url = "UserImages/" + member.get("StuId") + "_" + store.nextId()
                    + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            store.putFile("/" + url, picture.getValue());
            member.put("ImageUrl", url);
            return state("True");
        });
        // Cards are billing: only the cards a test put into the table "Cards"
        // (CardID, CardPwd, Beans) exist, and each recharges once.
        // CardExist: "0" no such card (or a wrong password), "1" used, else the beans it holds.
        server.on("CardExist", request -> {
            Map<String, Object> card = card(store, request);
            if (card == null) {
                return List.of("0");
            }
            return List.of(card.get("Used") != null ? "1" : String.valueOf(card.get("Beans")));
        });
        // CardRecharge: "2" recharged, "3" failed
        server.on("CardRecharge", request -> {
            Map<String, Object> card = card(store, request);
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            if (card == null || member == null || card.get("Used") != null) {
                return List.of("3");
            }
            card.put("Used", member.get("StuId"));
            member.put("GoldScore", String.valueOf(number(member.get("GoldScore")) + number(card.get("Beans"))));
            return List.of("2");
        });
    }

    private static Map<String, Object> card(Store store, StandInServer.Request request) {
        Map<String, Object> card = store.find("Cards", "CardID", request.get("CardID"));
        return card != null && String.valueOf(card.get("CardPwd")).equals(request.get("CardPwd")) ? card : null;
    }
}
