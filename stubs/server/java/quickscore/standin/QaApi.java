/*
 * Stand-in server (see StandInServer): questions and answers.
 * Questions and answers share the table "Questions": a question has ParentID "0" (State "0" open,
 * "1" solved), an answer the ID of its question (State "1" once adopted). Remark, the number of
 * answers, is counted when a question is sent. The reward is taken from the asker when the
 * question is stored and goes to the answerer whose answer is adopted.
 */
package quickscore.standin;

import static quickscore.standin.AccountApi.state;
import static quickscore.standin.StartApi.MEMBER;
import static quickscore.standin.StartApi.number;
import static quickscore.standin.StartApi.pick;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class QaApi {

    /** The keys of the app's QuestionBean. */
    static final String[] QUESTION = {"ID", "Uid", "ContentText", "GradeName", "SubjectName", "ImagePath",
        "ReleaseTime", "Remark", "Reward", "State"};
    /** Where uploaded pictures are kept; the app puts its own host in front of ImagePath. */
    static final String IMAGE_FOLDER = "UploadFile/Ask/";

    static void register(StandInServer server) {
        Store store = server.store();
        server.on("GetTeacherUsers", request -> {
            List<Map<String, Object>> teachers = new ArrayList<>();
            for (Map<String, Object> member : store.table("Members")) {
                if ("teacher".equals(member.get("Kind"))) {
                    teachers.add(pick(member, MEMBER));
                }
            }
            return teachers;
        });
        // a question, or an answer to the question ParentID names; the picture comes as a file part
        server.on("IWantAsk", request -> {
            Map<String, Object> member = store.find("Members", "StuId", request.get("Uid"));
            String text = request.get("ContentText");
            if (member == null || text == null || text.trim().isEmpty()) {
                return state("false");
            }
            String parent = request.get("ParentID");
            boolean isQuestion = parent == null || parent.isEmpty() || "0".equals(parent);
            int reward = 0;
            if (isQuestion) {
                reward = number(request.get("Reward"));
                if (reward < 0 || reward > number(member.get("GoldScore"))) {
                    return state("false");
                }
            } else {
                Map<String, Object> question = question(store, parent);
                if (question == null || !"0".equals(question.get("State"))) {
                    return state("false");
                }
            }
            String id = store.nextId();
            String imagePath = "";
            String keyName = request.get("KeyName");
            if (keyName != null && !keyName.isEmpty() && !request.files.isEmpty()) {
                Map.Entry<String, byte[]> file = request.files.entrySet().iterator().next();
                String name = file.getKey();
                imagePath = IMAGE_FOLDER + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                store.putFile("/" + imagePath, file.getValue());
            }
            member.put("GoldScore", String.valueOf(number(member.get("GoldScore")) - reward));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("ID", id);
            record.put("Uid", member.get("StuId"));
            record.put("ContentText", text.trim());
            record.put("GradeName", request.get("GradeName"));
            record.put("SubjectName", request.get("SubjectName"));
            record.put("ImagePath", imagePath);
            record.put("ReleaseTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            record.put("Reward", String.valueOf(reward));
            record.put("State", "0");
            record.put("ParentID", isQuestion ? "0" : parent);
            record.put("ToUid", isQuestion && request.get("ToUid") != null ? request.get("ToUid") : "");
            store.table("Questions").add(record);
            return state("True");
        });
        server.on("IWantAskALLList", request -> page(store, request, q -> true));
        server.on("IWantAskList", request -> page(store, request, q -> String.valueOf(q.get("Uid")).equals(request.get("Uid"))));
        server.on("MyAnswer", request -> page(store, request, q -> !answers(store, q, request.get("Uid"), null).isEmpty()));
        server.on("GetAskListByMyAnswerIsAdopt", request -> page(store, request,
                q -> !answers(store, q, request.get("Uid"), "1").isEmpty()));
        server.on("DemandMeAnswerList", request -> page(store, request, q -> String.valueOf(q.get("ToUid")).equals(request.get("Uid"))));
        server.on("AppealMeAsk", request -> {
            Map<String, Object> question = question(store, request.get("QuestionID"));
            return question == null ? List.of() : List.of(reply(store, question));
        });
        // the answers of a question, oldest first
        server.on("IWantAnswerList", request -> {
            List<Map<String, Object>> answers = new ArrayList<>();
            Map<String, Object> question = question(store, request.get("AskID"));
            if (question != null) {
                for (Map<String, Object> answer : answers(store, question, null, null)) {
                    answers.add(pick(answer, QUESTION));
                }
            }
            return answers;
        });
        // the asker adds to the text of the question
        server.on("PhraseAsk", request -> {
            Map<String, Object> question = question(store, request.get("AskID"));
            String text = request.get("ContentText");
            if (question == null || text == null || text.trim().isEmpty()) {
                return state("false");
            }
            question.put("ContentText", question.get("ContentText") + "\n补充：" + text.trim());
            return state("True");
        });
        // the question is solved and its reward goes to the one who answered
        server.on("AdoptAnswer", request -> {
            Map<String, Object> answer = store.find("Questions", "ID", request.get("AnswerID"));
            Map<String, Object> question = answer == null ? null : question(store, String.valueOf(answer.get("ParentID")));
            if (question == null || !"0".equals(question.get("State"))) {
                return state("false");
            }
            answer.put("State", "1");
            question.put("State", "1");
            Map<String, Object> answerer = store.find("Members", "StuId", String.valueOf(answer.get("Uid")));
            if (answerer != null) {
                answerer.put("GoldScore", String.valueOf(number(answerer.get("GoldScore")) + number(question.get("Reward"))));
            }
            return state("True");
        });
    }

    /** The question (not an answer) of that ID, or null. */
    private static Map<String, Object> question(Store store, String id) {
        Map<String, Object> record = store.find("Questions", "ID", id);
        return record != null && "0".equals(record.get("ParentID")) ? record : null;
    }

    /** The answers to a question, oldest first; only those of uid and of that state when given. */
    private static List<Map<String, Object>> answers(Store store, Map<String, Object> question, String uid, String state) {
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Map<String, Object> record : store.table("Questions")) {
            if (question.get("ID").equals(record.get("ParentID")) && (uid == null || uid.equals(record.get("Uid")))
                    && (state == null || state.equals(record.get("State")))) {
                answers.add(record);
            }
        }
        answers.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("ReleaseTime")))
                .thenComparingInt(r -> number(r.get("ID"))));
        return answers;
    }

    /** The questions that pass the filter, newest first, page PageIndex (from 0) of PageSize. */
    private static List<Map<String, Object>> page(Store store, StandInServer.Request request, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> questions = new ArrayList<>();
        for (Map<String, Object> record : store.table("Questions")) {
            if ("0".equals(record.get("ParentID")) && filter.test(record)) {
                questions.add(record);
            }
        }
        questions.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("ReleaseTime")))
                .thenComparingInt(r -> number(r.get("ID"))).reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> question : StartApi.page(questions, request)) {
            page.add(reply(store, question));
        }
        return page;
    }

    private static Map<String, Object> reply(Store store, Map<String, Object> question) {
        Map<String, Object> reply = pick(question, QUESTION);
        reply.put("Remark", String.valueOf(answers(store, question, null, null).size()));
        return reply;
    }
}
