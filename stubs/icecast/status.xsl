<?xml version="1.0" encoding="UTF-8"?>
<!-- A local setup of the real Icecast server for running the program on this machine: its status
     page over the live statistics, in the layout that IcecastProvider reads. No indenting: line
     breaks between the cells would hide them from the pattern. -->
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
    <xsl:output method="html" indent="no"/>
    <xsl:template match="/icestats">
        <html><body>
            <xsl:for-each select="source">
                <h3>Mount Point <xsl:value-of select="@mount"/></h3>
                <table>
                    <tr><td>Current Listeners:</td><td class="streamdata"><xsl:value-of select="listeners"/></td></tr>
                    <tr><td>Peak Listeners:</td><td class="streamdata"><xsl:value-of select="listener_peak"/></td></tr>
                </table>
            </xsl:for-each>
        </body></html>
    </xsl:template>
</xsl:stylesheet>
