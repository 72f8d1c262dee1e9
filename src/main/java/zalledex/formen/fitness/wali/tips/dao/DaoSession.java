package zalledex.formen.fitness.wali.tips.dao;

public class DaoSession extends org.greenrobot.a.b_2 {
    private PostModelDao postModelDao;

    /**
     * Gives callers the PostModelDao kept in this session.
     */
    public  PostModelDao getPostModelDao(){
        return postModelDao;
    }
}
