/*
 * Opens the weather screen from Root and checks that three of its fields show the served report
 * exactly, minus sign and degree sign included.
 */
package com.rentalor.valthorens.activity;

import static org.junit.Assert.assertEquals;

import com.rentalor.valthorens.JobTest;
import com.rentalor.valthorens.R;

import org.junit.Test;

public class MeteoTest extends JobTest {

    @Test
    public void weatherShowsTheServedReport() throws Exception {
        Meteo meteo = (Meteo) fromRoot(R.id.btn3id);
        assertEquals("61/68", text(meteo, R.id.meteotv11id));
        assertEquals("-11°C", text(meteo, R.id.meteoattop2id));
        assertEquals("-4°C", text(meteo, R.id.meteoatbase2id));
    }
}
