/*
 * Checks Reports.compute directly, with no server, on a small team whose means can be worked out
 * by hand. The rating helper turns alternating question-id and score arguments into a
 * Reports.Rating. The single test then compares the JSON of the report's memb, overall and team
 * parts with exact strings, so any change in rounding or key order shows up as a failure.
 */
package backend;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ReportRulesTest {

    /**
     * The arguments come in pairs: a question id as a String, then a Number score. An odd count
     * throws ArrayIndexOutOfBoundsException. The LinkedHashMap keeps the pairs in the order given.
     * As the assertions show, the first id is the rater and the second is the rated member.
     */
    static Reports.Rating rating(long cuid, long uid, Object... idAndScore) {
        Map<String, Double> scores = new LinkedHashMap<String, Double>();
        for (int i = 0; i < idAndScore.length; i += 2) {
            scores.put((String) idAndScore[i], ((Number) idAndScore[i + 1]).doubleValue());
        }
        return new Reports.Rating(cuid, uid, scores);
    }

    @Test
    public void othersMeansSelfColumnUnratedMemberGroupsAndLevels() {
        // Level 0 asks 11 (type 1) and 12 (type 2), level 1 asks 21 (type 1); member 4 (level 2) is rated by nobody.
        List<Reports.Member> membs = Arrays.asList(new Reports.Member(1, 0, Arrays.asList(0)),
                new Reports.Member(2, 0, Arrays.asList(0, 1)), new Reports.Member(3, 1, null),
                new Reports.Member(4, 2, null));
        List<Reports.Rating> ratings = new ArrayList<Reports.Rating>(Arrays.asList(
                rating(1, 1, "11", 3, "12", 3), rating(2, 1, "11", 4, "12", 2), rating(3, 1, "11", 5, "12", 3),
                rating(1, 2, "11", 2, "12", 5), rating(3, 3, "21", 5), rating(1, 3, "21", 3)));
        Map<String, Integer> types = new LinkedHashMap<String, Integer>();
        types.put("11", 1);
        types.put("12", 2);
        types.put("21", 1);
        // The third list is empty, so level 2 asks no questions and member 4 has nothing to be
        // rated on.
        JsonObject report = Reports.compute(membs, 2, ratings,
                Arrays.asList(Arrays.asList(11L, 12L), Arrays.asList(21L), new ArrayList<Long>()),
                types, Arrays.asList("1", "2"));

        // Means over the others' records only; the self record gives the self column alone.
        JsonObject memb = report.getAsJsonObject("memb");
        // Member 1 is rated by 2 and 3: question 11 gives (4+5)/2 = 4.5 and question 12 gives
        // (2+3)/2 = 2.5. Each is also the mean of its type, because each type has one question.
        assertEquals("{\"issues\":{\"11\":4.5,\"12\":2.5},\"summary\":{\"1\":4.5,\"2\":2.5}}", memb.get("1").toString());
        // Member 3's level asks only question 21, which is of type 1, so type 2 has no scores and
        // reads 0.0.
        assertEquals("{\"issues\":{\"21\":3.0},\"summary\":{\"1\":3.0,\"2\":0.0}}", memb.get("3").toString());
        // Member 1's self value is the mean of its own record, (3+3)/2 = 3.0. Its other value is
        // the mean of its summary, (4.5+2.5)/2 = 3.5. Member 2 has no self record, so self is 0.0,
        // and member 1 gave it (2+5)/2 = 3.5.
        assertEquals("{\"1\":{\"self\":3.0,\"other\":3.5},\"2\":{\"self\":0.0,\"other\":3.5},"
                + "\"3\":{\"self\":5.0,\"other\":3.0},\"4\":{\"self\":0.0,\"other\":0.0}}", report.get("overall").toString());
        // Member 4 appears in overall with zeros but has no memb entry, because nobody rated it.
        assertFalse(memb.has("4"));

        // Team maps: means of the rated members' summaries, highest first; levels and groups by membership.
        JsonObject team = report.getAsJsonObject("team");
        // Over the rated members 1, 2 and 3, type 1 is (4.5+2+3)/3 = 3.17, shown as 3.2, and type
        // 2 is (2.5+5+0)/3 = 2.5.
        assertEquals("{\"1\":3.2,\"2\":2.5}", team.get("summary").toString());
        // Level 0 holds members 1 and 2: type 1 is (4.5+2)/2 = 3.25, shown as 3.3, and type 2 is
        // (2.5+5)/2 = 3.75, shown as 3.8. Level 2 is an empty map because its only member is
        // unrated.
        assertEquals("[{\"2\":3.8,\"1\":3.3},{\"1\":3.0,\"2\":0.0},{}]", team.get("levels").toString());
        // Group 0 holds members 1 and 2, so it matches level 0. Group 1 holds only member 2, whose
        // own summary is 2.0 and 5.0.
        assertEquals("[{\"2\":3.8,\"1\":3.3},{\"2\":5.0,\"1\":2.0}]", team.get("groups").toString());
    }
}
