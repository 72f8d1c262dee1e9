/*
 * Maps a workout level number to its cover image, title, icon and description resources, and
 * bundles them into a LevelInfo. Levels 0, 1 and 2 each have their own set, and any other number,
 * such as -1 or 5, falls back to the level 0 resources in every lookup, so the four lookups always
 * agree on a level.
 */
package zalledex.formen.fitness.wali.utils;

import android.content.Context;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.model.LevelInfo;

public class LevelResources {
    public static int getLevelCover(int level){
        // Level numbers are zero-based while the drawable names count from 1: level 0 uses the
        // first cover.
        int res;
        switch (level){
            case 0:
                res = R.drawable.cover_level_1;
                break;
            case 1:
                res = R.drawable.cover_level_2;
                break;
            case 2:
                res = R.drawable.cover_level_3;
                break;
            default:
                res = R.drawable.cover_level_1;
                break;
        }
        return res;
    }

    public static int getLevelTitle(int level){
        int res;
        switch (level){
            case 0:
                res = R.string.beginner;
                break;
            case 1:
                res = R.string.intermediate;
                break;
            case 2:
                res = R.string.advanced;
                break;
            default:
                res = R.string.beginner;
                break;
        }
        return res;
    }

    public static int getLevelIcon(int level){
        int res;
        switch (level){
            case 0:
                res = R.drawable.ic_level_1;
                break;
            case 1:
                res = R.drawable.ic_level_2;
                break;
            case 2:
                res = R.drawable.ic_level_3;
                break;
            default:
                res = R.drawable.ic_level_1;
                break;
        }
        return res;
    }

    public static LevelInfo createLevelInfo(Context context,int level){
        // Cover and icon stay resource ids, while title and description are resolved to text here
        // through the given context's resources.
        return new LevelInfo(
                level,
                getLevelCover(level),
                context.getString(getLevelTitle(level)),
                context.getString(getLevelDescription(level)),
                getLevelIcon(level));
    }

    /**
     * Same 0, 1, 2 mapping and default as the other lookups.
     */
    public static int getLevelDescription(int level){
        int res;
        switch (level){
            case 0:
                res = R.string.beginner_desc;
                break;
            case 1:
                res = R.string.intermediate_desc;
                break;
            case 2:
                res = R.string.advanced_desc;
                break;
            default:
                res = R.string.beginner_desc;
                break;
        }
        return res;
    }
}
