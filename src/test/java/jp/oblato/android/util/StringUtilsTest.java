package jp.oblato.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Compose and comment screens refuse text that is empty once trimmed; these checks go through the
 * trimming those screens use.
 */
public class StringUtilsTest {

    @Test
    public void trimDropsSpacesAndLineBreaksAtBothEnds() {
        assertEquals("a b", StringUtils.trim(" \n a b \t\n", false));
        assertEquals("", StringUtils.trim(null, false));
    }

    @Test
    public void wideTrimAlsoDropsIdeographicSpaces() {
        assertEquals("\u3000", StringUtils.trim(" \u3000 ", false));
        assertEquals("", StringUtils.trim(" \u3000 ", true));
        assertEquals("本文", StringUtils.trim("\u3000本文\u3000", true));
    }

    @Test
    public void normalizeUnifiesLineBreaksBeforeTrimming() {
        assertEquals("a\nb\nc", StringUtils.normalize("\r\na\r\nb\rc\r\n", false));
    }
}
