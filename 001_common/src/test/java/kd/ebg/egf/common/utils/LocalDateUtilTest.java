package kd.ebg.egf.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.codeless.ParserUtil.PathUtil;
import kd.ebg.egf.common.file.JarFileReaderUtil;

class LocalDateUtilTest {

    @Test
    void handlesDatesPathsAndClasspathFiles() throws Exception {
        assertEquals(LocalDateTime.of(2024, 3, 1, 0, 0), LocalDateUtil.parseDateTime("20240301"));
        assertEquals(LocalDate.of(2024, 2, 29), LocalDateUtil.getDayAfter(LocalDate.of(2024, 3, 1), -1));
        assertEquals(Arrays.asList("202401", "202402", "202403"),
                LocalDateUtil.getMonthsBetweenDate(LocalDate.of(2024, 1, 15), LocalDate.of(2024, 3, 2)));
        assertEquals(LocalDate.of(2024, 3, 1), LocalDateUtil.date2LocalDate(LocalDateUtil.localDate2Date(LocalDate.of(2024, 3, 1))));

        assertEquals("b.c.d", PathUtil.getRelativePath("a.b.c.d", "a.b"));
        assertThrows(IllegalArgumentException.class, () -> PathUtil.getRelativePath("a.x.c", "a.b"));
        assertEquals("c", PathUtil.getLastNode(" a..b.c. "));
        assertEquals(2, PathUtil.getNodeCount("a..b."));

        assertTrue(JarFileReaderUtil.read("kd/ebg/egf/common/utils/LocalDateUtil.class").length() > 0);
        assertEquals("", JarFileReaderUtil.read("no/such/file.txt"));
    }
}
