package zalledex.formen.fitness.wali.tips.dao;

import zalledex.formen.fitness.wali.base.BaseApp;

import java.util.List;

public class PostDaoHelper {

    public static void insertPost(PostEntity entity) {
        BaseApp.getInstance().getTipDao().b(entity);
    }

    public static void saveOrUpdatePost(PostEntity entity) {
        List<PostEntity> older = BaseApp.getInstance().getTipDao()
                .e().a(PostModelDao.Properties.PostId.a(entity.postId))
                .b();
        // Copying the stored row's id makes the update overwrite that row instead of adding a
        // duplicate postId; only the first match is used.
        if (older.size() > 0) {
            entity.setId(older.get(0).getId());
            BaseApp.getInstance().getTipDao().c(entity);
        } else {
            insertPost(entity);
        }
    }

    /**
     * Same as saveOrUpdatePost, but an entity with an unknown postId is not inserted.
     */
    public static void updatePost(PostEntity entity) {
        List<PostEntity> older = BaseApp.getInstance().getTipDao()
                .e().a(PostModelDao.Properties.PostId.a(entity.postId))
                .b();
        if (older.size() > 0) {
            entity.setId(older.get(0).getId());
            BaseApp.getInstance().getTipDao().c(entity);
        }
    }

    public static void clearPosts() {
        // Removes every stored post.
        BaseApp.getInstance().getTipDao().d();
    }
}
