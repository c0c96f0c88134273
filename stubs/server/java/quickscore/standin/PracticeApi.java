/*
 * Stand-in server (see StandInServer): papers, answering and marking, friends PK, daily task.
 *
 * Every paper is one record of the table "Papers": PaperId, Uid, Kind (考点通关, 同步通关, 好友PK,
 * 每日任务, 举一反三), SubjectId, SubjectName, FirstExPoint, SecendExPoint, ChapterID, SpecialName,
 * ThemeIds (in order), Size (themes of the paper as drawn; a revival adds themes, not size),
 * Answers (ThemeId -> answer), Score, Passed ("1"/"0"), Time, Reward, Medals, Consume, Submitted.
 * A PK paper adds Inviter, Invited (StuIds), PKTime, Results (StuId -> Answers, Score, Passed, Seconds,
 * Time, Reward), WinUserId and EndTime once everyone has answered.
 */
package quickscore.standin;

import static quickscore.standin.StartApi.MEMBER;
import static quickscore.standin.StartApi.number;
import static quickscore.standin.StartApi.pick;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handlers on the StandInServer keep each paper as a mutable record in the Store's Papers table
 * and change it in place. CreatePaper and CreateSynchPaper answer "" when canPay refuses.
 * Otherwise they build a paper from the first PAPER_SIZE matching themes, drop it again once the
 * member already has LEVELS passed papers on that point, and charge the beans through pay. mark
 * scores the right answers against Size, so 7 right of 10 gives 70. A PK ends once the inviter and
 * every invited member have results; the highest score wins, and a tie goes to fewer Seconds.
 * GetTask rotates up to TASK_SIZE themes by the day of the year.
 */
class PracticeApi {

    /** The keys of the app's ProblemBean. */
    static final String[] THEME = {"ThemeId", "ThemeTitle", "ThemeContent", "VersionId", "SubjectId", "GradeName",
        "TestpaperRank", "GradeRank", "TermId", "SpecialName", "Source", "Provider", "Degree", "FirstTime",
        "UpLoadTime", "ThemeType", "ThemeValues", "ThemeAnswer", "Remark", "ThemeStatus", "IsVideo"};
    /** The keys of the app's PKRecordBean. */
    static final String[] PK_RECORD = {"Paper_Id", "PKTime", "SubjectName", "Originator", "InviterList",
        "IsBattleWeary", "WinUserId", "EndTime"};
    /** Themes a paper holds at most, and the levels of one point (or chapter). */
    static final int PAPER_SIZE = 10;
    static final int LEVELS = 10;
    /** Themes of a daily task. */
    static final int TASK_SIZE = 5;
    /** Beans: a paper or a PK costs 10; a passed level gives 15, the last level 30, a PK all right 15, a task all right 10. */
    static final int PAPER_BEANS = 10;
    static final int LEVEL_BEANS = 15;
    static final int ALL_LEVELS_BEANS = 30;
    static final int PK_BEANS = 15;
    static final int TASK_BEANS = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        Store store = server.store();

        // 考点通关、好友PK、每日任务：the subjects of the member's stage
        server.on("Subject", request -> subjects(store, member(store, request.get("Uid")), false));
        server.on("FirstExPoint", request -> {
            Set<Object> points = new LinkedHashSet<>();
            for (Map<String, Object> theme : pointThemes(store, request.get("SubjectId"), null, null)) {
                points.add(theme.get("FirstExPoint"));
            }
            return points;
        });
        server.on("SecendExPoint", request -> {
            Set<Object> points = new LinkedHashSet<>();
            for (Map<String, Object> theme : pointThemes(store, request.get("SubjectId"), request.get("FirstExPoint"), null)) {
                points.add(theme.get("SecendExPoint"));
            }
            return points;
        });
        // a paper of the point; none once the member has passed all its levels
        server.on("CreatePaper", request -> {
            Map<String, Object> member = member(store, request.get("Uid"));
            List<Map<String, Object>> themes = pointThemes(store, request.get("SubjectId"), request.get("FirstExPoint"),
                    request.get("SecendExPoint"));
            if (member == null || themes.isEmpty()) {
                return List.of();
            }
            if (!canPay(member, PAPER_BEANS)) {
                return List.of("");
            }
            Map<String, Object> paper = newPaper(store, member, "考点通关", request.get("SubjectId"), themes);
            if (passed(store, paper) >= LEVELS) {
                store.table("Papers").remove(paper);
                return List.of();
            }
            paper.put("Consume", String.valueOf(pay(member, PAPER_BEANS)));
            return List.of(paper.get("PaperId"));
        });
        server.on("ThemeList", request -> themes(store, paper(store, request.get("PaperID"), request.get("Uid"))));

        // 同步通关：subjects that have chapters, versions, terms, chapters, papers of a chapter
        server.on("GetSynchSubject", request -> ds(subjects(store, Map.of("GradeRank", request.get("GradeRank")), true)));
        server.on("GetSynchVersion", request -> {
            List<Map<String, Object>> versions = new ArrayList<>();
            for (Object name : (List<?>) store.table("SynchVersions")) {
                versions.add(Map.of("VersionName", name));
            }
            return ds(versions);
        });
        server.on("GetSynchTerm", request -> {
            List<Map<String, Object>> terms = new ArrayList<>();
            for (Object name : (List<?>) store.table("SynchTerms")) {
                terms.add(Map.of("TermName", name));
            }
            return ds(terms);
        });
        server.on("GetSynchFirstDir", request -> ds(chapters(store, request, "0")));
        server.on("GetSynchSecendDir", request -> ds(chapters(store, request, request.get("ParentID"))));
        server.on("CreateSynchPaper", request -> {
            Map<String, Object> member = member(store, request.get("Uid"));
            List<Map<String, Object>> themes = new ArrayList<>();
            for (Map<String, Object> theme : store.table("Themes")) {
                if (String.valueOf(theme.get("ChapterID")).equals(request.get("ChapterID"))
                        && String.valueOf(theme.get("SubjectId")).equals(request.get("SubjectId"))) {
                    themes.add(theme);
                }
            }
            if (member == null || themes.isEmpty()) {
                return List.of();
            }
            if (!canPay(member, PAPER_BEANS)) {
                return List.of("");
            }
            Map<String, Object> paper = newPaper(store, member, "同步通关", request.get("SubjectId"), themes);
            paper.put("ChapterID", request.get("ChapterID"));
            paper.put("SpecialName", request.get("primaryExSpecial"));
            if (passed(store, paper) >= LEVELS) {
                store.table("Papers").remove(paper);
                return List.of();
            }
            paper.put("Consume", String.valueOf(pay(member, PAPER_BEANS)));
            return List.of(paper.get("PaperId"));
        });
        server.on("SynchThemeList", request -> themes(store, paper(store, request.get("PaperID"), request.get("Uid"))));

        // answers of 考点通关 and 同步通关: "score|checkpoint", checkpoint the levels passed on the point
        server.on("SubmitAnswer", request -> List.of(submitLevel(store, request)));
        server.on("SynchSubmitAnswer", request -> List.of(submitLevel(store, request)));
        // 复活: a theme like the given one that the member's open paper lacks
        server.on("GetOneSelf", request -> {
            Map<String, Object> paper = null;
            for (Map<String, Object> p : store.table("Papers")) {
                if (p.get("Uid").equals(request.get("UserID")) && !Boolean.TRUE.equals(p.get("Submitted"))
                        && ids(p).contains(request.get("ThemeId"))) {
                    paper = p;
                }
            }
            Map<String, Object> given = store.find("Themes", "ThemeId", request.get("ThemeId"));
            if (paper == null || given == null) {
                return List.of();
            }
            Map<String, Object> like = null;
            for (String key : new String[] {"SecendExPoint", "FirstExPoint"}) {
                for (Map<String, Object> theme : store.table("Themes")) {
                    if (like == null && !ids(paper).contains(theme.get("ThemeId")) && same(theme, given, "SubjectId")
                            && same(theme, given, "ChapterID") && same(theme, given, key)) {
                        like = theme;
                    }
                }
            }
            if (like == null) {
                return List.of();
            }
            ids(paper).add(String.valueOf(like.get("ThemeId")));
            return List.of(theme(like));
        });

        // 好友PK
        server.on("GetClassUsers", request -> users(store, member(store, request.get("Uid")), true));
        server.on("GetSystemUsers", request -> users(store, member(store, request.get("Uid")), false));
        // the paper CreatePaper made becomes a PK with the chosen friends
        server.on("StartPK", request -> {
            Map<String, Object> paper = paper(store, request.get("PaperID"), request.get("Uid"));
            List<String> invited = new ArrayList<>();
            for (String id : String.valueOf(request.get("FriendIDs")).split(",")) {
                if (store.find("Members", "StuId", id.trim()) != null && !id.trim().equals(request.get("Uid"))
                        && !invited.contains(id.trim())) {
                    invited.add(id.trim());
                }
            }
            if (paper == null || invited.isEmpty()) {
                return List.of();
            }
            paper.put("Kind", "好友PK");
            paper.put("Inviter", request.get("Uid"));
            paper.put("Invited", invited);
            paper.put("PKTime", LocalDateTime.now().format(TIME));
            paper.put("Results", new LinkedHashMap<String, Object>());
            return themes(store, paper);
        });
        server.on("BindPKHistory", request -> {
            String uid = request.get("Uid");
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> paper : store.table("Papers")) {
                if ("好友PK".equals(paper.get("Kind")) && (uid.equals(paper.get("Inviter")) || invited(paper).contains(uid))) {
                    Map<String, Object> record = new LinkedHashMap<>(paper);
                    record.put("Paper_Id", paper.get("PaperId"));
                    record.put("Originator", name(store, String.valueOf(paper.get("Inviter"))));
                    List<String> names = new ArrayList<>();
                    for (String id : invited(paper)) {
                        names.add(name(store, id));
                    }
                    record.put("InviterList", String.join(",", names));
                    record.put("IsBattleWeary", results(paper).containsKey(uid) ? "应战" : "未应战");
                    records.add(pick(record, PK_RECORD));
                }
            }
            return ds(records);
        });
        // an invited member takes up the challenge
        server.on("StartBattleWeary", request -> {
            Map<String, Object> paper = store.find("Papers", "PaperId", request.get("PaperID"));
            Map<String, Object> member = member(store, request.get("Uid"));
            if (paper == null || member == null || !invited(paper).contains(request.get("Uid"))
                    || results(paper).containsKey(request.get("Uid")) || !canPay(member, PAPER_BEANS)) {
                return List.of();
            }
            pay(member, PAPER_BEANS);
            return themes(store, paper);
        });
        // answers of a PK with the seconds taken: the score; a full score wins beans
        server.on("SubmitPKAnswer", request -> {
            String uid = request.get("Uid");
            Map<String, Object> paper = store.find("Papers", "PaperId", request.get("PaperID"));
            Map<String, Object> member = member(store, uid);
            if (paper == null || member == null || !(uid.equals(paper.get("Inviter")) || invited(paper).contains(uid))
                    || results(paper).containsKey(uid)) {
                return List.of();
            }
            Map<String, Object> result = new LinkedHashMap<>();
            int score = mark(store, paper, request.get("ThemeAnswer"), result);
            result.put("Seconds", String.valueOf(number(request.get("SubmitTimer"))));
            results(paper).put(uid, result);
            if (uid.equals(paper.get("Inviter"))) {
                paper.putAll(result);
                paper.put("Submitted", true);
            }
            if (score == 100) {
                reward(member, PK_BEANS, 0);
                result.put("Reward", String.valueOf(PK_BEANS));
            }
            if (results(paper).size() == invited(paper).size() + 1) {
                String winner = null;
                for (Map.Entry<String, Object> entry : results(paper).entrySet()) {
                    Map<?, ?> r = (Map<?, ?>) entry.getValue();
                    Map<?, ?> best = winner == null ? null : (Map<?, ?>) results(paper).get(winner);
                    if (best == null || number(r.get("Score")) > number(best.get("Score"))
                            || number(r.get("Score")) == number(best.get("Score")) && number(r.get("Seconds")) < number(best.get("Seconds"))) {
                        winner = entry.getKey();
                    }
                }
                paper.put("WinUserId", winner);
                paper.put("EndTime", result.get("Time"));
            }
            return List.of(String.valueOf(score));
        });

        // 每日任务: the day's themes of the subject until today's task is handed in
        server.on("GetTask", request -> {
            Map<String, Object> member = member(store, request.get("Uid"));
            List<Map<String, Object>> themes = pointThemes(store, request.get("SubjectId"), null, null);
            if (member == null || themes.isEmpty() || LocalDate.now().toString().equals(member.get("TaskDate"))) {
                return List.of();
            }
            List<Map<String, Object>> today = new ArrayList<>();
            for (int i = 0; i < Math.min(TASK_SIZE, themes.size()); i++) {
                today.add(themes.get((LocalDate.now().getDayOfYear() + i) % themes.size()));
            }
            today.sort(java.util.Comparator.comparingInt(themes::indexOf));
            return themes(store, newPaper(store, member, "每日任务", request.get("SubjectId"), today));
        });
        server.on("SubmitTaskAnswer", request -> {
            Map<String, Object> member = member(store, request.get("Uid"));
            Map<String, Object> paper = open(store, request.get("Uid"), "每日任务");
            if (member == null || paper == null) {
                return List.of();
            }
            int score = mark(store, paper, request.get("ThemeAnswer"), paper);
            paper.put("Submitted", true);
            member.put("TaskDate", LocalDate.now().toString());
            int beans = score == 100 ? TASK_BEANS : 0;
            reward(member, beans, 0);
            paper.put("Reward", String.valueOf(beans));
            return List.of(String.valueOf(beans));
        });

        // 举一反三: the answers of the similar themes GivingTopPriority gave
        server.on("GivingTopSubmit", request -> {
            // the 举一反三 paper GivingTopPriority handed out (and took the bean for)
            Map<String, Object> paper = open(store, request.get("UserID"), "举一反三");
            if (paper == null) {
                return AccountApi.state("false");
            }
            mark(store, paper, request.get("ThemeAnswer"), paper);
            paper.put("Submitted", true);
            return AccountApi.state("true");
        });
    }

    static Map<String, Object> member(Store store, String uid) {
        return store.find("Members", "StuId", uid);
    }

    /** A theme as the app's ProblemBean holds it; SpecialName is its second point. */
    static Map<String, Object> theme(Map<String, Object> record) {
        Map<String, Object> theme = pick(record, THEME);
        theme.put("SpecialName", String.valueOf(record.get("SecendExPoint")));
        return theme;
    }

    /** The knowledge-point themes (not the class-synchronised ones) of a subject and, if given, points. */
    static List<Map<String, Object>> pointThemes(Store store, String subjectId, String first, String second) {
        List<Map<String, Object>> themes = new ArrayList<>();
        for (Map<String, Object> theme : store.table("Themes")) {
            if (theme.get("ChapterID") == null && String.valueOf(theme.get("SubjectId")).equals(subjectId)
                    && (first == null || first.equals(theme.get("FirstExPoint")))
                    && (second == null || second.equals(theme.get("SecendExPoint")))) {
                themes.add(theme);
            }
        }
        return themes;
    }

    /** Subjects of the member's stage; for synchronised papers only those with chapters. */
    private static List<Map<String, Object>> subjects(Store store, Map<String, Object> member, boolean withChapters) {
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (Map<String, Object> subject : store.table("Subjects")) {
            if (member != null && String.valueOf(subject.get("GradeRanks")).contains(String.valueOf(member.get("GradeRank")))
                    && (!withChapters || store.find("Chapters", "SubjectName", String.valueOf(subject.get("SubjectName"))) != null)) {
                subjects.add(pick(subject, "SubjectId", "SubjectName"));
            }
        }
        return subjects;
    }

    private static List<Map<String, Object>> chapters(Store store, StandInServer.Request request, String parent) {
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (Map<String, Object> chapter : store.table("Chapters")) {
            boolean match = String.valueOf(parent).equals(chapter.get("ParentID"));
            for (String key : new String[] {"VersionName", "SubjectName", "TermName", "GradeName"}) {
                match &= String.valueOf(chapter.get(key)).equals(request.get(key));
            }
            if (match) {
                chapters.add(pick(chapter, "ID", "ChapterTitle", "ParentID"));
            }
        }
        return chapters;
    }

    /** The answers of the *Result beans: {"Ds": [...]}. */
    private static Map<String, Object> ds(List<Map<String, Object>> list) {
        return Map.of("Ds", list);
    }

    static Map<String, Object> newPaper(Store store, Map<String, Object> member, String kind, String subjectId,
            List<Map<String, Object>> themes) {
        Map<String, Object> subject = store.find("Subjects", "SubjectId", subjectId);
        Map<String, Object> first = themes.get(0);
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> theme : themes.subList(0, Math.min(PAPER_SIZE, themes.size()))) {
            ids.add(String.valueOf(theme.get("ThemeId")));
        }
        Map<String, Object> paper = new LinkedHashMap<>();
        paper.put("PaperId", store.nextId());
        paper.put("Uid", member.get("StuId"));
        paper.put("Kind", kind);
        paper.put("SubjectId", subjectId);
        paper.put("SubjectName", subject == null ? "" : subject.get("SubjectName"));
        paper.put("FirstExPoint", first.get("FirstExPoint"));
        paper.put("SecendExPoint", first.get("SecendExPoint"));
        paper.put("ChapterID", "");
        paper.put("SpecialName", first.get("SecendExPoint"));
        paper.put("ThemeIds", ids);
        paper.put("Size", String.valueOf(ids.size()));
        paper.put("Answers", new LinkedHashMap<String, Object>());
        paper.put("Score", "0");
        paper.put("Passed", "0");
        paper.put("Time", "");
        paper.put("Reward", "0");
        paper.put("Medals", "0");
        paper.put("Consume", "0");
        paper.put("Submitted", false);
        store.table("Papers").add(paper);
        return paper;
    }

    /** The paper if it is the member's, else null. */
    private static Map<String, Object> paper(Store store, String paperId, String uid) {
        Map<String, Object> paper = store.find("Papers", "PaperId", paperId);
        return paper != null && paper.get("Uid").equals(uid) ? paper : null;
    }

    /** The member's latest paper of the kind not yet handed in. */
    private static Map<String, Object> open(Store store, String uid, String kind) {
        Map<String, Object> open = null;
        for (Map<String, Object> paper : store.table("Papers")) {
            if (paper.get("Uid").equals(uid) && kind.equals(paper.get("Kind")) && !Boolean.TRUE.equals(paper.get("Submitted"))) {
                open = paper;
            }
        }
        return open;
    }

    private static List<Map<String, Object>> themes(Store store, Map<String, Object> paper) {
        List<Map<String, Object>> themes = new ArrayList<>();
        if (paper != null) {
            for (String id : ids(paper)) {
                themes.add(theme(store.find("Themes", "ThemeId", id)));
            }
        }
        return themes;
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Map<String, Object> paper) {
        return (List<String>) paper.get("ThemeIds");
    }

    @SuppressWarnings("unchecked")
    private static List<String> invited(Map<String, Object> paper) {
        return paper.get("Invited") == null ? List.of() : (List<String>) paper.get("Invited");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> results(Map<String, Object> paper) {
        return paper.get("Results") == null ? Map.of() : (Map<String, Object>) paper.get("Results");
    }

    private static boolean same(Map<String, Object> a, Map<String, Object> b, String key) {
        return String.valueOf(a.get(key)).equals(String.valueOf(b.get(key)));
    }

    /**
     * Marks "themeId:answer,themeId:answer" against the paper's themes, as ProblemActivity does: an
     * answer is right when it equals ThemeAnswer ignoring case. The score is the right answers'
     * share of the paper's size, at most 100. Answers, Score, Passed and Time go into the target.
     */
    static int mark(Store store, Map<String, Object> paper, String themeAnswer, Map<String, Object> target) {
        Map<String, Object> answers = new LinkedHashMap<>();
        int right = 0;
        for (String pair : String.valueOf(themeAnswer).split(",")) {
            int colon = pair.indexOf(':');
            String id = colon < 0 ? pair.trim() : pair.substring(0, colon).trim();
            Map<String, Object> theme = store.find("Themes", "ThemeId", id);
            if (colon < 0 || theme == null || !ids(paper).contains(id) || answers.containsKey(id)) {
                continue;
            }
            String answer = pair.substring(colon + 1).trim();
            answers.put(id, answer);
            if (answer.equalsIgnoreCase(String.valueOf(theme.get("ThemeAnswer")).trim())) {
                right++;
            }
        }
        int score = Math.min(100, right * 100 / Math.max(1, number(paper.get("Size"))));
        target.put("Answers", answers);
        target.put("Score", String.valueOf(score));
        target.put("Passed", score == 100 ? "1" : "0");
        target.put("Time", LocalDateTime.now().format(TIME));
        return score;
    }

    /** Levels the paper's member has passed on its point (or chapter) in papers of its kind. */
    private static int passed(Store store, Map<String, Object> paper) {
        int passed = 0;
        for (Map<String, Object> p : store.table("Papers")) {
            if ("1".equals(p.get("Passed")) && same(p, paper, "Uid") && same(p, paper, "Kind") && same(p, paper, "SubjectId")
                    && same(p, paper, "ChapterID") && same(p, paper, "FirstExPoint") && same(p, paper, "SecendExPoint")) {
                passed++;
            }
        }
        return passed;
    }

    /** A level handed in: 15 beans and as many medals as the level's number, the last level 30 beans and 10 medals. */
    private static String submitLevel(Store store, StandInServer.Request request) {
        Map<String, Object> paper = paper(store, request.get("PaperID"), request.get("Uid"));
        if (paper == null || Boolean.TRUE.equals(paper.get("Submitted"))) {
            return "";
        }
        int score = mark(store, paper, request.get("ThemeAnswer"), paper);
        paper.put("Submitted", true);
        int checkpoint = passed(store, paper);
        if (score == 100) {
            int beans = checkpoint < LEVELS ? LEVEL_BEANS : ALL_LEVELS_BEANS;
            int medals = checkpoint < LEVELS ? checkpoint : LEVELS;
            reward(member(store, request.get("Uid")), beans, medals);
            paper.put("Reward", String.valueOf(beans));
            paper.put("Medals", String.valueOf(medals));
        }
        return score + "|" + checkpoint;
    }

    /** The two roles that pay no beans. */
    static boolean teacher(Map<String, Object> member) {
        String role = String.valueOf(member.get("RoleId")).trim();
        return "10010".equals(role) || "10012".equals(role);
    }

    /** A pupil with too few beans is refused; the two roles that pay none never are. */
    static boolean canPay(Map<String, Object> member, int beans) {
        return teacher(member) || number(member.get("GoldScore")) >= beans;
    }

    /** Takes the beans unless the member's role is one of the two that pay none; returns what was taken. */
    static int pay(Map<String, Object> member, int beans) {
        if (teacher(member)) {
            return 0;
        }
        member.put("GoldScore", String.valueOf(number(member.get("GoldScore")) - beans));
        return beans;
    }

    private static void reward(Map<String, Object> member, int beans, int medals) {
        member.put("GoldScore", String.valueOf(number(member.get("GoldScore")) + beans));
        member.put("MedalCount", String.valueOf(number(member.get("MedalCount")) + medals));
    }

    private static String name(Store store, String uid) {
        Map<String, Object> member = member(store, uid);
        return member == null || String.valueOf(member.get("StuName")).isEmpty() ? uid : String.valueOf(member.get("StuName"));
    }

    /** Friends first, then classmates (or, with no class, the other pupils). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> users(Store store, Map<String, Object> member, boolean classmates) {
        List<Map<String, Object>> users = new ArrayList<>();
        if (member == null) {
            return users;
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Object id : (List<Object>) member.getOrDefault("Friends", List.of())) {
            chosen.add(member(store, String.valueOf(id)));
        }
        for (Map<String, Object> other : store.table("Members")) {
            if (!"teacher".equals(other.get("Kind")) && (!classmates
                    || same(other, member, "SchoolId") && same(other, member, "GradeId"))) {
                chosen.add(other);
            }
        }
        for (Map<String, Object> user : chosen) {
            if (user != null && user != member && !users.contains(pick(user, MEMBER))) {
                users.add(pick(user, MEMBER));
            }
        }
        return users;
    }
}
