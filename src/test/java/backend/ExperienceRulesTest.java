/*
 * Exercises the company and campus endpoints of the StubServer over HTTP: search, create-or-reuse,
 * study entries with certificate upload, and work-entry deletion. Each test registers fresh
 * accounts through the inherited account(phone()) and then calls the endpoints through call.
 * Chinese names go through enc so the query string carries them as UTF-8. Certificates go through
 * upload, which writes a hand-built multipart body. The tests share one server for the class, so
 * the data each test sees can include what earlier tests created.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's rules for campuses, companies and the study and work entries. */
public class ExperienceRulesTest extends ServerTest {

    @Test
    public void searchMatchesPartOfTheNameIgnoringCaseAndCreatingAKnownNameGivesTheSameOne() throws Exception {
        // A new phone number per account keeps this test's accounts apart from those of other
        // tests on the class-wide server.
        String token = account(phone());
        long id = call("POST", "/v1/company?name=" + enc("Acme 北方软件"), token).get("id").getAsLong();
        call("POST", "/v1/company?name=" + enc("南方软件"), token);

        // The upper-case word still finds the mixed-case "Acme" name, so the match ignores case
        // and needs only part of the name.
        JsonArray found = call("GET", "/v1/search/company?word=ACME", token).getAsJsonArray("list");
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getAsJsonObject().get("id").getAsLong());
        // Both created names contain the same two characters, so this part-name search returns
        // both.
        assertEquals(2, call("GET", "/v1/search/company?word=" + enc("软件"), token).getAsJsonArray("list").size());
        // A word no name contains gives an empty list, not a missing one.
        assertEquals(0, call("GET", "/v1/search/company?word=" + enc("东方"), token).getAsJsonArray("list").size());
        // Posting a name that already exists returns the id created above instead of a second
        // company.
        assertEquals(id, call("POST", "/v1/company?name=" + enc("Acme 北方软件"), token).get("id").getAsLong());

        long campus = call("POST", "/v1/campus?name=" + enc("西湖学院"), token).get("id").getAsLong();
        assertEquals(1, call("GET", "/v1/search/campus?word=" + enc("西湖"), token).getAsJsonArray("list").size());
        // This study entry links the account to the campus, and the campus search then reports a
        // count of 1.
        call("POST", "/v1/user/campus?campusid=" + campus + "&degree=1&department=art&begintime=100&overtime=-1", token);
        assertEquals(1, call("GET", "/v1/search/campus?word=" + enc("西湖"), token).getAsJsonArray("list")
                .get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void anUploadPutsTheEntryInReviewUntilWhatIsCertifiedChanges() throws Exception {
        String token = account(phone());
        long campus = call("POST", "/v1/campus?name=" + enc("东湖大学"), token).get("id").getAsLong();
        // The form is reused below with single values swapped in, so each later request differs
        // from the stored entry in one field.
        String form = "campusid=" + campus + "&degree=2&department=law&begintime=1000&overtime=2000";
        long id = call("POST", "/v1/user/campus?" + form, token).get("id").getAsLong();
        // A newly created entry starts with status 0.
        assertEquals(0, call("GET", "/v1/user/campus/listing", token).getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt());

        // The upload goes to the entry's own path and the reply is the updated entry, now at
        // status 2 with its other fields kept.
        JsonObject entry = upload("/v1/user/campus/" + id, token);
        assertEquals(2, entry.get("status").getAsInt());
        assertEquals("law", entry.get("department").getAsString());
        assertTrue(entry.get("certurl").getAsString().startsWith("http://"));

        // Changing only the end time leaves the entry at status 2.
        entry = call("POST", "/v1/user/campus/" + id + "?" + form.replace("overtime=2000", "overtime=3000"), token);
        assertEquals(2, entry.get("status").getAsInt());
        // Changing the department drops the entry back to status 0 and removes its cert field.
        entry = call("POST", "/v1/user/campus/" + id + "?" + form.replace("law", "history"), token);
        assertEquals(0, entry.get("status").getAsInt());
        assertFalse(entry.has("cert"));

        // Only the two times are sent here, and a begin time after the end time is refused with a
        // message.
        assertEquals("开始时间不能晚于结束时间",
                call("POST", "/v1/user/campus/" + id + "?begintime=5000&overtime=4000", token).get("msg").getAsString());
    }

    @Test
    public void onlyTheOwnerDeletesAnEntryAndItsCompanyAndColleaguesGoWithIt() throws Exception {
        String mine = account(phone());
        String colleague = account(phone());
        long company = call("POST", "/v1/company?name=" + enc("同事公司"), mine).get("id").getAsLong();
        String form = "?companyid=" + company + "&title=" + enc("经理") + "&begintime=100&overtime=-1";
        long id = call("POST", "/v1/user/company" + form, mine).get("id").getAsLong();
        // The second account records the same company, which makes the two colleagues and gives
        // the colleague one recommendation.
        call("POST", "/v1/user/company" + form, colleague);
        assertEquals("同事公司", call("GET", "/v1/user/profile", mine).get("company").getAsString());
        assertEquals(1, call("GET", "/v1/colleague/rcmd", colleague).getAsJsonArray("list").size());

        // Another account deleting the entry is told it does not exist, not that it may not delete
        // it.
        assertEquals("工作经历不存在", call("DELETE", "/v1/user/company/" + id, colleague).get("msg").getAsString());
        // Code 0 marks a successful delete.
        assertEquals(0, call("DELETE", "/v1/user/company/" + id, mine).get("code").getAsInt());
        assertEquals(0, call("GET", "/v1/user/company/listing", mine).getAsJsonArray("list").size());
        assertFalse(call("GET", "/v1/user/profile", mine).has("company"));
        // Once the owner's entry is gone, the colleague recommendation list becomes empty.
        assertEquals(0, call("GET", "/v1/colleague/rcmd", colleague).getAsJsonArray("list").size());
    }

    // ---- helpers

    private static String enc(String s) throws Exception {
        // The text is encoded as UTF-8 percent escapes, and a space becomes '+', for use in a
        // query string.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Posts a certificate picture as the app does: multipart with only the field filecert. */
    private static JsonObject upload(String path, String token) throws Exception {
        // The boundary declared in the header, xyz, must match the delimiters written into the
        // body. The closing delimiter ends with "--".
        HttpURLConnection c = open("POST", path, token);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        OutputStream out = c.getOutputStream();
        out.write(("--xyz\r\nContent-Disposition: form-data; name=\"filecert\"; filename=\"cert.png\"\r\n"
                + "Content-Type: image/png\r\n\r\npicture\r\n--xyz--\r\n").getBytes(StandardCharsets.UTF_8));
        // Closing the stream completes the request body before reply reads the response.
        out.close();
        return reply(c);
    }
}
