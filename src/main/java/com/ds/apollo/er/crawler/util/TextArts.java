package com.ds.apollo.er.crawler.util;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Class {@code TextArts} provides methods to generate ASCII arts.
 * <p>
 * ASCII art is a graphic design technique that uses computers for presentation and consists of pictures pieced together
 * from the 95 printable (from 32 to 126) characters defined by the ASCII Standard from 1963 and ASCII compliant character
 * sets with proprietary extended characters (beyond the 128 characters of standard 7-bit ASCII).
 */
public class TextArts {

    public enum TextFont {
        DIALOG("Dialog"),
        DIALOG_INPUT("DialogInput"),
        MONO("Monospaced"),
        SERIF("Serif"),
        SANS_SERIF("SansSerif");

        private final String value;

        TextFont(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static final String DEFAULT_ART_SYMBOL = "*";

    private TextArts() {}

    /**
     * Generates an ASCII art with dialog font.
     * Returns the text unchanged when no graphics environment is available.
     */
    public static final String generateArt(final String text, final int size) {
        return generateTextArt(text, size, TextFont.DIALOG, DEFAULT_ART_SYMBOL);
    }

    private static final int findImageWidth(final int size, final String text, final String fontName){
        //calculate image dimension
        final BufferedImage bufferedImageTmp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB); //define BufferedImage
        final Graphics graphicsTmp = bufferedImageTmp.getGraphics();                                //get the Graphics for font and image data
        final Font fontTmp = new Font(fontName, Font.PLAIN, size);                                  //define font size and type
        graphicsTmp.setFont(fontTmp);
        final FontMetrics fmetricsTmp = graphicsTmp.getFontMetrics();      //get font metrics for graphics, gather string information
        return fmetricsTmp.stringWidth(text);
    }

    private static final String generateTextArt(final String str, final int size, final TextFont font, final String mask)
    {
        final String fontName = font.getValue();
        int width = 0;
        try {
            width = findImageWidth(size, str, fontName);
        }catch (AWTError e){
            return str;
        }
        // An empty string measures to zero width, which the BufferedImage constructor rejects.
        if (width == 0) {
            return str;
        }
        // The image is exactly as tall as the font size in pixels and exactly as wide as the text,
        // so each pixel row becomes one output line.
        final BufferedImage bufferedImage = new BufferedImage(width, size, BufferedImage.TYPE_INT_RGB);  //create a BufferedImage object
        final Graphics graphics = bufferedImage.getGraphics();                                           //obtain the Graphics
        final Font awtFont = new Font(fontName, Font.PLAIN, size);                              //set font type and size
        graphics.setFont(awtFont);
        final int baseline = getBaselinePosition(graphics, awtFont);
        graphics.drawString(str, 0, baseline);
        final StringBuilder bldr = new StringBuilder();
        bldr.append(System.lineSeparator());
        final StringBuilder linebldr = new StringBuilder();
        for(int k=0; k<size; k++)
        {
            linebldr.setLength(0);
            for(int l=0; l<width; l++)                  //map the pixels of the image
            {
                // The image background is black, and drawString uses the Graphics default color,
                // which this comparison takes to be white. Antialiased pixels that are not pure
                // white become spaces.
                if(bufferedImage.getRGB(l, k) == Color.WHITE.getRGB())	//drawn pixels become the mask symbol
                {
                    linebldr.append(mask);
                }
                else
                {
                    linebldr.append(" ");
                }
            }
            // Rows with no drawn pixels are skipped, so the art has no blank lines above or below
            // the text.
            if(!linebldr.toString().trim().isEmpty())
            {
                bldr.append(System.lineSeparator());
                bldr.append(linebldr.toString());
            }
        }
        bldr.append(System.lineSeparator());
        return bldr.toString();
    }

    private static final int getBaselinePosition(final Graphics graphics, final Font font)
    {
        final FontMetrics fontMetrics = graphics.getFontMetrics(font);
        // The baseline is set to ascent minus descent so the glyph bottoms fit in an image only
        // size pixels high. Parts that go below the baseline may be cut off.
        return fontMetrics.getAscent() - fontMetrics.getDescent();
    }
}
