/*
 * Plain holder that pairs a level number with an index, a count, a name and an image path, filled
 * by the constructor.
 */
package zalledex.formen.fitness.wali.model;

public class LevelInfo {

    public int index;
    public int count;
    public String name;
    public String imagePath;
    public int level;

    public LevelInfo(int index, int count, String name, String imagePath, int level) {
        this.index = index;
        this.count = count;
        this.name = name;
        this.imagePath = imagePath;
        this.level = level;
    }
}
