package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the exam service the app calls under /SYSABEX_KAMU_YDS/Services/. Each service takes
 * a form field "p" holding JSON (encrypted for the two competition and vocabulary services) and
 * answers JSON; failures answer {"error", "error_text", "error_context"}. It keeps users, their
 * test results, user tests, word game answers and competition scores in memory, starting from the
 * categories, tests, questions and words of stubs/data.json.
 */
public class ExamServer {

    static final String PREFIX = "/SYSABEX_KAMU_YDS/Services/";
    private static final byte[] CRYPTO_KEY = "YOUR_CRYPTO_KEY!".getBytes(StandardCharsets.UTF_8);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final JsonObject data;
    private final Map<Integer, JsonObject> questions = new HashMap<>();
    private final Map<Integer, JsonObject> tests = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** user id -> test id -> stored result */
    private final Map<Integer, Map<Integer, JsonObject>> results = new HashMap<>();
    private final Map<Integer, JsonArray> wordGameAnswers = new HashMap<>();
    /** week ("2026-51") -> user id -> correct competition answers */
    private final Map<String, Map<Integer, Integer>> weekScores = new HashMap<>();
    private final Map<Integer, Integer> totalScores = new HashMap<>();
    private int nextUserId = 1;
    private int nextTestId = 1000;

    ExamServer(JsonObject data) {
        this.data = data;
        for (JsonElement q : data.getAsJsonArray("questions"))
            questions.put(q.getAsJsonObject().get("question_id").getAsInt(), q.getAsJsonObject());
        for (JsonElement t : data.getAsJsonArray("tests"))
            tests.put(t.getAsJsonObject().get("test_id").getAsInt(), t.getAsJsonObject());
    }

    void handle(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String reply;
        try {
            String p = formField(read(exchange.getRequestBody()), "p");
            if (p == null)
                throw new ServiceError("Eksik istek", "İstekte p alanı yok.");
            synchronized (this) {
                reply = call(name, p).toString();
            }
        } catch (ServiceError e) {
            reply = e.toJson().toString();
        } catch (RuntimeException e) {
            reply = new ServiceError("Geçersiz istek", String.valueOf(e.getMessage())).toJson().toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject call(String name, String p) {
        switch (name) {
        case "RegisterUser": return registerUser(json(p));
        case "UpdateUser": return updateUser(json(p));
        case "GetUser": return getUser(json(p));
        case "GetTests": return getTests(json(p));
        case "GetQuestions": return getQuestions(json(p));
        case "GetUserTestResults": return getUserTestResults(json(p));
        case "InsertTestResult": return insertTestResult(json(p));
        case "GenerateUserTest": return generateUserTest(json(p));
        case "DeleteUserTest": return deleteUserTest(json(p));
        case "ResetUserStat": return resetUserStat(json(p));
        case "GetWordGameQuestions": return getWordGameQuestions(json(p));
        case "InsertWordGameQuestionResult": return insertWordGameResult(json(p));
        case "InsertWordGameQuestionResultForCompetition": return insertCompetitionResult(json(decrypt(p)));
        case "GetVocabularies": return getVocabularies(json(decrypt(p)));
        case "GetLeaderBoardWeekTopList": return leaderBoard(json(p), true);
        case "GetLeaderBoardAllTopList": return leaderBoard(json(p), false);
        default: throw new ServiceError("Bilinmeyen servis", name);
        }
    }

    // ---- users

    private JsonObject registerUser(JsonObject p) {
        int target = target(p);
        if (!p.has("device_id"))
            throw new ServiceError("Eksik bilgi", "Cihaz bilgisi gönderilmedi.");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("target", target);
        copy(p, user, "device_id", "device_type", "push_notification_id", "msisdn", "version", "job");
        users.put(user.get("id").getAsInt(), user);
        return userReply(user);
    }

    private JsonObject updateUser(JsonObject p) {
        JsonObject user = user(p);
        if (p.has("nick")) {
            String nick = p.get("nick").getAsString();
            if (!nick.matches("[\\p{L}0-9]{1,12}"))
                throw new ServiceError("Geçersiz kullanıcı adı", "Kullanıcı adı harf ve rakamlardan oluşmalı.");
            for (JsonObject other : users.values())
                if (other != user && other.has("nick") && other.get("nick").getAsString().equalsIgnoreCase(nick))
                    throw new ServiceError("Geçersiz kullanıcı adı", "Bu kullanıcı adı kullanılıyor.");
            user.addProperty("nick", nick);
        }
        if (p.has("target"))
            user.addProperty("target", target(p));
        copy(p, user, "msisdn", "version", "job", "push_notification_id");
        return userReply(user);
    }

    private JsonObject getUser(JsonObject p) {
        JsonObject user = user(p);
        int userId = user.get("id").getAsInt();
        JsonObject reply = userReply(user);
        reply.add("configuration_list", configuration());
        reply.add("category_list", data.getAsJsonArray("categories"));
        reply.add("user_statistics", statistics(userId));
        int points = 0;
        Map<Integer, JsonObject> stored = results(userId);
        for (JsonObject result : stored.values())
            points += percent(result.get("total_correct_answer").getAsInt(), result.get("total_question").getAsInt());
        reply.addProperty("average_point", Integer.toString(stored.isEmpty() ? 0 : points / stored.size()));
        return reply;
    }

    /** The fields of the request that it has, onto the user. */
    private static void copy(JsonObject p, JsonObject user, String... fields) {
        for (String field : fields)
            if (p.has(field))
                user.add(field, p.get(field));
    }

    private JsonObject userReply(JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.add("id", user.get("id"));
        shown.add("target", user.get("target"));
        if (user.has("nick"))
            shown.add("nick", user.get("nick"));
        JsonObject reply = new JsonObject();
        reply.add("user", shown);
        return reply;
    }

    /** The exam dates; the days left are counted to SON_SINAV_TARIHI while it is ahead. */
    private JsonObject configuration() {
        JsonObject configuration = data.getAsJsonObject("configuration").deepCopy();
        long days = ChronoUnit.DAYS.between(LocalDate.now(),
                LocalDate.parse(configuration.get("SON_SINAV_TARIHI").getAsString(), DAY));
        configuration.addProperty("SON_SINAV_KALAN_GUN", days > 0 ? Long.toString(days) : "");
        return configuration;
    }

    /** One entry per category, in category order, summed over the answers of the stored results. */
    private JsonArray statistics(int userId) {
        JsonArray statistics = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            int categoryId = c.getAsJsonObject().get("id").getAsInt();
            int correct = 0, wrong = 0, empty = 0, time = 0;
            for (JsonObject result : results(userId).values()) {
                for (JsonElement a : result.getAsJsonArray("question_result")) {
                    JsonObject answer = a.getAsJsonObject();
                    if (!questionCategory(answer).equals(Integer.toString(categoryId)))
                        continue;
                    String outcome = answer.get("question_answer_result").getAsString();
                    if (outcome.equals("CORRECT"))
                        correct++;
                    else if (outcome.equals("WRONG"))
                        wrong++;
                    else
                        empty++;
                    time += answer.has("question_spent_time") ? answer.get("question_spent_time").getAsInt() : 0;
                }
            }
            JsonObject statistic = new JsonObject();
            statistic.addProperty("id", categoryId);
            statistic.addProperty("category_id", categoryId);
            statistic.addProperty("total_question", correct + wrong + empty);
            statistic.addProperty("total_correct_answer", correct);
            statistic.addProperty("total_wrong_answer", wrong);
            statistic.addProperty("total_empty_answer", empty);
            statistic.addProperty("total_point", percent(correct, correct + wrong + empty));
            statistic.addProperty("total_test_time", time);
            statistics.add(statistic);
        }
        return statistics;
    }

    // ---- tests

    private JsonObject getTests(JsonObject p) {
        int userId = user(p).get("id").getAsInt();
        boolean userTests = p.has("is_user_test") && p.get("is_user_test").getAsString().equals("true");
        JsonArray list = new JsonArray();
        for (JsonObject test : tests.values()) {
            boolean own = test.get("test_type").getAsString().equals("USER");
            if (userTests ? own && test.get("user_id").getAsInt() == userId : !own)
                list.add(testReply(test));
        }
        return list(list);
    }

    private JsonObject getQuestions(JsonObject p) {
        JsonObject test = test(user(p), p.get("test_id").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement id : test.getAsJsonArray("questions"))
            list.add(questions.get(id.getAsInt()));
        return list(list);
    }

    private JsonObject getUserTestResults(JsonObject p) {
        int userId = user(p).get("id").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject result : results(userId).values()) {
            JsonObject shown = result.deepCopy();
            shown.remove("question_result");
            list.add(shown);
        }
        return list(list);
    }

    /** Grades the answers against the test's questions and stores the result, replacing an earlier one. */
    private JsonObject insertTestResult(JsonObject p) {
        JsonObject user = user(p);
        JsonObject test = test(user, p.get("test_id").getAsString());
        JsonArray graded = new JsonArray();
        int correct = 0, wrong = 0, empty = 0;
        for (JsonElement a : p.getAsJsonArray("question_result")) {
            JsonObject answer = a.getAsJsonObject().deepCopy();
            JsonObject question = questions.get(answer.get("question_id").getAsInt());
            if (question == null || !test.getAsJsonArray("questions").contains(question.get("question_id")))
                throw new ServiceError("Geçersiz cevap", "Soru bu teste ait değil.");
            String given = answer.has("question_answer") ? answer.get("question_answer").getAsString() : "X";
            String outcome = given.equals("X") || given.isEmpty() ? "EMPTY"
                    : given.equals(question.get("question_answer").getAsString()) ? "CORRECT" : "WRONG";
            answer.addProperty("question_answer_result", outcome);
            answer.add("category_id", question.get("category_id"));
            graded.add(answer);
            if (outcome.equals("CORRECT"))
                correct++;
            else if (outcome.equals("WRONG"))
                wrong++;
            else
                empty++;
        }
        JsonObject result = new JsonObject();
        result.add("test_id", test.get("test_id"));
        result.add("test_name", test.get("test_name"));
        result.add("test_type", test.get("test_type"));
        result.add("test_year", test.get("test_year"));
        result.add("test_period", test.get("test_period"));
        result.addProperty("test_is_real", test.get("test_type").getAsString().equals("REAL"));
        result.addProperty("total_question", graded.size());
        result.addProperty("total_correct_answer", correct);
        result.addProperty("total_wrong_answer", wrong);
        result.addProperty("total_empty_answer", empty);
        result.add("total_spent_time", p.get("spent_time"));
        result.addProperty("result_date", Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        result.add("question_result", graded);
        results(user.get("id").getAsInt()).put(test.get("test_id").getAsInt(), result);
        JsonObject reply = new JsonObject();
        reply.add("test_id", test.get("test_id"));
        reply.addProperty("total_correct_answer", correct);
        return reply;
    }

    /** Takes the asked number of questions of each category (all of them when it has fewer). */
    private JsonObject generateUserTest(JsonObject p) {
        int userId = user(p).get("id").getAsInt();
        String name = p.has("test_name") ? p.get("test_name").getAsString().trim() : "";
        if (name.isEmpty())
            throw new ServiceError("Eksik bilgi", "Test adı boş olamaz.");
        for (JsonObject test : tests.values())
            if (test.has("user_id") && test.get("user_id").getAsInt() == userId && test.get("test_name").getAsString().equals(name))
                throw new ServiceError("Geçersiz test adı", "Bu adla bir testiniz var.");
        JsonArray picked = new JsonArray();
        for (JsonElement c : p.getAsJsonArray("category_data")) {
            String categoryId = c.getAsJsonObject().get("c_id").getAsString();
            int count = c.getAsJsonObject().get("c_count").getAsInt();
            for (JsonObject question : questions.values())
                if (count > 0 && question.get("category_id").getAsString().equals(categoryId)) {
                    picked.add(question.get("question_id"));
                    count--;
                }
        }
        if (picked.size() == 0)
            throw new ServiceError("Eksik bilgi", "Testte hiç soru yok.");
        JsonObject test = new JsonObject();
        test.addProperty("test_id", nextTestId++);
        test.addProperty("test_name", name);
        test.addProperty("test_type", "USER");
        test.addProperty("category_id", 0);
        test.addProperty("user_id", userId);
        test.add("level", p.get("level"));
        test.add("questions", picked);
        tests.put(test.get("test_id").getAsInt(), test);
        JsonObject reply = new JsonObject();
        reply.add("test", testReply(test));
        return reply;
    }

    private JsonObject deleteUserTest(JsonObject p) {
        JsonObject user = user(p);
        int deleted = 0;
        for (JsonElement t : p.getAsJsonArray("test_ids")) {
            JsonObject test = test(user, t.getAsJsonObject().get("test_id").getAsString());
            if (!test.get("test_type").getAsString().equals("USER"))
                throw new ServiceError("Geçersiz test", "Yalnızca kendi testleriniz silinebilir.");
            tests.remove(test.get("test_id").getAsInt());
            results(user.get("id").getAsInt()).remove(test.get("test_id").getAsInt());
            deleted++;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("deleted", deleted);
        return reply;
    }

    private JsonObject resetUserStat(JsonObject p) {
        JsonObject user = user(p);
        results(user.get("id").getAsInt()).clear();
        JsonObject reply = new JsonObject();
        reply.add("user_id", user.get("id"));
        return reply;
    }

    private JsonObject testReply(JsonObject test) {
        JsonObject shown = test.deepCopy();
        shown.remove("questions");
        shown.remove("user_id");
        shown.addProperty("question_count", test.getAsJsonArray("questions").size());
        return shown;
    }

    // ---- word game

    /** A question per word added after from_date (every word without it): the word's first meaning among four others. */
    private JsonObject getWordGameQuestions(JsonObject p) {
        user(p);
        LocalDate from = p.has("from_date") ? LocalDate.parse(p.get("from_date").getAsString(), DAY) : null;
        JsonArray words = data.getAsJsonArray("words");
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject word = words.get(i).getAsJsonObject();
            if (from == null || LocalDate.parse(word.get("added").getAsString(), DAY).isAfter(from))
                list.add(wordQuestion(i));
        }
        return list(list);
    }

    private JsonObject wordQuestion(int index) {
        JsonArray words = data.getAsJsonArray("words");
        int right = index % 5;
        JsonObject question = new JsonObject();
        question.addProperty("question_id", index + 1);
        question.addProperty("question_text", words.get(index).getAsJsonObject().get("word").getAsString());
        for (int option = 0; option < 5; option++) {
            int from = (index + option - right + words.size()) % words.size();
            question.addProperty("question_option_" + "ABCDE".charAt(option), firstMeaning(words.get(from).getAsJsonObject()));
        }
        question.addProperty("question_answer", String.valueOf("ABCDE".charAt(right)));
        return question;
    }

    private static String firstMeaning(JsonObject word) {
        return word.get("turkish_words").getAsString().split(", ")[0];
    }

    private JsonObject insertWordGameResult(JsonObject p) {
        JsonObject user = user(p);
        JsonArray answers = answers(p);
        JsonArray stored = wordGameAnswers.computeIfAbsent(user.get("id").getAsInt(), id -> new JsonArray());
        stored.addAll(answers);
        JsonObject reply = new JsonObject();
        reply.addProperty("inserted", answers.size());
        return reply;
    }

    /** Counts the right answers (checked against the words) into this week's and the all-time score. */
    private JsonObject insertCompetitionResult(JsonObject p) {
        int userId = user(p).get("id").getAsInt();
        int correct = 0;
        for (JsonElement a : answers(p)) {
            JsonObject answer = a.getAsJsonObject();
            int index = answer.get("question_id").getAsInt() - 1;
            if (index >= 0 && index < data.getAsJsonArray("words").size() && answer.has("question_answer")
                    && answer.get("question_answer").getAsString().equals(wordQuestion(index).get("question_answer").getAsString()))
                correct++;
        }
        weekScores.computeIfAbsent(week(), w -> new HashMap<>()).merge(userId, correct, Integer::sum);
        totalScores.merge(userId, correct, Integer::sum);
        JsonObject reply = new JsonObject();
        reply.addProperty("week_order", Integer.toString(order(weekScores.get(week()), userId)));
        return reply;
    }

    private JsonObject leaderBoard(JsonObject p, boolean thisWeek) {
        int userId = user(p).get("id").getAsInt();
        Map<Integer, Integer> scores = thisWeek ? weekScores.getOrDefault(week(), new HashMap<>()) : totalScores;
        List<Integer> ranked = ranked(scores);
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 20; i++) {
            JsonObject entry = new JsonObject();
            JsonObject user = users.get(ranked.get(i));
            entry.addProperty("user_id", ranked.get(i));
            entry.addProperty("nick", user.has("nick") ? user.get("nick").getAsString() : "#" + ranked.get(i));
            entry.addProperty("score", Integer.toString(scores.get(ranked.get(i))));
            list.add(entry);
        }
        JsonObject reply = list(list);
        reply.addProperty(thisWeek ? "week_order" : "total_order", scores.containsKey(userId) ? order(scores, userId) : 0);
        reply.addProperty(thisWeek ? "week_score" : "total_score", scores.getOrDefault(userId, 0));
        return reply;
    }

    private JsonObject getVocabularies(JsonObject p) {
        user(p);
        JsonArray list = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("words")) {
            JsonObject word = w.getAsJsonObject().deepCopy();
            word.remove("added");
            list.add(word);
        }
        return list(list);
    }

    /** Users by score, highest first; equal scores keep registration order. */
    private static List<Integer> ranked(Map<Integer, Integer> scores) {
        List<Integer> ranked = new ArrayList<>(scores.keySet());
        ranked.sort((a, b) -> scores.get(b) != scores.get(a).intValue() ? scores.get(b) - scores.get(a) : a - b);
        return ranked;
    }

    private static int order(Map<Integer, Integer> scores, int userId) {
        return ranked(scores).indexOf(userId) + 1;
    }

    private static String week() {
        LocalDate today = LocalDate.now();
        return today.get(IsoFields.WEEK_BASED_YEAR) + "-" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    // ---- helpers

    /** question_result is the array of answers. */
    private static JsonArray answers(JsonObject p) {
        JsonElement answers = p.get("question_result");
        if (answers == null || !answers.isJsonArray())
            throw new ServiceError("Eksik bilgi", "Cevap gönderilmedi.");
        return answers.getAsJsonArray();
    }

    private JsonObject user(JsonObject p) {
        JsonObject user = p.has("user_id") ? users.get(p.get("user_id").getAsInt()) : null;
        if (user == null)
            throw new ServiceError("Kullanıcı bulunamadı", "Lütfen uygulamaya yeniden kayıt olun.");
        return user;
    }

    /** A NORMAL or REAL test, or a USER test of this user. */
    private JsonObject test(JsonObject user, String testId) {
        JsonObject test = tests.get(Integer.parseInt(testId));
        if (test == null || (test.has("user_id") && test.get("user_id").getAsInt() != user.get("id").getAsInt()))
            throw new ServiceError("Test bulunamadı", "Test " + testId + " yok.");
        return test;
    }

    private String questionCategory(JsonObject answer) {
        JsonObject question = questions.get(answer.get("question_id").getAsInt());
        return question == null ? "" : question.get("category_id").getAsString();
    }

    private Map<Integer, JsonObject> results(int userId) {
        return results.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    private static int target(JsonObject p) {
        int target = p.has("target") ? p.get("target").getAsInt() : -1;
        if (target < 0 || target > 100)
            throw new ServiceError("Geçersiz hedef", "Hedef puan 0 ile 100 arasında olmalı.");
        return target;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(100f * part / whole);
    }

    private static JsonObject list(JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Reverses the app's CryptoService: Base64 of AES with the shared key. */
    private static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CRYPTO_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ServiceError("Geçersiz istek", "Şifreli istek çözülemedi.");
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(name))
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static class ServiceError extends RuntimeException {
        private final String text;

        ServiceError(String text, String context) {
            super(context);
            this.text = text;
        }

        JsonObject toJson() {
            JsonObject error = new JsonObject();
            error.addProperty("error", true);
            error.addProperty("error_text", text);
            error.addProperty("error_context", getMessage());
            return error;
        }
    }
}
