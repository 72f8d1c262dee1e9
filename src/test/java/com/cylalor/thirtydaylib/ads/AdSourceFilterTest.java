/*
 * Checks that AdSourceFilter.parseInterstitialConfig reorders and drops interstitial entries in
 * place from a JSON array of source keys. It leaves the list untouched when the JSON is malformed
 * and empties the list when the array is empty.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obrobex.admob.AdmobSources;
import com.obrobex.baseadlib.data.AdEntry;
import com.obrobex.baseadlib.data.AdEntryList;
import com.obrobex.baseadlib.data.AdParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSourceFilterTest {

    @Test
    public void configOrdersAndDropsSourcesButBadJsonKeepsThem() {
        AdEntry hot = new AdEntry(AdmobSources.interstitialSource, "h", new AdParams("1"));
        AdEntry recent = new AdEntry(AdmobSources.interstitialSource, "r", new AdParams("2"));
        AdEntryList list = new AdEntryList();
        list.add(hot);
        list.add(recent);
        AdSourceFilter filter = new AdSourceFilter();

        // Only "a-i-r" matches an entry, the one with id "r"; "s" matches none, so the list
        // shrinks to that single entry.
        filter.parseInterstitialConfig("[\"a-i-r\", \"s\"]", list);
        assertEquals(1, list.size());
        assertSame(recent, list.get(0));

        // The array lacks its closing bracket, so parsing fails and the list from the previous
        // call is kept.
        filter.parseInterstitialConfig("[\"a-i-r\"", list);
        assertSame(recent, list.get(0));
        // An empty array names no source, so every entry is dropped.
        filter.parseInterstitialConfig("[]", list);
        assertEquals(0, list.size());
    }
}
