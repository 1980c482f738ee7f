package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.db.MQLCommandResultStreamLineProcessor;
import com.ds.apollo.er.crawler.util.StringUtils;
import com.ds.apollo.er.crawler.util.Strings;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.MQLCommand;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper class of {@link Context DatabaseContext} <br>
 * This class is responsible of the Context manipulation and the resources management <br>
 * Each thread has the right to access to only one {@link Context} at a time and no guaranties are made upon this assumption. Meaning that this wrapped {@link Context} of this class
 * must be accessed from one thread only.
 *
 *
 *
 */
@NotThreadSafe
public class TenantDatabaseContext implements Closeable
{
   /** Logger */
   private static final Logger LOGGER = LoggerFactory.getLogger(TenantDatabaseContext.class);

   /** Minimum delay (in second) between 2 successful context validation */
   private static final int MIN_DURATION_BETWEEN_SUCCESSFUL_VALIDATION_IN_SECONDS = 10;

   /** MQL Command log threshold in nanoseconds */
   private static final long MQL_CMD_INFO_LOG_THRESHOLD_IN_NS = Duration.of(5, ChronoUnit.SECONDS).toNanos();

   
   /** The database context */
   @Nonnull
   private final Context databaseContext;

   /** The associated tenant */
   @Nonnull
   private final String tenant;

   /** The SimpleDateFormat to use for the MQL commands */
   @Nonnull
   private final SimpleDateFormat databaseDateFormat;

   /** <code>true</code> if the Context has been created thanks to a UserAgent Token */
   @Nonnull
   private final boolean useUserAgentAuth;

   /** The time where the last context validation has been done */
   @Nullable
   private Instant lastContextValidation = null;


   /**
    * Constructor <br>
    * <br>
    * This constructor will reset the context to the current tenant
    *
    * @param databaseContext
    *           the database context to manage
    * @param tenant
    *           the name of the tenant the Context has been created for. If {@code null} or empty the global tenant is used
    * @param useUserAgentAuth
    *           {@code true} if the Context uses an UserAgent token
    */
   TenantDatabaseContext(final Context databaseContext, final String tenant, final boolean useUserAgentAuth)
   {
      this.databaseContext = Objects.requireNonNull(databaseContext, "databaseContext");
      // A null or empty tenant maps to the global tenant. For that tenant the reset below does
      // nothing.
      this.tenant = (tenant == null || tenant.isEmpty()) ? ERCrawlerConstants.GLOBAL_TENANT : tenant;
      this.useUserAgentAuth = useUserAgentAuth;

      if(this.useUserAgentAuth)
      {
         // Privileges are pushed before the tenant reset, and close pops them before closing, so
         // the push and pop stay paired.
         UserAgentAuthHelper.pushPrivileges(this.databaseContext);
      }

      // 1) Reset the context to the tenant context
      // 2) Initialize the date format
      resetGlobalContextToTenantContext(this.databaseContext, this.tenant);

      try
      {
         // The date format is read after the tenant reset, so it comes from the context as it is
         // after that reset.
         this.databaseDateFormat = DateFormatUtil.initDateFormat(this.databaseContext);
      }
      catch(final Exception e)
      {
         // Checked failures are wrapped so construction either fully succeeds or throws unchecked.
         throw new RuntimeException(e);
      }
   }


   @Override
   public void close() throws IOException
   {
      if(this.useUserAgentAuth)
      {
         // Pops the privileges pushed in the constructor for UserAgent contexts. The order must
         // stay the reverse of the constructor.
         UserAgentAuthHelper.popPrivileges(this.databaseContext);
      }

      this.databaseContext.close();
   }


   public boolean usesUserAgentAuth()
   {
      return this.useUserAgentAuth;
   }


   /**
    * See {@link Environment#getEnv(Context, String)}
    *
    * @param name
    *           the variable name
    *
    * @return the boolean value of the given variable
    */
   public boolean getBooleanEnvironmentVariable(final String name)
   {
      // parseBoolean yields false for null and for any value other than "true" (in any case).
      return Boolean.parseBoolean(Environment.getEnv(this.databaseContext, name));
   }


   /**
    * See {@link Environment#getValue(Context, String)}
    *
    * @param name
    *           the variable name
    *
    * @return the string value of the given variable
    *
    * @throws MatrixException
    *            if any error occurs
    */
   public String getStringEnvironmentVariable(final String name) throws MatrixException
   {
      return Environment.getValue(this.databaseContext, name);
   }


   /**
    * @return the wrapped {@link Context}
    */
   public Context getDatabaseContext()
   {
      return this.databaseContext;
   }


   /**
    * @return the {@link SimpleDateFormat} used for the MQL commands
    */
   public SimpleDateFormat getDatabaseDateFormat()
   {
      return this.databaseDateFormat;
   }


   /**
    * @return the generic {@link SimpleDateFormat}
    */
   public SimpleDateFormat getGenericDatabaseDateFormat()
   {
      // The cast relies on getGenericDateFormat returning a SimpleDateFormat. Any other DateFormat
      // fails with ClassCastException.
      return (SimpleDateFormat) DateFormatUtil.getGenericDateFormat();
   }


   /**
    * @return <code>true</code> if the context is valid
    */
   public boolean checkContextIsValid()
   {
      // If the last context validation has occurred for enough time not to make a new one, return true
      if(this.lastContextValidation != null && Duration.between(this.lastContextValidation, Instant.now()).getSeconds() <= MIN_DURATION_BETWEEN_SUCCESSFUL_VALIDATION_IN_SECONDS)
      {
         // Within 10 seconds of the recorded time the method returns without updating it. Older or
         // absent timestamps are refreshed below. Both paths return true.
         return true;
      }

      // Keep the validation time
      this.lastContextValidation = Instant.now();

      // No further validation is performed
      return true;
   }


   /**
    * @return the associated Enovia server name
    */
   public String getEnoviaServerName()
   {
      // Reads a custom data entry stored on the context under this key.
      return this.databaseContext.getCustomData(ERCrawlerConstants.DatabaseContext.CUSTOM_DATA_ENOVIA_SERVER_NAME_KEY);
   }


   /**
    * @return the Tenant the {@link Context} has been created for
    */
   public String getTenant()
   {
      return this.tenant;
   }


   /**
    * See {@link #runMQLCommand(String, List)}
    *
    * @param mqlCmd
    *           the MQL command to run
    * @param parameters
    *           the MQL cmd parameters
    *
    * @return the command result as a  not {@link Null} String
    *
    * @throws MatrixException
    *            if any error occurs
    */
   public String runMQLCommand(final String mqlCmd, final String... parameters)
   throws MatrixException
   {
      // The varargs are wrapped in a list view. Passing a null array here throws.
      return runMQLCommand(mqlCmd, Arrays.asList(parameters));
   }


   /**
    * Full support of parameters.
    *
    * @param mqlCmd
    *           the MQL command to run
    * @param parameters
    *           the MQL cmd parameters
    *
    * @return the command result as a  not {@link Null} String
    * @throws MatrixException
    *            if any error occurs
    */
   public String runMQLCommand(final String mqlCmd, final List<String> parameters)
   throws MatrixException
   {
      final long startNs = System.nanoTime();

      try
      {
         final MQLCommand mqlCommand = new MQLCommand();

         // Run the mql cmd
         final boolean execStatus = mqlCommand.executeCommand(this.databaseContext, mqlCmd, parameters);

         // An error occurred?
         if(!execStatus)
         {
            // A false status is turned into an exception carrying the server's error text.
            throw new MatrixException(mqlCommand.getError());
         }

         // Trimmed, so leading and trailing whitespace and newlines in the result are dropped.
         return mqlCommand.getResult().trim();
      }
      finally
      {
         // Logging runs in finally, so failed commands are timed and logged as well.
         logMQLCommand(startNs, mqlCmd, parameters);
      }
   }


   /**
    * Run the given MQL command and process all lines of its result
    *
    * @param mqlCmd
    *           the MQL cmd to run (mandatory)
    * @param parameters
    *           the MQL cmd parameters (optional)
    * @param consumer
    *           the {@link MQLCommandResultStreamLineProcessor result line processor} (mandatory)
    *
    * @throws MatrixException
    *            if any error occurs while running the MQL command
    * @throws IOException
    *            if the consumer cannot process the current line
    */
   public void runMQLCommandStream(final String mqlCmd, final List<String> parameters, final MQLCommandResultStreamLineProcessor consumer)
   throws MatrixException, IOException
   {
      Strings.requireNotNullOrEmpty(mqlCmd, "mqlCmd");
      Objects.requireNonNull(consumer);

      final long startNs = System.nanoTime();

      try
      {
         Reader mqlCmdReader = null;
         if(parameters != null && parameters.size() > 0)
         {
            // The parameters are copied into a fresh ArrayList before the call. Null or empty
            // parameters use the overload without parameters.
            final List<String> parameterList = new ArrayList<>();

            for(final String param : parameters)
            {
               parameterList.add(param);
            }

            mqlCmdReader = MQLCommand.runCommandStream(this.databaseContext, mqlCmd, parameterList);
         }
         else
         {
            mqlCmdReader = MQLCommand.runCommandStream(this.databaseContext, mqlCmd);
         }

         final Thread currentThread = Thread.currentThread();

         // Parse all lines of the result
         try(BufferedReader reader = new BufferedReader(mqlCmdReader))
         {
            String line = null;
            // An interrupt stops reading early. The remaining lines are skipped, and the reader is
            // still closed by the enclosing try.
            while((line = reader.readLine()) != null && !currentThread.isInterrupted())
            {
               consumer.processLine(line);
            }
         }
      }
      finally
      {
         logMQLCommand(startNs, mqlCmd, parameters);
      }
   }


   /**
    * Set the given variable with the given value to this Enovia server
    *
    * @param varName
    *           the variable name
    * @param varValue
    *           the value to set
    *
    * @throws MatrixException
    *            if any error occurs
    */
   public void setEnvironmentVariable(final String varName, final String varValue)
   throws MatrixException
   {
      // Name and value go in as $1 and $2 parameters, not concatenated into the command text.
      this.runMQLCommand("set system inivar set $1 $2", varName, varValue);
   }


   /**
    * @param mqlCmd
    *           the mql command to use
    * @param parameters
    *           the parameters - can be {@code null} or empty
    *
    * @return the given mql cmd parameterized with the given parameters
    */
   private static String buildFullQualifiedMQLCommand(final String mqlCmd, final List<String> parameters)
   {
      String fullQualifiedMqlCmd = mqlCmd;

      // If there is some parameters to set
      if(parameters != null && parameters.size() > 0)
      {
         // Builds a text used only for logging. The command is run with its parameters separately.
         for(int i = 0; i < parameters.size(); i++)
         {
            // Only the last parameter drops the trailing delimiter, so it can match at the end of
            // the command.
            final boolean isParameterAtTheEndOfTheCommand = ((i + 1) == parameters.size());

            final String strToSearch = " $" + (i + 1) + (isParameterAtTheEndOfTheCommand ? "" : " ");
            final String strToReplaceWith = " " + parameters.get(i) + (isParameterAtTheEndOfTheCommand ? "" : " ");
            // For example, "expand bus $1 $2" with [a, b] becomes "expand bus a $2", then "expand
            // bus a b".
            fullQualifiedMqlCmd = fullQualifiedMqlCmd.replace(strToSearch, strToReplaceWith);

            final String strToSearch2 = "'$" + (i + 1) + (isParameterAtTheEndOfTheCommand ? "" : "'");
            final String strToReplaceWith2 = "'" + parameters.get(i) + (isParameterAtTheEndOfTheCommand ? "" : "'");
            // Same substitution for single-quoted placeholders such as '$1'.
            fullQualifiedMqlCmd = fullQualifiedMqlCmd.replace(strToSearch2, strToReplaceWith2);

            final String strToSearch3 = "\"$" + (i + 1) + (isParameterAtTheEndOfTheCommand ? "" : "\"");
            final String strToReplaceWith3 = "\"" + parameters.get(i) + (isParameterAtTheEndOfTheCommand ? "" : "\"");
            // Same substitution for double-quoted placeholders such as "$1".
            fullQualifiedMqlCmd = fullQualifiedMqlCmd.replace(strToSearch3, strToReplaceWith3);
         }
      }

      return fullQualifiedMqlCmd;
   }


   /**
    * @param startTimeInNs
    *           the time when the MQL command has started
    * @param mqlCmd
    *           the MQL command to run
    * @param parameters
    *           the MQL cmd parameters
    */
   private void logMQLCommand(final long startTimeInNs, final String mqlCmd, final List<String> parameters)
   {
      final long durationInNs = System.nanoTime() - startTimeInNs;

      final String fullQualifiedMqlCmd = buildFullQualifiedMQLCommand(mqlCmd, parameters);

      // High duration?
      if(durationInNs >= MQL_CMD_INFO_LOG_THRESHOLD_IN_NS)
      {
         LOGGER.info("Run MQL command '{}' in '{}'", fullQualifiedMqlCmd, StringUtils.nanosecondsToString(durationInNs));
      }
      else
      {
         LOGGER.trace("Run MQL command '{}' in '{}'", fullQualifiedMqlCmd, StringUtils.nanosecondsToString(durationInNs));
      }
   }


   /**
    * Reset the given context to the given tenant
    *
    * @param context
    *           the context to modify
    * @param tenant
    *           the tenant
    */
   private static void resetGlobalContextToTenantContext(final Context context, final String tenant)
   {
      if(ERCrawlerConstants.GLOBAL_TENANT.equals(tenant))
      {
         // The global tenant keeps the context as created.
         return;
      }

      // Before creating a context for the tenant specify the tenant to the context
      try
      {
         // The tenant is selected by appending "@@" and the tenant to the user name, for example
         // "admin@@T1". Password and vault are kept, and a missing vault is passed as null.
         context.resetContext(context.getUser() + ERCrawlerConstants.Tenant.SEPARATOR + tenant, context.getPassword(), (context.getVault() != null) ? context.getVault().getName() : null);
      }
      catch(final MatrixException e)
      {
         throw new RuntimeException("An error happened while reseting context to tenant '" + context.getTenant() + "': " + e.getMessage(), e);
      }
   }


}
