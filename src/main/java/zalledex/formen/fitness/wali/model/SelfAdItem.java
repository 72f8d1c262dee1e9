package zalledex.formen.fitness.wali.model;

/**
 * One house ad of the remote "alone_self_ads" list.
 */
public class SelfAdItem {
    public String action;
    public String appCover;
    public String appDes;
    public String appName;
    public String marketUrl;
    public String packageName;
    public String appIcon;
}
