/*
 * Builds TenantState lists for a global-tenant context. It runs one MQL tenant listing and parses
 * each nonblank output line into a state. When the name filter covers the global tenant, it adds a
 * state for it from a separate event monitor query. An optional event monitor name switches the
 * listing to a wider select whose extra columns feed each tenant's TenantEventMonitorState. The
 * first two overloads use the "*" filter, and every result list is unmodifiable.
 */
package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.ERCrawlerConstants.Crawler;
import com.ds.apollo.er.crawler.db.tenant.TenantState.TenantStateBuilder;
import com.google.common.base.Splitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantStateFactory
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TenantStateFactory.class);
    
    /**
     * "*" selects every tenant in the listing and also causes the global tenant to be appended.
     */
    private static final String ALL_TENANT_NAME_FILTER = "*";
    
    private TenantStateFactory()
    {
    }
    
    public static List<TenantState> make(final TenantDatabaseContext dbCtxGlobalTenant) throws MatrixException
    {
        return make(dbCtxGlobalTenant, Optional.empty(), ALL_TENANT_NAME_FILTER);
    }
    
    public static List<TenantState> make(final TenantDatabaseContext dbCtxGlobalTenant, final String eventMonitorFilterName) throws MatrixException
    {
        return make(dbCtxGlobalTenant, Optional.of(eventMonitorFilterName), ALL_TENANT_NAME_FILTER);
    }
    
    /**
     * A null event monitor name means no event-monitor columns are queried.
     */
    public static List<TenantState> make(final TenantDatabaseContext dbCtxGlobalTenant, final String eventMonitorFilterName, final String tenantFilterName) throws MatrixException
    {
        return make(dbCtxGlobalTenant, Optional.ofNullable(eventMonitorFilterName), tenantFilterName);
    }
    
    private static List<TenantState> make(final TenantDatabaseContext dbCtxGlobalTenant, final Optional<String> optionalEventMonitorFilterName, final String tenantFilterName) throws MatrixException
    {
        // The listing is run only from the global tenant's context; a context for any other tenant
        // is rejected before any query runs.
        if (!ERCrawlerConstants.GLOBAL_TENANT.equals(dbCtxGlobalTenant.getTenant())) { throw new IllegalArgumentException("Invalid TenantDatabaseContext, must BE '" + ERCrawlerConstants.GLOBAL_TENANT + "' but IS '" + dbCtxGlobalTenant.getTenant() + "'"); }
        
        final List<TenantState> tenantStates;
        try (final BufferedReader reader = new BufferedReader(new StringReader(queryTenantList(dbCtxGlobalTenant, optionalEventMonitorFilterName, tenantFilterName))))
        {
            // Each output line is trimmed and blank lines are skipped, so a trailing newline adds
            // no state.
            tenantStates = reader.lines().map(String::trim).filter(line -> !line.isEmpty()).map(line -> parseTenant(line, optionalEventMonitorFilterName)).collect(Collectors.toList());
            
        }
        catch (final IOException ioExc)
        {
            throw new RuntimeException(ioExc.getMessage(), ioExc);
        }
        
        // The global tenant is appended only for a filter of "*" or its own name, and its state
        // comes from its own query.
        if(ERCrawlerConstants.GLOBAL_TENANT.equals(tenantFilterName) || ALL_TENANT_NAME_FILTER.equals(tenantFilterName))
        {
            tenantStates.add(queryGlobalTenantEventMonitorState(dbCtxGlobalTenant, optionalEventMonitorFilterName));
        }
        
        return Collections.unmodifiableList(tenantStates);
    }
    
    /**
     * Fields follow the select order in queryTenantList: name and active, then, with an event
     * monitor, its name, its count and its initialized_crawl value. An active field that is
     * missing or not "true" gives false.
     */
    private static TenantState parseTenant(final String line, final Optional<String> optionalEventMonitorFilterName)
    {
        final List<String> fields = Splitter
                .on(Crawler.MQL_VALUE_DELIMITER_PATTERN)
                .omitEmptyStrings()
                .trimResults()
                .splitToList(line);
        
        final TenantStateBuilder tenantStateBuilder = TenantStateBuilder.builder();
        final String tenantName = fields.get(0);
        tenantStateBuilder.withName(tenantName);
        final boolean isActive = fields.size() > 1 && Boolean.parseBoolean(fields.get(1));
        tenantStateBuilder.withIsActive(isActive);
        
        if(optionalEventMonitorFilterName.isPresent()) 
        {
            final String eventMonitorTenantKey = optionalEventMonitorFilterName.get() + ERCrawlerConstants.Tenant.SEPARATOR + tenantName;
            // The monitor is attached only if the third field equals the filter name, SEPARATOR
            // and this tenant's name joined. For filter M and tenant T it must read M, then
            // SEPARATOR, then T; otherwise the state has no event monitor.
            final boolean hasEventMonitor = fields.size() > 2 && fields.get(2).equals(eventMonitorTenantKey);
            if(hasEventMonitor) 
            {
                // A missing count stays 0 and a missing flag stays false. A non-numeric count
                // makes parseInt throw NumberFormatException.
                int nbEvents = 0;
                if(fields.size() > 3)
                {
                    nbEvents = Integer.parseInt(fields.get(3));
                }
                
                boolean hasInitCrawlFlag = false;
                if(fields.size() > 4)
                {
                    hasInitCrawlFlag = Boolean.parseBoolean(fields.get(4));
                }
                
                tenantStateBuilder.withEventMonitorState(new TenantEventMonitorState(nbEvents, hasInitCrawlFlag));
            }
        }
        
        final TenantState tenantState = tenantStateBuilder.build();
        LOGGER.trace("Parsed tenant state '{}'", tenantState);
        return tenantState;
    }
    
    /**
     * The global tenant is always named GLOBAL_TENANT and marked active. An event monitor state is
     * added only when a name was given, the listing of all event monitors contains that name as a
     * substring, and the print succeeds.
     */
    private static TenantState queryGlobalTenantEventMonitorState(final TenantDatabaseContext dbCtxGlobalTenant, final Optional<String> optionalEventMonitorFilterName) 
    {
        final TenantStateBuilder tenantStateBuilder = TenantStateBuilder.builder();
        if(optionalEventMonitorFilterName.isPresent())
        {
            try 
            {
                final boolean globalTenantHasEM = dbCtxGlobalTenant.runMQLCommand("list eventmonitor $1", ALL_TENANT_NAME_FILTER).contains(optionalEventMonitorFilterName.get());
                if(globalTenantHasEM)
                {
                    // Asks for the count and the initialized_crawl property, joined by the same
                    // delimiter as the tenant listing. An empty response leaves 0 events and
                    // false.
                    final String mqlStringResponse = dbCtxGlobalTenant.runMQLCommand("print eventmonitor $1 select $2 $3 dump $4", 
                            optionalEventMonitorFilterName.get(),
                            "count",
                            "property[initialized_crawl].value",
                            Crawler.MQL_VALUE_DELIMITER);
                    final List<String> fields = Splitter
                            .on(Crawler.MQL_VALUE_DELIMITER_PATTERN)
                            .omitEmptyStrings()
                            .trimResults()
                            .splitToList(mqlStringResponse);
                    
                    int nbEvents = 0;
                    boolean hasInitCrawlFlag = false;
                    if(fields.size() > 0)
                    {
                        nbEvents = Integer.parseInt(fields.get(0));
                        if(fields.size() > 1)
                        {
                            hasInitCrawlFlag = Boolean.parseBoolean(fields.get(1));
                        }
                    }
                    
                    tenantStateBuilder.withEventMonitorState(new TenantEventMonitorState(nbEvents, hasInitCrawlFlag));
                }
                else
                {
                    LOGGER.debug("Event Monitor '{}' not available for tenant '{}'", optionalEventMonitorFilterName.get(), ERCrawlerConstants.GLOBAL_TENANT);
                }
            }
            catch (final MatrixException mtxExc) 
            {
                // MQL failures are only logged at debug, so the global tenant is still returned,
                // without event monitor state.
                LOGGER.debug("Event Monitor '{}' status not available for tenant '{}'", optionalEventMonitorFilterName.get(), ERCrawlerConstants.GLOBAL_TENANT, mtxExc);
            }
            
            
        }
        tenantStateBuilder.withName(ERCrawlerConstants.GLOBAL_TENANT);
        tenantStateBuilder.withIsActive(true);
        return tenantStateBuilder.build();
    }
    
    /**
     * Returns the command's output. With an event monitor name, five columns are selected in the
     * order parseTenant reads them; without one, only name and active. Values are joined by
     * MQL_VALUE_DELIMITER, the same delimiter parseTenant splits on.
     */
    private static String queryTenantList(final TenantDatabaseContext dbCtxGlobalTenant, final Optional<String> optionalEventMonitorFilterName, final String tenantFilterName) throws MatrixException
    {
        String mqlCommand;
        if(optionalEventMonitorFilterName.isPresent())
        {
            mqlCommand = dbCtxGlobalTenant.runMQLCommand("list tenant $1 select $2 $3 $4 $5 $6 dump $7", 
                    tenantFilterName,
                    "name",
                    "active",
                    "eventmonitor["+optionalEventMonitorFilterName.get()+"].name",
                    "eventmonitor["+optionalEventMonitorFilterName.get()+"].count",
                    "eventmonitor["+optionalEventMonitorFilterName.get()+"].property[initialized_crawl].value",
                    Crawler.MQL_VALUE_DELIMITER);
        }
        else
        {
            mqlCommand = dbCtxGlobalTenant.runMQLCommand("list tenant $1 select $2 $3 dump $4", 
                    tenantFilterName,
                    "name",
                    "active",
                    Crawler.MQL_VALUE_DELIMITER);
        }
        return mqlCommand;
    }
}
