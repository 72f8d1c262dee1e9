// Stand-in for the ad library's ad-source list (com.obrobex.baseadlib): an ordered list of entries.
package com.obrobex.baseadlib.data;

import java.util.ArrayList;

public class AdEntryList extends ArrayList<AdEntry> {
}
