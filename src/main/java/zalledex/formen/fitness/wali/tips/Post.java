/*
 * Holds one tip post's id, signature, title, excerpt, link, three image URLs and a like count. A
 * post is built from a JSON object, from a stored PostEntity, or from a Parcel so it can travel in
 * Intent extras. The JSON constructor reads nested fields and stops at the first error. The Parcel
 * constructor must read fields in the same order writeToParcel writes them. choosePreviewImage
 * picks one image URL for thumbnails.
 */
package zalledex.formen.fitness.wali.tips;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import zalledex.formen.fitness.wali.tips.dao.PostEntity;

public class Post implements Parcelable {

    /**
     * The value -1 survives the JSON constructor only when it fails before the id is read, because
     * optInt returns 0 for a missing key.
     */
    public int postId = -1;
    public String md5Sign;
    public String title;
    public String excerpt;
    public String link;
    public String mediumImage;
    public String coverImage;
    public String videoImage;
    public int liked;

    public Post(JSONObject obj) {
        try {
            postId = obj.optInt("id");
            link = obj.optString("link");
            md5Sign = obj.optString("md5sign");
            // getJSONObject throws when title or excerpt is missing or is not an object. The catch
            // below then leaves every later field, the images and liked, at its default null or 0.
            title = obj.getJSONObject("title").optString("rendered");
            excerpt = obj.getJSONObject("excerpt").optString("rendered");
            // The cover's own file is taken first, so it remains when no medium_large size exists.
            // The medium_large block further down overwrites it when present.
            if (obj.has("cover") && obj.getJSONObject("cover").has("file")) {
                coverImage = obj.getJSONObject("cover").optString("file");
            }
            if (obj.has("cover") && obj.getJSONObject("cover").has("sizes")
                    && obj.getJSONObject("cover").getJSONObject("sizes").has("medium")
                    && obj.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium").has("file")) {
                mediumImage = obj.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium").optString("file");
            }
            if (obj.has("cover") && obj.getJSONObject("cover").has("sizes")
                    && obj.getJSONObject("cover").getJSONObject("sizes").has("medium_large")
                    && obj.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium_large").has("file")) {
                coverImage = obj.getJSONObject("cover").getJSONObject("sizes").getJSONObject("medium_large").optString("file");
            }
            if (obj.has("video") && obj.getJSONObject("video").has("img_url")) {
                videoImage = obj.getJSONObject("video").optString("img_url");
            }
            liked = obj.optInt("liked");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A post read back from the database.
     */
    public Post(PostEntity entity) {
        postId = entity.postId;
        md5Sign = entity.md5Sign;
        title = entity.title;
        excerpt = entity.excerpt;
        link = entity.link;
        mediumImage = entity.mediumImage;
        coverImage = entity.coverImage;
        videoImage = entity.videoImage;
        liked = entity.liked;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one without the other shifts every
     * later field.
     */
    protected Post(Parcel parcel) {
        postId = parcel.readInt();
        md5Sign = parcel.readString();
        title = parcel.readString();
        excerpt = parcel.readString();
        link = parcel.readString();
        mediumImage = parcel.readString();
        coverImage = parcel.readString();
        videoImage = parcel.readString();
        liked = parcel.readInt();
    }

    /**
     * Lets Android rebuild Posts from a Parcel, which is how getParcelableArrayListExtra in
     * TipDetailActivity restores the list.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel parcel) {
            return new Post(parcel);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(postId);
        parcel.writeString(md5Sign);
        parcel.writeString(title);
        parcel.writeString(excerpt);
        parcel.writeString(link);
        parcel.writeString(mediumImage);
        parcel.writeString(coverImage);
        parcel.writeString(videoImage);
        parcel.writeInt(liked);
    }

    // Prefers the medium image, then the cover image, then the video thumbnail
    public static String choosePreviewImage(Post post) {
        // Each later non-empty check overwrites the earlier result, so the last match wins. With
        // videoImage and coverImage set and mediumImage empty, the result is coverImage. With all
        // three empty it is the empty string, never null.
        String preview = "";
        if (!TextUtils.isEmpty(post.videoImage)) {
            preview = post.videoImage;
        }
        if (!TextUtils.isEmpty(post.coverImage)) {
            preview = post.coverImage;
        }
        if (!TextUtils.isEmpty(post.mediumImage)) {
            preview = post.mediumImage;
        }
        return preview;

    }
}
