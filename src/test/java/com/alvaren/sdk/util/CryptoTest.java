package com.alvaren.sdk.util;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void md5IsThirtyTwoHexDigitsWithLeadingZerosKept() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Crypto.MD5(""));
        // This digest begins with eight zero digits, so dropping leading zeros would leave fewer
        // than 32.
        assertEquals("0000000018e6137ac2caab16074784a6", Crypto.MD5("jk8ssl"));
    }

    @Test
    public void convertMapsEvenAndOddBytesByTheirFormulas() {
        // 0x10 at an even byte: (0x10 + (0x10 * 3 + 321) % 255) % 255 = 0x82; 0xFF at an odd byte:
        // (0xFF + (0xFF * 2 + 123) % 255) % 255 = 0x7B; zero bytes give 0x42 (even) and 0x7B (odd).
        assertEquals(UUID.fromString("827b427b-427b-427b-427b-427b427b427b"),
                Crypto.convert("10ff0000-0000-0000-0000-000000000000"));
    }
}
