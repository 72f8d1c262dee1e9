/*
 * Writes a remote_config.json with one alone_self_ads entry into AdLibConfig's cache directory,
 * then builds AloneAdActivity. It checks that the title and description views show that entry's
 * app_name and app_des. The file must exist before setup, because the activity reads the kept
 * config while it is created.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.obrobex.baseadlib.config.AdLibConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class AloneAdActivityTest {

    @Test
    public void houseAdOfTheKeptRemoteConfigIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the writer, so the JSON is fully written before the activity
        // is built.
        try (FileWriter out = new FileWriter(new File(AdLibConfig.getCacheDirPath(app), "remote_config.json"))) {
            out.write("{\"alone_self_ads\":[{\"action\":\"market\",\"app_cover\":\"\",\"app_des\":\"Track your runs\","
                    + "\"app_name\":\"Run Log\",\"market_url\":\"market://details?id=com.example.runlog\","
                    + "\"package\":\"com.example.runlog\",\"app_icon\":\"\"}]}");
        }
        AloneAdActivity activity = Robolectric.buildActivity(AloneAdActivity.class).setup().get();

        // tv_title comes from the entry's app_name and tv_des from its app_des.
        assertEquals("Run Log", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Track your runs", ((TextView) activity.findViewById(R.id.tv_des)).getText().toString());
    }
}
