<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the medicine XML built by ViewMedicineActivity (action_print) into a plain HTML page:
     <Medicine><Title/><Figure/>?<Section id="label">text</Section>*</Medicine> -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="no" />

    <xsl:template match="/Medicine">
        <html>
            <head>
                <title><xsl:value-of select="Title" /></title>
                <style type="text/css">
                    body { font-family: sans-serif; margin: 1em; }
                    h1 { font-size: 1.4em; }
                    h2 { font-size: 1.1em; margin-bottom: 0.2em; }
                    p { margin-top: 0; white-space: pre-wrap; }
                    img { max-width: 100%; }
                </style>
            </head>
            <body>
                <h1><xsl:value-of select="Title" /></h1>
                <xsl:for-each select="Figure">
                    <div><img src="{.}" alt="" /></div>
                </xsl:for-each>
                <xsl:for-each select="Section">
                    <h2><xsl:value-of select="@id" /></h2>
                    <p><xsl:value-of select="." /></p>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
