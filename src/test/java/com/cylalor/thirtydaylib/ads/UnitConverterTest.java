package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {

    @Test
    public void storedKilogramsShowInTheChosenWeightUnit() {
        assertEquals(22.046226218488, UnitConverter.convert(10, 0), 1e-9);
        assertEquals(10.0, UnitConverter.convert(10, 1), 0);
    }
}
