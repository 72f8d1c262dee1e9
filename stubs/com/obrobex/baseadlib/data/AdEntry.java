// Stand-in for the ad library's ad-source entry (com.obrobex.baseadlib): source, type and parameters.
package com.obrobex.baseadlib.data;

public class AdEntry {

    private final String source;
    private final String type;
    private final AdParams params;

    public AdEntry(String source, String type, AdParams params) {
        this.source = source;
        this.type = type;
        this.params = params;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }
}
