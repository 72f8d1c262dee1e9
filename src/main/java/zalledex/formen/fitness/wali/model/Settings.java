package zalledex.formen.fitness.wali.model;

/**
 * Mutable bean. title and subtitle start as empty strings, while description stays null until
 * assigned. notify starts true; enabled and locked start false.
 */
public class Settings {
    private int progress = 0;
    private int goal;
    private int position;
    private String title = "";
    private String description;
    private String subtitle = "";
    private boolean enabled = false;
    private boolean notify = true;
    private boolean locked = false;

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getDescription() {
        return description;
    }
}
