// Stand-in for the dealer backend's initial quality / CPDP operations (quality.json): a profile's survey as rows
// (region, questionnaires, sections, questions, its dealer's reports and answers, empty for a dealer with none);
// submitting archives a report.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QualityOperations {

    static void install(DealerServer server) throws Exception {
        JSONObject data = DealerServer.load("quality.json");
        JSONObject profiles = DealerServer.load("users.json").getJSONObject("profiles");
        server.register("quality/survey", request -> {
            JSONObject profile = profiles.getJSONObject(request.getString("profile"));
            String dealer = profile.getString("dealerCode");
            return new JSONObject(data, new String[]{"questionnaires", "sections", "questions"})
                    .put("region", profile.getString("region"))
                    .put("reports", new JSONArray(data.getJSONObject("reports").optString(dealer, "[]")))
                    .put("answers", new JSONArray(data.getJSONObject("answers").optString(dealer, "[]")));
        });
        server.register("quality/submit", request -> {
            String dealer = profiles.getJSONObject(request.getString("profile")).getString("dealerCode");
            String reportId = request.getString("reportId");
            JSONArray reports = data.getJSONObject("reports").getJSONArray(dealer);
            for (int i = 0; i < reports.length(); i++) {
                if (reports.getJSONArray(i).getString(0).equals(reportId)) {
                    return new JSONObject().put("report", reports.getJSONArray(i).put(3, 2));
                }
            }
            throw new JSONException("unknown report " + reportId);
        });
    }
}
