/*
 * A greenDAO entity for one stored post: a nullable auto-increment key plus the post's fields,
 * which PostModelDao binds and reads in column order.
 */
package zalledex.formen.fitness.wali.tips.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import zalledex.formen.fitness.wali.tips.Post;

/**
 * One stored post; the row of PostModelDao.
 */
@Entity(nameInDb = "POST_MODEL")
public class PostEntity {
    /**
     * A null id lets the insert assign one, and the DAO writes the new row id back.
     */
    @Id(autoincrement = true)
    private Long id;
    public int postId;
    public String md5Sign;
    public String title;
    public String excerpt;
    public String link;
    public String mediumImage;
    public String coverImage;
    public String videoImage;
    public int liked;

    /**
     * Copies a Post with a null id, so saving the result inserts a new row rather than updating
     * one.
     */
    public PostEntity(Post post) {
        this(null, post.postId, post.md5Sign, post.title, post.excerpt, post.link,
                post.mediumImage, post.coverImage, post.videoImage, post.liked);
    }

    public PostEntity(Long id, int postId, String md5Sign, String title, String excerpt, String link,
                      String mediumImage, String coverImage, String videoImage, int liked) {
        this.id = id;
        this.postId = postId;
        this.md5Sign = md5Sign;
        this.title = title;
        this.excerpt = excerpt;
        this.link = link;
        this.mediumImage = mediumImage;
        this.coverImage = coverImage;
        this.videoImage = videoImage;
        this.liked = liked;
    }

    /**
     * No-argument form used by PostModelDao.readEntity, which then sets every field.
     */
    public PostEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
