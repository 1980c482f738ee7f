package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.db.DatabaseContextFactory;
import com.ds.apollo.er.crawler.util.Strings;
import com.ds.apollo.er.crawler.util.URLHelper;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import matrix.db.Context;

/**
 * Class responsible of creating connection to the 3DX database <br>
 * 
 *
 */
@ThreadSafe
public class TenantDatabaseContextFactory
{
   /** The MX server URL */
   @Nonnull
   private final String enoviaServerUrl;

   /** The MX server context user */
   @Nullable
   private final String enoviaContextUser;

   /** The MX server context password */
   @Nullable
   private final String enoviaContextPassword;

   /** The MX server context role */
   @Nullable
   private final String enoviaContextRole;

   /** <code>true</code> if the Context should be created thanks to an UserAgent token */
   private final boolean useUserAgentAuth;


   /**
    * Constructor for UserAgent Authentication
    *
    * @param enoviaServerUrl
    *           the 3DEXPERIENCE server URL (ex: http://localhost:8080)
    */
   public TenantDatabaseContextFactory(final String enoviaServerUrl)
   {
      // UserAgent mode, in which no user, password or role is required.
      this(enoviaServerUrl, null, null, null, true);
   }


   /**
    * Constructor with explicit user authentication
    *
    * @param enoviaServerUrl
    *           the 3DEXPERIENCE server URL (ex: http://localhost:8080)
    * @param enoviaContextUser
    *           the system context username
    * @param enoviaContextPassword
    *           the system context user password
    * @param enoviaContextRole
    *           the system context role
    */
   public TenantDatabaseContextFactory(final String enoviaServerUrl, final String enoviaContextUser, final String enoviaContextPassword, final String enoviaContextRole)
   {
      this(enoviaServerUrl, enoviaContextUser, enoviaContextPassword, enoviaContextRole, false);
   }


   /**
    * Constructor
    *
    * @param enoviaServerUrl
    *           the 3DEXPERIENCE server URL (ex: http://localhost:8080)
    * @param enoviaContextUser
    *           the system context username
    * @param enoviaContextPassword
    *           the system context user password
    * @param enoviaContextRole
    *           the system context role
    * @param useUserAgentAuth
    *           <code>true</code> if authentication must be done using a temporary UserAgent token
    */
   public TenantDatabaseContextFactory(final String enoviaServerUrl, final String enoviaContextUser, final String enoviaContextPassword, final String enoviaContextRole, final boolean useUserAgentAuth)
   {
      this.enoviaServerUrl = Objects.requireNonNull(enoviaServerUrl, "enoviaServerUrl");

      // May contains no user if UserAgent Authentication is used
      if(useUserAgentAuth)
      {
         // In UserAgent mode the user may be null or empty.
         this.enoviaContextUser = enoviaContextUser;
         this.enoviaContextPassword = enoviaContextPassword;
      }
      else
      {
         // With explicit authentication the user is mandatory. The password may still be null.
         this.enoviaContextUser = Strings.requireNotNullOrEmpty(enoviaContextUser, "enoviaContextUser");
         this.enoviaContextPassword = enoviaContextPassword;
      }

      this.enoviaContextRole = enoviaContextRole;
      this.useUserAgentAuth = useUserAgentAuth;
   }


   /**
    * @return the database password to use
    */
   public String getEnoviaContextPassword()
   {
      return this.enoviaContextPassword;
   }


   /**
    * @return the database role to use
    */
   public String getEnoviaContextRole()
   {
      return this.enoviaContextRole;
   }


   /**
    * @return the database user to use
    */
   public String getEnoviaContextUser()
   {
      return this.enoviaContextUser;
   }


   /**
    * @return the server name extracted from the URL
    */
   public String getEnoviaServerName()
   {
      return URLHelper.getHostname(this.enoviaServerUrl);
   }


   /**
    * @return the server URL
    */
   public String getEnoviaServerUrl()
   {
      return this.enoviaServerUrl;
   }


   /**
    * @param tenantName
    *           the name of the tenant for which the Context must be created. If {@code null} or empty the global tenant is used instead.
    *
    * @return a new not {@code null} {@link TenantDatabaseContext} according to the current settings
    */
   public TenantDatabaseContext makeContext(final String tenantName)
   {
      Context databaseContext = null;

      if("localhost".equals(this.enoviaServerUrl))
      {
         databaseContext = DatabaseContextFactory.make(this.enoviaContextUser, this.enoviaContextPassword,this.enoviaContextRole);
      }
      else
      {
         databaseContext = DatabaseContextFactory.make(this.enoviaServerUrl, this.enoviaContextUser, this.enoviaContextPassword, this.enoviaContextRole);
      }

      // Every call creates a new context. The caller owns it and must close it.
      return new TenantDatabaseContext(databaseContext, tenantName, this.useUserAgentAuth);
   }


   public boolean usesUserAgentAuth()
   {
      return this.useUserAgentAuth;
   }
}
