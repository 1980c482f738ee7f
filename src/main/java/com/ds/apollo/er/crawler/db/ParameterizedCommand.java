package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.util.Strings;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Class used to represent an MQL cmd with parameters <br>
 * <br>
 * Example: <br>
 * mql cmd : 'expand bus $1 $3' <br>
 * parameters: '203.0.113.1' <br>
 * <br>
 * Then the complete equivalent MQL cmd is: <br>
 * expand bus 203.0.113.1 $3 <br>
 *
 *
 */
public class ParameterizedCommand
{
   /** The command */
   @Nonnull
   private final String cmd;

   /** The cmd parameters */
   @Nonnull
   private final List<String> parameters;


   /**
    * Constructor
    */
   public ParameterizedCommand(final String cmd, final List<String> parameters)
   {
      // The command must be neither null nor empty.
      this.cmd = Strings.requireNotNullOrEmpty(cmd, "cmd");
      // A null list becomes an empty list, so getParameters never returns null. A non-null list is
      // kept as given, so later changes by the caller show through.
      this.parameters = (parameters != null) ? parameters : Collections.emptyList();
   }


   public String getCmd()
   {
      return this.cmd;
   }


   public List<String> getParameters()
   {
      return this.parameters;
   }

   
   @Override
   public String toString()
   {
      return "ParameterizedCommand ["
      + "cmd=" + cmd
      + ", parameters=" + parameters
      + "]";
   }
}
