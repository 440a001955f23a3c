/*
 * Checks that City.getPhotoRef builds a storage path from its number: even numbers point into the
 * city's folder and odd numbers into commons.
 */
package com.privotra.android.sunshine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CityTest {

    @Test
    public void photoRefTakesEvenNumbersFromTheCityAndOddOnesFromTheCommons() {
        assertEquals("Photos/UK/Chelmsford/c4.png", City.getPhotoRef(4).getPath());
        assertEquals("Photos/UK/commons/c3.png", City.getPhotoRef(3).getPath());
    }
}
