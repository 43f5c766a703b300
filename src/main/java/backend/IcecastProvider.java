/*
 * Fetches the Icecast status page, adds up every "Current Listeners" value it finds across mount
 * points, and returns the total with the current time as a StatDataset. Fetch failures and pages
 * without listener rows are printed to the console and replaced by the marker count 404. The
 * static pattern is set by the constructor or by main, so one of them must run before any
 * matching.
 */
package backend;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcecastProvider implements IStreamDataProvider {

    private static final String testtext = "v class=\"streamheader\"><table cellspacing=\"0\" cellpadding=\"0\"><colgroup align=\"left\"></colgroup><colgroup align=\"right\" width=\"300\"></colgroup><tr><td><h3>Mount Point /trcc-stream</h3></td><td align=\"right\"><a href=\"/trcc-stream.m3u\">M3U</a><a href=\"/trcc-stream.xspf\">XSPF</a></td></tr></table></div><table border=\"0\" cellpadding=\"4\"><tr><td>Stream Title:</td><td class=\"streamdata\">TheRadio.CC</td></tr><tr><td>Stream Description:</td><td class=\"streamdata\">The Radio CC - Euer Creative Commons-Webradio</td></tr><tr><td>Content Type:</td><td class=\"streamdata\">audio/mpeg</td></tr><tr><td>Mount Start:</td><td class=\"streamdata\">Wed, 16 Nov 2011 01:39:09 +0100</td></tr><tr><td>Current Listeners:</td><td class=\"streamdata\">156</td></tr><tr><td>Peak Listeners:</td><td class=\"streamdata\">8</td></tr><tr><td>Stream Genre:</td><td class=\"streamdata\">Creative Commons</td></tr><tr><td>Stream URL:</td><td class=\"streamdata\"><a target=\"_blank\" href=\"http://www.theradio.cc/\">http://www.theradio.cc/</a></td></tr><tr><td>Current Song:</td><td class=\"streamdata\">NoCreeps - Kill My Doubts - CC-BY-SA</td></tr></table></div><div class=\"roundbottom\"><img src=\"/images/corner_bottomleft.jpg\" class=\"corner\" style=\"display: none\" alt=\"\" /></div></div><br /><br /><div class=\"roundcont\"><div class=\"roundtop\"><img src=\"/images/corner_topleft.jpg\" class=\"corner\" style=\"display: none\" alt=\"\" /></div><div class=\"news";
    private static final String stream_url = "http://theradio.cc:8000/";
    /**
     * Shared by all instances. Every constructor call and main compile it anew, and it stays null
     * until one of them runs.
     */
    private static Pattern listenerRegex;

    public IcecastProvider() {
        listenerRegex = Pattern.compile("<td>Current Listeners:</td><td class=\"streamdata\">(\\d+)</td>");

    }

    @Override
    public StatDataset getCurrentStats() {
        int listener = 0;
        try {
            // If the system property stream_url is set, it replaces the default address.
            String doc = Util.getWebsite(System.getProperty("stream_url", stream_url));

            System.out.print("Icecast-Provider | Stats geholt: ");

            Matcher m = listenerRegex.matcher(doc);

            // sum up the listeners of all mount points
            boolean foundNothing = true;
            // Each match is one mount point, so counts of 156 and 8 give a total of 164. Because
            // of \\d+, only digits reach parseInt, so an out-of-range number throws a
            // NumberFormatException that this method does not catch.
            while (m.find()) {
                foundNothing = false;

                int l = Integer.parseInt(m.group(1));
                listener += l;

                System.out.print("Listener " + l + "; ");
            }

            // A page with no listener row is treated like a failed fetch, so one catch block
            // handles both cases.
            if (foundNothing)
                throw new IOException("Die Listener-Zahlen nicht im Dokument gefunden.");
            else
                System.out.println();
        }
        catch (IOException e) {
            e.printStackTrace();
            System.err.println("Ein Fehler ist beim Holen der Serverdaten aufgetreten!");
            // marker value shown in the chart when fetching failed
            listener = 404;
        }
        // The timestamp is taken after the fetch, and the second field is always empty.
        return new StatDataset(new Date(), "", listener);
    }



    /**
     * Standalone check of the pattern against the embedded sample page. It prints the group count
     * 1 and then the captured listener number.
     */
    public static void main(String[] args) {
        listenerRegex = Pattern.compile("<td>Current Listeners:</td><td class=\"streamdata\">(\\d+)</td>");
        Matcher m = listenerRegex.matcher(testtext);
        m.find();
        System.out.println(m.groupCount());
        System.out.println(m.group(1));
    }
}
