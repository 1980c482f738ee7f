/*
 * Static helpers that turn raw values into readable text: bytes become uppercase hex, byte counts
 * become decimal units in steps of 1000, digits become English words, and nanosecond counts become
 * the largest units that fit. No method holds state.
 */
package com.ds.apollo.er.crawler.util;

public class StringUtils
{
    /**
     * Number of bytes in a long: 64 / 8 = 8.
     */
    protected static final int LONG_BYTES = Long.SIZE/Byte.SIZE;

    static final char[] HEX_CHARS_ARRAY = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(final byte[] in)
    {
        final char[] hexChars = new char[in.length * 2];
        for ( int i = 0; i < in.length; i++ )
        {
            // Masking with 0xFF removes the sign extension, so byte -1 gives 255 and prints "FF"
            // rather than producing a negative index.
            final int j = in[i] & 0xFF;
            hexChars[i*2]       = HEX_CHARS_ARRAY[j >>> 4];
            hexChars[i*2+1]     = HEX_CHARS_ARRAY[j & 0x0F];
        }

        return new String(hexChars);
    }

    public static String bytesToString(final long s)
    {
        long i = s;
        // Negative counts also take this branch, so -5 prints as "-5B".
        if(i < 1000L)
        {
            return Long.toString(i) + "B";
        }

        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dKB", i/1000, i%1000);
        }

        // Each step divides by 1000 and keeps three decimals from the remainder: 1_234_567 becomes
        // 1234, which prints as "1.234MB".
        i /= 1000L;
        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dMB", i/1000, i%1000);
        }

        i /= 1000L;
        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dGB", i/1000, i%1000);
        }

        i /= 1000L;
        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dTB", i/1000, i%1000);
        }

        i /= 1000L;
        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dPB", i/1000, i%1000);
        }

        i /= 1000L;
        return String.format("%d" + '.' + "%03dEB", i/1000, i%1000);
    }

    public static String digitCharToString(final char c)
    {
        if(Character.isDigit(c))
        {
            switch (c)
            {
                case '0'	:return  "Zero";
                case '1'	:return  "One";
                case '2'	:return  "Two";
                case '3'	:return  "Three";
                case '4'	:return  "Four";
                case '5'	:return  "Five";
                case '6'	:return  "Six";
                case '7'	:return  "Seven";
                case '8'	:return  "Eight";
                case '9'	:return  "Nine";
                // Character.isDigit also accepts digits from other scripts. Those are not matched
                // by any case here, so they reach this branch and throw.
                default     :throw new UnsupportedOperationException(""+c);
            }
        }
        // Any character that is not a digit comes back as a one-character string.
        return ""+c;
    }

    public static String nanosecondsToString(final long s)
    {
        long i = s;
        if(i < 1000L)
        {
            return Long.toString(i) + "ns";
        }

        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dus", i/1000, i%1000);
        }

        i /= 1000L;
        if(i < 1_000_000L)
        {
            return String.format("%d" + '.' + "%03dms", i/1000, i%1000);
        }

        i /= 1000L;
        if(i < 60_000L)
        {
            return String.format("%d" + '.' + "%03ds", i/1000, i%1000);
        }

        // At this point i is in milliseconds: 90_500_000_000 ns reaches here as 90_500 and prints
        // as "1 min, 30.500s".
        if(i < 3_600_000L)
        {
            return String.format("%d min" + ", " + "%d" + '.' + "%03ds", i/60000, (i%60000)/1000, i%1000);
        }

        // Now in whole seconds: 7_384_000 ms becomes 7384 s and prints as "2h, 3 min, 4s".
        i /= 1000L;
        if(i < 86400L)
        {
            return String.format("%dh" + ", " + "%d min" + ", " + "%ds", i/3600, (i%3600)/60, (i%3600)%60);
        }

        // Now in minutes. A count of two or more days takes the plural "days".
        i /= 60L;
        final long days = i /1440L;

        i = i %1440L;
        return String.format("%d day" + (days >= 2 ? "s" : "") + ", " + "%dh" + ", " + "%d min", days, i/60, i%60);
    }

    private StringUtils(){}
}
