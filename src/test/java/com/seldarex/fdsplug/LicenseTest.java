/*
 * Checks the license reader: PropertiesLoader must keep keys in the order they appear in the text,
 * and a License built from its result must tell a past expiry from a far-future one and return the
 * bundle id.
 */
package com.seldarex.fdsplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

import license.License;
import license.PropertiesLoader;

import org.junit.Test;

public class LicenseTest {

    /**
     * Encodes with ISO-8859-1, the standard Properties file encoding, so each character becomes
     * one byte.
     */
    private static License read(String text) throws Exception {
        return new License(PropertiesLoader.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1))));
    }

    @Test
    public void readsPropertiesInFileOrder() throws Exception {
        Properties properties = PropertiesLoader.load(new ByteArrayInputStream(
                "zeta=1\nalpha=2\nmiddle=3\n".getBytes(StandardCharsets.ISO_8859_1)));
        // A plain Properties table gives no key order, so this order shows that the loader keeps
        // its own.
        assertEquals("[zeta, alpha, middle]", Collections.list(properties.keys()).toString());
    }

    @Test
    public void tellsExpiredFromValidAndGivesBundleId() throws Exception {
        License past = read("bundleId=com.seldarex.fdsplug\nexpirationDate=01/31/2000\n");
        License future = read("bundleId=com.seldarex.fdsplug\nexpirationDate=12/31/2999\n");
        assertTrue(past.isExpired());
        assertFalse(future.isExpired());
        assertEquals("com.seldarex.fdsplug", future.getBundleId());
    }
}
