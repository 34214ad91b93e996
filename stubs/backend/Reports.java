/*
 * Stand-in for the app's backend service (the real one can't be had): the team quick-review report
 * (GET /v1/report/teamcmt/{tcid}), computed from the records of one round. compute() works on plain
 * inputs; the route feeds it from Rounds.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reports {

    /** A member of the round as frozen when it started. */
    static final class Member {
        final long uid;
        final int level;
        final List<Integer> groups;

        Member(long uid, int level, List<Integer> groups) {
            this.uid = uid;
            this.level = level;
            this.groups = groups == null ? new ArrayList<Integer>() : groups;
        }
    }

    /** One submitted record: rater cuid, rated member uid, issue id to score. */
    static final class Rating {
        final long cuid;
        final long uid;
        final Map<String, Double> scores;

        Rating(long cuid, long uid, Map<String, Double> scores) {
            this.cuid = cuid;
            this.uid = uid;
            this.scores = scores;
        }
    }

    private Reports() {
    }

    static void register(StubServer server) {
        final Store s = server.store();

        // Any member of the round may read it; the client itself picks what each level sees.
        server.route("GET", "/v1/report/teamcmt/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Rounds.Round round = Rounds.visible(s, r.id(0), r.uid);
                List<Member> membs = new ArrayList<Member>();
                for (Store.Member m : round.membs) {
                    membs.add(new Member(m.uid, m.level, m.groups));
                }
                List<Rating> ratings = new ArrayList<Rating>();
                for (Rounds.Record rec : round.records) {
                    ratings.add(new Rating(rec.cuid, rec.uid, rec.scores));
                }
                JsonObject report = compute(membs, round.team.groups.size(), ratings, round.issues,
                        Issues.typeOfIssue(), Issues.typeIds());
                report.add("teamcmt", Rounds.view(s, round, r.uid, r.baseUrl));
                return report;
            }
        });
    }

    /**
     * Builds {memb, overall, team}.
     * memb[u].issues[i]: mean of the others' scores for issue i (records about u not written by u);
     * memb[u].summary[t]: mean of memb[u].issues over the issues of type t (0 when the type has none);
     * memb[u] only when somebody else rated u.
     * overall[u] for every member: self = mean of u's self record (0 without one), other = mean of
     * memb[u].issues (0 without).
     * team.summary / team.levels[0..2] / team.groups[g]: per type, the mean of memb[u].summary[t]
     * over the rated members (all, of that level, of that group), sorted by value, highest first.
     * Means are taken in full precision; values go out rounded half up to one decimal.
     *
     * @param levelIssues issue ids per level, in the order the round froze them
     * @param typeOfIssue type id of each issue id
     * @param types       the type ids, in the order the summaries list them
     */
    static JsonObject compute(List<Member> membs, int groupCount, List<Rating> ratings,
                              List<List<Long>> levelIssues, Map<String, Integer> typeOfIssue, List<String> types) {
        LinkedHashMap<Long, LinkedHashMap<String, Double>> summaries = new LinkedHashMap<Long, LinkedHashMap<String, Double>>();
        JsonObject memb = new JsonObject();
        JsonObject overall = new JsonObject();
        for (Member m : membs) {
            LinkedHashMap<String, double[]> sums = new LinkedHashMap<String, double[]>();
            if (m.level >= 0 && m.level < levelIssues.size()) {
                for (Long id : levelIssues.get(m.level)) {
                    sums.put(String.valueOf(id), new double[2]);
                }
            }
            Double self = null;
            for (Rating r : ratings) {
                if (r.uid != m.uid) {
                    continue;
                }
                if (r.cuid == m.uid) {
                    self = mean(r.scores.values());
                    continue;
                }
                for (Map.Entry<String, Double> e : r.scores.entrySet()) {
                    double[] s = sums.get(e.getKey());
                    if (s == null) {
                        s = new double[2];
                        sums.put(e.getKey(), s);
                    }
                    s[0] += e.getValue();
                    s[1]++;
                }
            }
            LinkedHashMap<String, Double> issueMeans = new LinkedHashMap<String, Double>();
            for (Map.Entry<String, double[]> e : sums.entrySet()) {
                if (e.getValue()[1] > 0) {
                    issueMeans.put(e.getKey(), e.getValue()[0] / e.getValue()[1]);
                }
            }
            Double other = null;
            if (!issueMeans.isEmpty()) {
                LinkedHashMap<String, Double> summary = new LinkedHashMap<String, Double>();
                for (String t : types) {
                    List<Double> values = new ArrayList<Double>();
                    for (Map.Entry<String, Double> e : issueMeans.entrySet()) {
                        Integer type = typeOfIssue.get(e.getKey());
                        if (type != null && t.equals(String.valueOf(type))) {
                            values.add(e.getValue());
                        }
                    }
                    summary.put(t, values.isEmpty() ? 0 : mean(values));
                }
                summaries.put(m.uid, summary);
                other = mean(issueMeans.values());
                JsonObject entry = new JsonObject();
                entry.add("issues", toJson(issueMeans));
                entry.add("summary", toJson(summary));
                memb.add(String.valueOf(m.uid), entry);
            }
            JsonObject o = new JsonObject();
            o.addProperty("self", round(self == null ? 0 : self));
            o.addProperty("other", round(other == null ? 0 : other));
            overall.add(String.valueOf(m.uid), o);
        }

        JsonObject team = new JsonObject();
        team.add("summary", teamMap(membs, summaries, types, -1, -1));
        JsonArray levels = new JsonArray();
        for (int level = 0; level < 3; level++) {
            levels.add(teamMap(membs, summaries, types, level, -1));
        }
        team.add("levels", levels);
        JsonArray groups = new JsonArray();
        for (int g = 0; g < groupCount; g++) {
            groups.add(teamMap(membs, summaries, types, -1, g));
        }
        team.add("groups", groups);

        JsonObject report = new JsonObject();
        report.add("memb", memb);
        report.add("overall", overall);
        report.add("team", team);
        return report;
    }

    /** Per type, the mean summary of the rated members selected by level (-1 any) and group (-1 any). */
    private static JsonObject teamMap(List<Member> membs, Map<Long, LinkedHashMap<String, Double>> summaries,
                                      List<String> types, int level, int group) {
        List<LinkedHashMap<String, Double>> selected = new ArrayList<LinkedHashMap<String, Double>>();
        for (Member m : membs) {
            LinkedHashMap<String, Double> summary = summaries.get(m.uid);
            if (summary != null && (level < 0 || m.level == level) && (group < 0 || m.groups.contains(group))) {
                selected.add(summary);
            }
        }
        List<Map.Entry<String, Double>> entries = new ArrayList<Map.Entry<String, Double>>();
        if (!selected.isEmpty()) {
            for (String t : types) {
                List<Double> values = new ArrayList<Double>();
                for (LinkedHashMap<String, Double> summary : selected) {
                    values.add(summary.get(t));
                }
                entries.add(new java.util.AbstractMap.SimpleEntry<String, Double>(t, mean(values)));
            }
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
                return Double.compare(b.getValue(), a.getValue());
            }
        });
        JsonObject map = new JsonObject();
        for (Map.Entry<String, Double> e : entries) {
            map.addProperty(e.getKey(), round(e.getValue()));
        }
        return map;
    }

    private static JsonObject toJson(Map<String, Double> values) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Double> e : values.entrySet()) {
            o.addProperty(e.getKey(), round(e.getValue()));
        }
        return o;
    }

    private static double mean(Iterable<Double> values) {
        double sum = 0;
        int n = 0;
        for (Double v : values) {
            sum += v;
            n++;
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Half up to one decimal, e.g. 3.25 gives 3.3 and 3.249 gives 3.2. */
    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }
}
