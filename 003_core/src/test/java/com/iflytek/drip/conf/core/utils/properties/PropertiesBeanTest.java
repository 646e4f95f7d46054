/*
 * Parses a small properties text with PropertiesBean and checks the sorted entry list, the comment
 * lines kept with each entry, paging with an optional key filter, and text that starts with a byte
 * order mark.
 */
package com.iflytek.drip.conf.core.utils.properties;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PropertiesBeanTest {

    /**
     * The text has three entries: db.url after two comment lines, zeta after a blank line, and
     * Alpha with a backslash in its value.
     */
    private static final String TEXT = "# db\n# url\ndb.url=jdbc:h2:mem\n\nzeta=last\nAlpha=C:\\temp\n";

    @Test
    public void entriesAreSortedAndKeepTheirComments() {
        PropertiesBean bean = new PropertiesBean(TEXT);
        List<PropertyEntry> entries = bean.getPropertyEntryList();
        assertEquals(3, bean.getPropertyCount());
        assertEquals("Alpha", entries.get(0).getKey());
        // The backslash in the text is kept as it is and is not read as an escape.
        assertEquals("C:\\temp", entries.get(0).getValue());
        assertEquals("db.url", entries.get(1).getKey());
        assertEquals("# db\n# url\n", entries.get(1).getNotes());
        // A blank line does not count as notes, so zeta ends up with an empty string.
        assertEquals("", entries.get(2).getNotes());
    }

    @Test
    public void pageIsFilteredByKeyAndCutAtTheEnd() {
        PropertiesBean bean = new PropertiesBean(TEXT);
        // The first argument acts as a start index: starting from 1 with size 1 gives only db.url.
        assertEquals("db.url", bean.getPageData(1, 1, null).get(0).getKey());
        // Starting from index 1 with size 5 leaves just two entries, so the page is cut at the
        // end.
        assertEquals(2, bean.getPageData(1, 5, null).size());
        List<PropertyEntry> page = bean.getPageData(0, 10, "a");
        // The filter a matches Alpha and zeta but not db.url, so two entries are returned.
        assertEquals(2, page.size());
        assertEquals("zeta", page.get(1).getKey());
    }

    @Test
    public void textWithABomAndNonAsciiValuesKeepsItsValues() {
        assertEquals("中文", new PropertiesBean("\uFEFFname=中文\n").getPropertyEntryMap().get("name"));
    }
}
