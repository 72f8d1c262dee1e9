package zalledex.formen.fitness.wali.tips;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsApiTest {

    @Test
    public void decodeResponseXorsEvenIndexesAndKeepsACharEqualToItsKey() {
        // index 10 carries '0', its own key char, and must come back as '0'
        assertEquals("{\"code\":200}", TipsApi.decodeResponse("0\"&o=e\u0012:\u000200}"));
    }
}
