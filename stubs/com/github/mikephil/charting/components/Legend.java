// Stand-in for MPAndroidChart (com.github.mikephil.charting, the 2.x-era fork the code calls), not served here:
// the legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
