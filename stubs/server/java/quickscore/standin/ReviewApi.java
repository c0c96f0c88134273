/*
 * Stand-in server (see StandInServer): good topics, wrong homework, clearance record, error correction, text analysis, links.
 * It reads the papers the practice area keeps in the table "Papers" (PaperId, Uid, Kind, SubjectId, SubjectName,
 * FirstExPoint, SecendExPoint, ChapterID, SpecialName, ThemeIds, Answers, Score, Passed, Time, Reward, Consume,
 * Submitted) and keeps each member's good-topic notepad as a "Notes" list of ThemeIds on the member's record.
 */
package quickscore.standin;

import static quickscore.standin.StartApi.number;
import static quickscore.standin.StartApi.page;
import static quickscore.standin.StartApi.pick;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReviewApi {

    static final String[] SUBJECT = {"SubjectId", "SubjectName"};
    /** Beans a member whose role isn't a teacher's (10010, 10012) pays: more like this, and a theme's links. */
    static final int MORE_BEANS = 1;
    static final int LINK_BEANS = 5;
    /** GetConsumeHistory's TGType: the popup's row 0 and row 1. */
    static final String[] CLEARANCE_KINDS = {"考点通关", "同步通关"};

    static void register(StandInServer server) {
        Store store = server.store();

        // the good-topic notepad: "true" when added, "false" when it is already there
        server.on("GoodThemeNotepad", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("UserID"));
            String themeId = request.get("ThemeId");
            if (member == null || store.find("Themes", "ThemeId", themeId) == null || notes(member).contains(themeId)) {
                return List.of("false");
            }
            notes(member).add(themeId);
            return List.of("true");
        });
        server.on("GoodThemeFirstExPoint", request -> points(noted(store, request.get("Uid"), request.get("SubjectId"), null), "FirstExPoint"));
        server.on("GetGoodThemeList", request -> {
            List<Map<String, Object>> themes = noted(store, request.get("Uid"), request.get("SubjectId"), request.get("FirstExPoint"));
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> theme : page(themes, request)) {
                details.add(detail(theme, String.valueOf(theme.get("SecendExPoint")), ""));
            }
            return details;
        });

        // more like this: the other themes of the same points, handed out as a paper of its own
        server.on("GivingTopPriority", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("UserID"));
            Map<String, Object> theme = store.find("Themes", "ThemeId", request.get("ThemeId"));
            if (member == null || theme == null) {
                return List.of();
            }
            List<Map<String, Object>> themes = new ArrayList<>();
            List<Map<String, Object>> similar = new ArrayList<>();
            for (Map<String, Object> other : store.table("Themes")) {
                if (other != theme && same(other, theme, "SubjectId") && same(other, theme, "FirstExPoint")
                        && same(other, theme, "SecendExPoint")) {
                    themes.add(other);
                    similar.add(detail(other, String.valueOf(theme.get("SecendExPoint")), ""));
                }
            }
            if (similar.isEmpty() || !pay(member, MORE_BEANS)) {
                return List.of();
            }
            Map<String, Object> paper = PracticeApi.newPaper(store, member, "举一反三", String.valueOf(theme.get("SubjectId")), themes);
            paper.put("Consume", PracticeApi.teacher(member) ? "0" : String.valueOf(MORE_BEANS));
            return similar;
        });

        // error correction: the types, and a member's report on a theme
        server.on("GetQuestionType", request -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> type : store.table("QuestionTypes")) {
                types.add(pick(type, "ID", "ErrorThemeType"));
            }
            return types;
        });
        server.on("SendQuestion", request -> {
            String content = request.get("ErrorContent");
            if (store.find("Members", "StuId", request.get("UserID")) == null
                    || store.find("Themes", "ThemeId", request.get("ThemeId")) == null
                    || store.find("QuestionTypes", "ID", request.get("QuestionType")) == null
                    || content == null || content.trim().isEmpty()) {
                return List.of("false");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("ID", store.nextId());
            report.put("UserID", request.get("UserID"));
            report.put("ThemeId", request.get("ThemeId"));
            report.put("QuestionType", request.get("QuestionType"));
            report.put("ErrorContent", content.trim());
            report.put("Time", LocalDate.now().toString());
            store.table("Corrections").add(report);
            return List.of("true");
        });

        // the text analysis travels as the Remark of a HistoryDetail
        server.on("TextAnalytical", request -> {
            Map<String, Object> theme = store.find("Themes", "ThemeId", request.get("ThemeId"));
            if (theme == null) {
                return List.of();
            }
            Map<String, Object> detail = detail(theme, "", "");
            detail.put("Remark", theme.get("Analysis") == null ? "" : String.valueOf(theme.get("Analysis")));
            return List.of(detail);
        });

        // the links of the theme's first point, paged; a pupil pays for a point's links once
        server.on("ExPointLink", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("UserID"));
            Map<String, Object> theme = store.find("Themes", "ThemeId", request.get("ThemeId"));
            if (member == null || theme == null) {
                return List.of();
            }
            List<Map<String, Object>> links = new ArrayList<>();
            for (Map<String, Object> link : store.table("Links")) {
                if (same(link, theme, "FirstExPoint")) {
                    links.add(pick(link, "Title", "Remark"));
                }
            }
            links = page(links, request);
            Object point = theme.get("FirstExPoint");
            @SuppressWarnings("unchecked")
            Set<Object> paid = (Set<Object>) member.computeIfAbsent("LinkPoints", key -> new HashSet<>());
            if (links.isEmpty() || !paid.contains(point) && !pay(member, LINK_BEANS)) {
                return List.of();
            }
            paid.add(point);
            return links;
        });

        // wrong homework: the themes the member answered wrongly in submitted papers
        server.on("ErrorSubject", request -> {
            List<Map<String, Object>> subjects = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Wrong wrong : wrong(store, request.get("UserID"))) {
                Object id = wrong.theme.get("SubjectId");
                Map<String, Object> subject = store.find("Subjects", "SubjectId", String.valueOf(id));
                if (subject != null && !seen.contains(id)) {
                    seen.add(id);
                    subjects.add(pick(subject, SUBJECT));
                }
            }
            return subjects;
        });
        server.on("ErrorFirstExPoint", request -> points(wrongThemes(store, request, null), "FirstExPoint"));
        server.on("ErrorSecendExPoint", request -> points(wrongThemes(store, request, request.get("FirstExPoint")), "SecendExPoint"));
        server.on("ErrorThemeList", request -> {
            List<Map<String, Object>> details = new ArrayList<>();
            for (Wrong wrong : wrong(store, request.get("UserID"), request.get("StartTimer"), request.get("EndTimer"))) {
                if (same(wrong.theme, request.get("SubjectId"), "SubjectId") && same(wrong.theme, request.get("FirstExPoint"), "FirstExPoint")
                        && same(wrong.theme, request.get("SecendExPoint"), "SecendExPoint")) {
                    details.add(detail(wrong.theme, String.valueOf(wrong.paper.get("SpecialName")), wrong.answer));
                }
            }
            return details;
        });

        // the clearance record: the member's submitted papers of one kind, latest first, paged
        server.on("GetConsumeHistory", request -> {
            int type = number(request.get("TGType"));
            String subjectName = request.get("SubjectName");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> paper : submitted(store, request.get("UserID"))) {
                if (type >= 0 && type < CLEARANCE_KINDS.length && CLEARANCE_KINDS[type].equals(paper.get("Kind"))
                        && (subjectName == null || subjectName.isEmpty() || subjectName.equals(paper.get("SubjectName")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("TGSequence", paper.get("PaperId"));
                    row.put("TGSubject", paper.get("SubjectName"));
                    row.put("TGSpecialName", paper.get("SpecialName"));
                    row.put("TGUserId", paper.get("Uid"));
                    row.put("TGTime", paper.get("Time"));
                    row.put("TGIsPass", paper.get("Passed"));
                    row.put("Reward", paper.get("Reward"));
                    row.put("Consume", paper.get("Consume"));
                    row.put("TGType", String.valueOf(type));
                    rows.add(pick(row, row.keySet().toArray(new String[0])));
                }
            }
            return Map.of("Ds", page(rows, request));
        });
        server.on("GetConsumeHistoryTheme", request -> {
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> paper : submitted(store, request.get("UserID"))) {
                if (String.valueOf(paper.get("PaperId")).equals(request.get("paperID"))) {
                    for (Object id : (List<?>) paper.get("ThemeIds")) {
                        Map<String, Object> theme = store.find("Themes", "ThemeId", String.valueOf(id));
                        if (theme != null) {
                            details.add(detail(theme, String.valueOf(paper.get("SpecialName")), answer(paper, id)));
                        }
                    }
                }
            }
            return details;
        });
    }

    /** One wrongly answered theme: the latest paper it was answered wrongly in, and that answer. */
    static class Wrong {
        final Map<String, Object> theme;
        final Map<String, Object> paper;
        final String answer;

        Wrong(Map<String, Object> theme, Map<String, Object> paper, String answer) {
            this.theme = theme;
            this.paper = paper;
            this.answer = answer;
        }
    }

    static List<Wrong> wrong(Store store, String uid) {
        return wrong(store, uid, "0000-00-00", "9999-99-99");
    }

    /**
     * Each theme the member answered wrongly (or left blank) in a submitted paper of the days from start to end
     * (yyyy-MM-dd, both included), once, from the latest such paper.
     */
    static List<Wrong> wrong(Store store, String uid, String start, String end) {
        List<Wrong> wrong = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> paper : submitted(store, uid)) {
            String day = String.valueOf(paper.get("Time")).substring(0, 10);
            if (start == null || end == null || day.compareTo(start) < 0 || day.compareTo(end) > 0) {
                continue;
            }
            for (Object id : (List<?>) paper.get("ThemeIds")) {
                Map<String, Object> theme = store.find("Themes", "ThemeId", String.valueOf(id));
                String answer = answer(paper, id);
                if (theme != null && !seen.contains(String.valueOf(id))
                        && !answer.trim().equalsIgnoreCase(String.valueOf(theme.get("ThemeAnswer")).trim())) {
                    seen.add(String.valueOf(id));
                    wrong.add(new Wrong(theme, paper, answer));
                }
            }
        }
        return wrong;
    }

    private static List<Map<String, Object>> wrongThemes(Store store, StandInServer.Request request, String firstExPoint) {
        List<Map<String, Object>> themes = new ArrayList<>();
        for (Wrong wrong : wrong(store, request.get("UserID"))) {
            if (same(wrong.theme, request.get("SubjectId"), "SubjectId")
                    && (firstExPoint == null || same(wrong.theme, firstExPoint, "FirstExPoint"))) {
                themes.add(wrong.theme);
            }
        }
        return themes;
    }

    /** The member's submitted papers, latest first. */
    static List<Map<String, Object>> submitted(Store store, String uid) {
        List<Map<String, Object>> papers = new ArrayList<>();
        for (Map<String, Object> paper : store.table("Papers")) {
            if (String.valueOf(paper.get("Uid")).equals(uid) && Boolean.TRUE.equals(paper.get("Submitted"))) {
                papers.add(paper);
            }
        }
        papers.sort(Comparator.comparing((Map<String, Object> p) -> String.valueOf(p.get("Time"))).reversed());
        return papers;
    }

    private static String answer(Map<String, Object> paper, Object themeId) {
        Object answers = paper.get("Answers");
        Object answer = answers instanceof Map ? ((Map<?, ?>) answers).get(String.valueOf(themeId)) : null;
        return answer == null ? "" : String.valueOf(answer);
    }

    @SuppressWarnings("unchecked")
    static List<String> notes(Map<String, Object> member) {
        return (List<String>) member.computeIfAbsent("Notes", k -> new ArrayList<String>());
    }

    /** The member's noted themes of a subject (and first point, unless null), in the order noted. */
    private static List<Map<String, Object>> noted(Store store, String uid, String subjectId, String firstExPoint) {
        Map<String, Object> member = store.find("Members", "StuId", uid);
        List<Map<String, Object>> themes = new ArrayList<>();
        if (member != null) {
            for (String id : notes(member)) {
                Map<String, Object> theme = store.find("Themes", "ThemeId", id);
                if (theme != null && same(theme, subjectId, "SubjectId") && (firstExPoint == null || same(theme, firstExPoint, "FirstExPoint"))) {
                    themes.add(theme);
                }
            }
        }
        return themes;
    }

    /** The distinct values of a point key, in order. */
    private static List<String> points(List<Map<String, Object>> themes, String key) {
        List<String> points = new ArrayList<>();
        for (Map<String, Object> theme : themes) {
            String point = String.valueOf(theme.get(key));
            if (!points.contains(point)) {
                points.add(point);
            }
        }
        return points;
    }

    /** A theme as a HistoryDetail (or ProblemBean): the paper's special name and the member's answer as Degree. */
    static Map<String, Object> detail(Map<String, Object> theme, String specialName, String answer) {
        Map<String, Object> record = new LinkedHashMap<>(theme);
        record.put("SpecialName", specialName);
        record.put("Degree", answer);
        if (!"0".equals(String.valueOf(theme.get("IsVideo")).trim()) && theme.get("Source") == null) {
            record.put("Source", "Video/" + theme.get("ThemeId") + ".flv");
        }
        // the app's HistoryDetail holds the keys of ProblemBean
        return pick(record, PracticeApi.THEME);
    }

    /** Teachers pay nothing; anyone else pays from GoldScore, and is refused with too few beans. */
    private static boolean pay(Map<String, Object> member, int beans) {
        if (!PracticeApi.canPay(member, beans)) {
            return false;
        }
        PracticeApi.pay(member, beans);
        return true;
    }

    private static boolean same(Map<String, Object> record, Map<String, Object> other, String key) {
        return same(record, other.get(key) == null ? null : String.valueOf(other.get(key)), key);
    }

    private static boolean same(Map<String, Object> record, String value, String key) {
        return value != null && value.equals(String.valueOf(record.get(key)));
    }
}
