/*
 * Unit tests of helpers with no Android state: URL normalising and search URLs, millisecond
 * durations as hours, minutes and seconds, and extracting the first regex group.
 */
package video.downloader.appcompany;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import video.downloader.appcompany.cont.service.DownloadDailyMotion;
import video.downloader.appcompany.cont.util.URLUtils;
import video.downloader.appcompany.cont.util.VideoControl;

public class RulesTest {

    @Test
    public void typedAddressesAndSearchWords() {
        assertEquals("http://example.com/ab", URLUtils.stdUrl("  example.com/a b "));
        assertEquals("https://example.com", URLUtils.stdUrl("https://example.com"));
        // Runs of spaces become one plus, and spaces at the ends vanish.
        assertEquals("https://google.com/search?q=cute+cats+now", URLUtils.getGoogleSearchUrl(" cute    cats  now "));
    }

    @Test
    public void durationsInHoursMinutesSeconds() {
        // 3725999 ms is 3725 whole seconds with the leftover 999 ms dropped: 1 h, 2 min, 5 s.
        assertEquals("01:02:05", VideoControl.getDurationInSecond(3725999));
        // 360000000 ms is 100 hours; hours are not wrapped or held to two digits.
        assertEquals("100:00:00", VideoControl.getDurationInSecond(360000000));
        assertEquals("00:00:00", VideoControl.getDurationInSecond(0));
    }

    @Test
    public void firstGroupOfTheFirstMatchElseEmpty() {
        // Only the first match counts, so 43 is ignored; no match gives an empty string, not null.
        assertEquals("42", DownloadDailyMotion.getRegexBack("id=42&id=43", "id=(\\d+)"));
        assertEquals("", DownloadDailyMotion.getRegexBack("no ids", "id=(\\d+)"));
    }
}
