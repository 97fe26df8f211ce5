package sports.score.tv.match.streaming.livefootballtv;

import org.json.JSONObject;

//return parsed object to the calling activity
interface AsyncResult {
    /**
     * Each activity passes one to its download task and renders the rows in onResult.
     */
    void onResult(JSONObject object);
}
