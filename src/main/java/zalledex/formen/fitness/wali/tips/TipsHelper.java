/*
 * Holds the in-memory tip state in one lazily created instance: the post list, how many posts are
 * shown, the upload index for viewed posts, and the server settings. restoreSavedData fills this
 * state from the post database and TipsPreferences, and the setters write each value back to
 * preferences. setPostListFromJson merges a server reply into the list and the database.
 * fetchPosts starts the network request on a new thread, and that request ends in
 * setPostListFromJson. TipsAdapter reads posts and shownCount to build its list.
 */
package zalledex.formen.fitness.wali.tips;

import android.content.Context;

import zalledex.formen.fitness.wali.tips.dao.PostDaoHelper;
import zalledex.formen.fitness.wali.tips.dao.PostEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsHelper {

    private static TipsHelper instance;

    /**
     * Created only by getPosts() or restoreSavedData(). resetData, setShownCount and
     * setPostListFromJson use it directly, so one of them must have run first.
     */
    private List<Post> posts;
    /**
     * Set by resetData and TipsAdapter and read through hasMore(); it is not saved to preferences.
     */
    private boolean hasMore = true;
    /**
     * Defaults to 1 until a server setting or a saved preference replaces it.
     */
    private int onceLoadCount = 1;  // 一次取几条
    /**
     * Number of posts, counted from the start of posts, that are on screen. setShownCount keeps it
     * at most posts.size().
     */
    private int shownCount;
    private int autoPlayVideo = 0;  // 视频自动播放设置

    private String language;
    private String apiSetting;
    /**
     * Index of the first shown post not yet sent in viewdata. getViewedDataJson covers uploadIndex
     * up to shownCount.
     */
    private int uploadIndex = 0;

    private boolean dirty = false;
    /**
     * Held in memory only, so it is true again in each new process.
     */
    private boolean isFirstOpenTips = true;

    /**
     * Persists shownCount 0 and uploadIndex 0 along with clearing the list. hasMore is kept in
     * memory only.
     */
    private void resetData(Context context) {
        posts.clear();
        setShownCount(context, 0);
        setHasMore(true);
        setUploadIndex(context, 0);
    }

    public static TipsHelper getInstance() {
        if (instance == null) {
            instance = new TipsHelper();
        }
        return instance;
    }

    /**
     * A datawith value of 2 clears the database and memory before merging, so the list ends up
     * holding just the received posts. A resetviewid value of 1 moves the upload index to the last
     * current post, for example to 3 when 4 posts are held.
     */
    public void setPostListFromJson(Context context, JSONObject dataJson) {
        TipsLogger.log("setPostListFromJson");
        TipsLogger.log("dataJson = " + dataJson);

        JSONArray postArray = new JSONArray();
        if (dataJson.has("postlist")) {
            postArray = dataJson.optJSONArray("postlist");
        }
        if (dataJson.has("apisetting")) {
            JSONObject settingJson = dataJson.optJSONObject("apisetting");
            TipsLogger.log("settingJson.toString() = " + settingJson.toString());
            setApiSetting(context, settingJson.toString());
            if (settingJson.has("onceview")) {
                // onceview is kept only in memory here; the setOnceLoadCount call at the end
                // persists it.
                onceLoadCount = settingJson.optInt("onceview");
            }
            if (settingJson.has("datawith") && settingJson.optInt("datawith") == 2) {  // 清除旧数据
                deleteAllData(context);
            }
            if (settingJson.has("resetviewid") && settingJson.optInt("resetviewid") == 1) {  // 重置上传进度
                if (posts.size() != 0) {
                    setUploadIndex(context, posts.size() - 1);
                }
            }
            if (settingJson.has("autoplay")) {
                setAutoPlayVideo(context, settingJson.optInt("autoplay"));
            }
        }
        List<Post> receivedPosts = new ArrayList<>();  // 新获取的帖子
        for (int i = 0; i < postArray.length(); i++) {
            JSONObject json = postArray.optJSONObject(i);
            receivedPosts.add(new Post(json));
        }
        // Merges by postId: a match is replaced in place, keeping its position, and a new id is
        // appended. With posts [A1, B2] and received [B2', C3], the list becomes [A1, B2', C3].
        for (int i = 0; i < receivedPosts.size(); i++) {
            boolean found = false;
            for (int j = 0; j < posts.size(); j++) {
                if (receivedPosts.get(i).postId == posts.get(j).postId) { // exist id
                    posts.set(j, receivedPosts.get(i));
                    found = true;
                    break;
                }
            }
            if (!found) {
                posts.add(receivedPosts.get(i));
            }
        }

        // Every received post is written, whether replaced or new, so the database holds the same
        // versions as memory.
        for (int i = 0; i < receivedPosts.size(); i++) {  // 存入数据库
            PostDaoHelper.saveOrUpdatePost(new PostEntity(receivedPosts.get(i)));
        }

        setOnceLoadCount(context, onceLoadCount);  // 把数量存起来
    }

    /**
     * Returns at once. The request and the merge into posts happen on the new thread, so callers
     * see new posts only later, as TipsAdapter's polling does.
     */
    public void fetchPosts(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TipsApi.requestPosts(context);
            }
        }).start();
    }

    /**
     * Updates the stored row for an existing post; TipsAdapter calls it after a like change.
     */
    public void savePost(Post post) {
        PostDaoHelper.updatePost(new PostEntity(post));
    }

    public void deleteAllData(Context context) {
        TipsLogger.log("deleteAllData");
        PostDaoHelper.clearPosts();
        resetData(context);
    }

    /**
     * With uploadIndex 1 and shownCount 3, the array holds posts 1 and 2 as {id, md5sign}. If
     * uploadIndex is at or past shownCount, it is the empty array.
     */
    public String getViewedDataJson() {
        JSONArray array = new JSONArray();
        for (int i = uploadIndex; i < shownCount; i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", posts.get(i).postId);
                json.put("md5sign", posts.get(i).md5Sign);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Reads back, once per process, the settings the setters saved and the posts stored in the
     * database, so a restart keeps them.
     */
    public void restoreSavedData(Context context) {
        // A non-null list means the data was already restored or getPosts created the list, so a
        // second call changes nothing.
        if (posts != null) {
            return;
        }
        posts = new ArrayList<>();
        for (PostEntity entity : PostDaoHelper.loadPosts()) {
            posts.add(new Post(entity));
        }
        TipsPreferences prefs = TipsPreferences.getInstance(context);
        // Clamped because the saved count can exceed the number of posts now in the database.
        shownCount = Math.min(prefs.getInt("pref_key_last_show_count", 0), posts.size());
        language = prefs.getString("pref_key_current_language", null);
        // Falls back to the current value, which is 1 by default.
        onceLoadCount = prefs.getInt("pref_key_once_load_count", onceLoadCount);
        apiSetting = prefs.getString("pref_key_api_setting", null);
        uploadIndex = prefs.getInt("pref_key_need_upload_index", 0);
        autoPlayVideo = prefs.getInt("pref_key_setting_auto_play_video", 0);
    }

    public boolean getIsFirstOpenTips() {
        return isFirstOpenTips;
    }

    public void setIsFirstOpenTips(boolean isFirstOpenTips) {
        this.isFirstOpenTips = isFirstOpenTips;
    }

    public List<Post> getPosts() {
        if (posts == null) {
            posts = new ArrayList<>();
        }
        return posts;
    }

    public int getShownCount() {
        return shownCount;
    }

    public void setShownCount(Context context, int shownCount) {
        // Clamps only from above: 5 with 3 posts stores 3, and negative values are stored
        // unchanged.
        if (shownCount > posts.size()) {
            shownCount = posts.size();
        }
        this.shownCount = shownCount;
        TipsPreferences.getInstance(context).putInt("pref_key_last_show_count", shownCount);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setLanguage(Context context, String language) {
        this.language = language;
        TipsPreferences.getInstance(context).putString("pref_key_current_language", language);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getOnceLoadCount() {
        return onceLoadCount;
    }

    public void setOnceLoadCount(Context context, int onceLoadCount) {
        this.onceLoadCount = onceLoadCount;
        TipsPreferences.getInstance(context).putInt("pref_key_once_load_count", onceLoadCount);
    }

    public String getApiSetting() {
        return apiSetting;
    }

    public void setApiSetting(Context context, String apiSetting) {
        this.apiSetting = apiSetting;
        TipsPreferences.getInstance(context).putString("pref_key_api_setting", apiSetting);
    }

    public void setUploadIndex(Context context, int uploadIndex) {
        this.uploadIndex = uploadIndex;
        TipsPreferences.getInstance(context).putInt("pref_key_need_upload_index", uploadIndex);
    }

    public int getAutoPlayVideo() {
        return autoPlayVideo;
    }

    public void setAutoPlayVideo(Context context, int autoPlayVideo) {
        this.autoPlayVideo = autoPlayVideo;
        TipsPreferences.getInstance(context).putInt("pref_key_setting_auto_play_video", autoPlayVideo);
    }
}
