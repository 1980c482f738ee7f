/*
 * Static operations that manage tenants by running MQL commands. Tenant-level changes (create,
 * enable, disable, delete) run through the global tenant's context. Marker programs are added or
 * deleted inside the target tenant's own context. Every mutating method first passes the tenant id
 * through assertNotGlobalTenant. The listing methods read tenant states through TenantStateFactory
 * and reduce them to a set of names, with ALL_ACTIVE_TENANTS as a special filter value.
 */
package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.util.Strings;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import matrix.util.MatrixException;

public class TenantHelper
{
    /**
     * Both variable names are read and written on the global tenant only, before a tenant is
     * added.
     */
    private static final String ENV_VAR_MX_IS_MULTI_TENANT_SYSTEM = "MX_IS_MULTI_TENANT_SYSTEM";
    
    private static final String ENV_VAR_MX_ALLOW_TENANT_BREAKOUT = "MX_ALLOW_TENANT_BREAKOUT";
    
    private TenantHelper()
    {
    }
    
    /**
     * Each environment variable is read as a boolean and written as "true" only when it is not
     * already true, so a repeated call writes neither. The tenant is then added in the active
     * state, with its id bound to $1.
     */
    public static final void createActiveTenant(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantId) throws MatrixException
    {
        assertNotGlobalTenant(tenantId);
        
        final TenantDatabaseContext dbCtxGlobalTenant = tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT);
        
        if(!dbCtxGlobalTenant.getBooleanEnvironmentVariable(ENV_VAR_MX_IS_MULTI_TENANT_SYSTEM))
        {
            dbCtxGlobalTenant.setEnvironmentVariable(ENV_VAR_MX_IS_MULTI_TENANT_SYSTEM, Boolean.TRUE.toString().toLowerCase());
        }
        if(!dbCtxGlobalTenant.getBooleanEnvironmentVariable(ENV_VAR_MX_ALLOW_TENANT_BREAKOUT))
        {
            dbCtxGlobalTenant.setEnvironmentVariable(ENV_VAR_MX_ALLOW_TENANT_BREAKOUT, Boolean.TRUE.toString().toLowerCase());
        }
        
        dbCtxGlobalTenant.runMQLCommand("add tenant '$1' active", tenantId);
    }
    
    public static final void deleteTenant(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantId) throws MatrixException
    {
        assertNotGlobalTenant(tenantId);
        
        final TenantDatabaseContext dbCtxGlobalTenant = tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT);
        
        // Deactivation and deletion are two separate commands; if the delete fails, the tenant is
        // left inactive.
        dbCtxGlobalTenant.runMQLCommand("modify tenant '$1' inactive", tenantId);
        
        dbCtxGlobalTenant.runMQLCommand("delete tenant '$1'", tenantId);
    }
    
    public static final void enableTenant(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantId) throws MatrixException
    {
        assertNotGlobalTenant(tenantId);
        tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT).runMQLCommand("modify tenant '$1' active", tenantId);
    }
    
    public static final void createTenantMarker(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantId, final String markerName) throws MatrixException
    {
        assertNotGlobalTenant(tenantId);
        // A marker is a program created in the tenant's own context, not the global one, under the
        // name given.
        tenantContextProvider.getTenantDatabaseContext(tenantId).runMQLCommand("add program '$1'", markerName);
    }
    
    public static final void deleteTenantMarker(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantId, final String markerName) throws MatrixException
    {
        assertNotGlobalTenant(tenantId);
        tenantContextProvider.getTenantDatabaseContext(tenantId).runMQLCommand("delete program '$1'", markerName);
    }
    
    public static final void disableTenant(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantId) throws MatrixException
    {
        assertNotGlobalTenant(tenantId);
        tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT).runMQLCommand("modify tenant '$1' inactive", tenantId);
    }
    
    /**
     * The special value ALL_ACTIVE_TENANTS returns only active tenants, even here. Any other
     * filter returns every matching tenant whatever its state, and no event-monitor details are
     * requested.
     */
    public static final Set<String> listTenantsFromFilter(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantIdFilter) throws MatrixException
    {
        if(ERCrawlerConstants.ALL_ACTIVE_TENANTS.equals(tenantIdFilter))
        {
            return listActiveTenants(tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT));
        }
        else
        {
            return listTenants(tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT), tenantIdFilter, Optional.empty());
        }
    }
    
    /**
     * Same as the method above, except that a plain filter is also narrowed to active tenants.
     */
    public static final Set<String> listActiveTenantsFromFilter(final ITenantDatabaseContextsProvider tenantContextProvider, final String tenantIdFilter) throws MatrixException
    {
        if(ERCrawlerConstants.ALL_ACTIVE_TENANTS.equals(tenantIdFilter))
        {
            return listActiveTenants(tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT));
        }
        else
        {
            return listTenants(tenantContextProvider.getTenantDatabaseContext(ERCrawlerConstants.GLOBAL_TENANT), tenantIdFilter, Optional.of(TenantState::isActive));
        }
    }
    
    /**
     * Names go into a set, so duplicates collapse. For a filter of "*" or the global tenant's
     * name, the factory also adds the global tenant, which it always marks active. The null event
     * monitor name becomes an empty Optional in the factory, so only name and active are queried.
     */
    private static final Set<String> listTenants(final TenantDatabaseContext dbCtxGlobalTenant, final String tenantIdFilter, final Optional<Predicate<TenantState>> stateFilter) throws MatrixException
    {
        final List<TenantState> tenantStates = TenantStateFactory.make(dbCtxGlobalTenant, null, tenantIdFilter);
        if(stateFilter.isPresent())
        {
            return tenantStates.stream().filter(stateFilter.get()).map(TenantState::getName).collect(Collectors.toSet());
        }
        else
        {
            return tenantStates.stream().map(TenantState::getName).collect(Collectors.toSet());
        }
    }
    
    private static final Set<String> listActiveTenants(final TenantDatabaseContext dbCtxGlobalTenant) throws MatrixException
    {
        // The factory lists with the "*" filter, so the global tenant is among the states kept
        // here.
        return TenantStateFactory.make(dbCtxGlobalTenant).stream().filter(TenantState::isActive).map(TenantState::getName).collect(Collectors.toSet());
    }
    
    /**
     * Guards every mutating method: the id is first checked with Strings.requireNotNullOrEmpty,
     * and the global tenant's own id is refused with a RuntimeException.
     */
    private static void assertNotGlobalTenant(final String tenantId)
    {
        Strings.requireNotNullOrEmpty(tenantId, "tenantId");
        
        if(ERCrawlerConstants.GLOBAL_TENANT.equals(tenantId)) {
            throw new RuntimeException("illegal tenant id: '"+ tenantId + "'");
        }
    }
}
