/*
 * Maps PostEntity to the POST_MODEL table for greenDAO. createTable gives the schema, both
 * bindValues overloads write an entity into a statement, and readEntity rebuilds one from a
 * cursor. Column positions agree everywhere: the key is at bind index 1 (read offset 0), postId at
 * 2, the seven text fields at 3 to 9, and liked at 10. Changing a column means changing
 * Properties, the CREATE statement, both bind methods and readEntity together.
 */
package zalledex.formen.fitness.wali.tips.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POST_MODEL", in the shape greenDAO's generator gives it.
 */
public class PostModelDao extends AbstractDao<PostEntity, Long> {

    public static final String TABLENAME = "POST_MODEL";

    /**
     * Properties of entity PostEntity; they name the table's columns.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order of the CREATE statement and the read offsets. The key
         * column is named _id and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PostId = new Property(1, int.class, "postId", false, "POST_ID");
        public final static Property Md5Sign = new Property(2, String.class, "md5Sign", false, "MD5_SIGN");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Excerpt = new Property(4, String.class, "excerpt", false, "EXCERPT");
        public final static Property Link = new Property(5, String.class, "link", false, "LINK");
        public final static Property MediumImage = new Property(6, String.class, "mediumImage", false, "MEDIUM_IMAGE");
        public final static Property CoverImage = new Property(7, String.class, "coverImage", false, "COVER_IMAGE");
        public final static Property VideoImage = new Property(8, String.class, "videoImage", false, "VIDEO_IMAGE");
        public final static Property Liked = new Property(9, int.class, "liked", false, "LIKED");
    }

    public PostModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"POST_ID\" INTEGER NOT NULL ," +
                "\"MD5_SIGN\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"EXCERPT\" TEXT," +
                "\"LINK\" TEXT," +
                "\"MEDIUM_IMAGE\" TEXT," +
                "\"COVER_IMAGE\" TEXT," +
                "\"VIDEO_IMAGE\" TEXT," +
                "\"LIKED\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostEntity entity) {
        // Bindings are cleared first so that values of an earlier entity do not carry over. A null
        // field then stays unbound, which SQLite takes as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT key picks a new one.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.postId);
        bindString(stmt, 3, entity.md5Sign);
        bindString(stmt, 4, entity.title);
        bindString(stmt, 5, entity.excerpt);
        bindString(stmt, 6, entity.link);
        bindString(stmt, 7, entity.mediumImage);
        bindString(stmt, 8, entity.coverImage);
        bindString(stmt, 9, entity.videoImage);
        stmt.bindLong(10, entity.liked);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.postId);
        // Binds the same way as the DatabaseStatement overload: text i goes to index 3 + i, so
        // md5Sign is at 3 and videoImage at 9.
        String[] texts = {entity.md5Sign, entity.title, entity.excerpt, entity.link,
                entity.mediumImage, entity.coverImage, entity.videoImage};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(3 + i, texts[i]);
            }
        }
        stmt.bindLong(10, entity.liked);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key reads back as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PostEntity readEntity(Cursor cursor, int offset) {
        PostEntity entity = new PostEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PostEntity entity, int offset) {
        entity.setId(readKey(cursor, offset));
        // postId and liked are NOT NULL integer columns, so they are read without a null check.
        entity.postId = cursor.getInt(offset + 1);
        entity.md5Sign = readString(cursor, offset + 2);
        entity.title = readString(cursor, offset + 3);
        entity.excerpt = readString(cursor, offset + 4);
        entity.link = readString(cursor, offset + 5);
        entity.mediumImage = readString(cursor, offset + 6);
        entity.coverImage = readString(cursor, offset + 7);
        entity.videoImage = readString(cursor, offset + 8);
        entity.liked = cursor.getInt(offset + 9);
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(PostEntity entity, long rowId) {
        // The insert's row id becomes the entity's id, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PostEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PostEntity entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update stored entities in place by their key.
        return true;
    }
}
