package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.util.Strings;
import com.ds.apollo.er.crawler.util.TextArts;

import matrix.util.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to represent the Matrix API version. See: <br>
 * -) {@link Version#getVersionString()} <br>
 *
 *
 */
public enum MatrixApiVersion
{
   /**
    * Constants stay in ascending year order. fromMatrixVersion returns the first constant whose
    * label is a prefix of the input, so the order decides which one matches.
    */
   R2013X(2013, "3DEXPERIENCE R2013x"),

   R2014X(2014, "3DEXPERIENCE R2014x"),

   R2015X(2015, "3DEXPERIENCE R2015x"),

   R2016X(2016, "3DEXPERIENCE R2016x"),

   R2017X(2017, "3DEXPERIENCE R2017x"),

   R2018X(2018, "3DEXPERIENCE R2018x"),

   R2019X(2019, "3DEXPERIENCE R2019x"),

   R2020X(2020, "3DEXPERIENCE R2020x"),

   R2021X(2021, "3DEXPERIENCE R2021x"),

   R2022X(2022, "3DEXPERIENCE R2022x"),

   R2023X(2023, "3DEXPERIENCE R2023x"),

   R2024X(2024, "3DEXPERIENCE R2024x"),

   R2025X(2025, "3DEXPERIENCE R2025x"),

   R2026X(2026, "3DEXPERIENCE R2026x"),

   R2027X(2027, "3DEXPERIENCE R2027x"),

   R2028X(2028, "3DEXPERIENCE R2028x"),

   R2029X(2029, "3DEXPERIENCE R2029x"),

   /**
    * UNKNOWN carries 9999, so it compares greater than every real release. For example,
    * UNKNOWN.isGreaterThan(R2029X) is true.
    */
   UNKNOWN(9999, "UNKNOWN");

   /** Logger */
   private static final Logger LOGGER = LoggerFactory.getLogger(MatrixApiVersion.class);


   /** The version number */
   private final int versionNumber;

   /** The version string */
   private final String versionStr;


   /**
    * Constructor
    */
   private MatrixApiVersion(final int version, final String versionStr)
   {
      this.versionNumber = version;
      // An empty label is rejected because it would be a prefix of every version string and would
      // match before any real constant.
      this.versionStr = Strings.requireNotNullOrEmpty(versionStr, "versionStr");
   }


   /**
    * @return whether this version is greater than the given version
    */
   public boolean isGreaterThan(final MatrixApiVersion matrixApiVersion)
   {
      // All four comparisons use only versionNumber, never the label or the ordinal.
      return this.versionNumber > matrixApiVersion.versionNumber;
   }


   /**
    * @return whether this version is greater than or equal to the given version
    */
   public boolean isGreaterThanOrEqualsTo(final MatrixApiVersion matrixApiVersion)
   {
      return this.versionNumber >= matrixApiVersion.versionNumber;
   }


   /**
    * @return whether this version is lower than the given version
    */
   public boolean isLowerThan(final MatrixApiVersion matrixApiVersion)
   {
      return this.versionNumber < matrixApiVersion.versionNumber;
   }


   /**
    * @return whether this version is lower than or equal to the given version
    */
   public boolean isLowerThanOrEqualsTo(final MatrixApiVersion matrixApiVersion)
   {
      return this.versionNumber <= matrixApiVersion.versionNumber;
   }


   @Override
   public String toString()
   {
      // The label returned here is also the prefix that fromMatrixVersion matches against, so
      // changing this output changes version lookup.
      return this.versionStr;
   }


   /**
    * @param matrixVersionStr
    *           must not be {@code null}
    *
    * @return the Matrix API version associated to the given Matrix version
    */
   public static MatrixApiVersion fromMatrixVersion(final String matrixVersionStr)
   {
      // A null or empty input throws instead of falling through to UNKNOWN.
      Strings.requireNotNullOrEmpty(matrixVersionStr, "matrixVersionStr");

      // Lookup the matching Matrix API version
      for(final MatrixApiVersion matrixApiVersion : values())
      {
         // Compare the start of the given version string to the version string of this constant
         if(matrixVersionStr.startsWith(matrixApiVersion.toString()))
         {
            // The installed Matrix API version is too old to be supported
            if(matrixApiVersion.isLowerThan(R2019X))
            {
               // Releases below R2019X (2013 to 2018) are recognised but rejected. Callers get an
               // exception instead of a constant.
               throw new IllegalStateException("Unsupported Matrix Api version: '" + matrixVersionStr + "', min. supported version is '"
               + R2019X.toString() + "'");
            }

            // An input starting with "UNKNOWN" also lands here and returns UNKNOWN without the
            // warning, because 9999 is never lower than R2019X.
            return matrixApiVersion;
         }
      }

      // Not found
      LOGGER.warn(
      "Unknown Matrix Api Version '{}'{}{}{}",
      matrixVersionStr, System.lineSeparator(), TextArts.generateArt("\u2623 UNK", 64), System.lineSeparator()
      );


      // An input that matches no label is logged and mapped to UNKNOWN instead of throwing.
      return UNKNOWN;
   }


   /**
    * @return the Matrix API version associated to the Matrix version of the current server
    */
   public static MatrixApiVersion get()
   {
      // The server version string is read again on every call. Nothing is cached.
      return fromMatrixVersion(Version.getVersionString());
   }
}
