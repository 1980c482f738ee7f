/*
 * Loads business-object and connection records for one tenant through data loaders that are
 * created on first use and then reused. Three loader slots exist, picked by record kind and, for
 * business objects, by whether history is included. The first load for a slot allocates and
 * initializes a loader from the matching selectable set, and later loads reuse it. The instance
 * owns the tenant context it is given: close frees every allocated loader through that context's
 * session and then closes the context.
 */
package com.ds.apollo.er.crawler.db.tenant;

import com.ds.apollo.er.crawler.data.RecordDescription;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.db.SelectableSet;
import com.ds.apollo.er.crawler.db.SelectableSets;
import com.matrixone.jdl.bosSelectDataLoader;
import com.matrixone.jdl.bosSelectObjectsDataSt;
import com.matrixone.jdl.bosSelectableMapSt;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * The loader slots are checked and set without locking, so one instance is to be used by one
 * thread at a time.
 */
@NotThreadSafe
public class TenantDatabaseLoadContext implements Closeable {

	@Nonnull
	private final TenantDatabaseContext tenantDbContext;
	
	@Nonnull
	private final SelectableSets selectableSets;

	/**
	 * Loader for business objects loaded with history; null until the first such load, and null
	 * again after close.
	 */
	@Nullable
	private bosSelectDataLoader businessObjectsDataLoader;

	/**
	 * Kept apart from the loader above because its selectables are built with the history flag
	 * negated the other way.
	 */
	@Nullable
	private bosSelectDataLoader businessObjectsWithoutHistoryDataLoader;

	/**
	 * Loader for connections, which are always built as if history were included.
	 */
	@Nullable
	private bosSelectDataLoader connectionsDataLoader;

	public TenantDatabaseLoadContext(TenantDatabaseContext tenantDbContext, SelectableSets selectableSets) {
		businessObjectsDataLoader = null;
		businessObjectsWithoutHistoryDataLoader = null;
		connectionsDataLoader = null;
		this.tenantDbContext = Objects.requireNonNull(tenantDbContext, "tenantDbContext");
		this.selectableSets = Objects.requireNonNull(selectableSets, "selectableSets");
	}

	@Override
	public void close() throws IOException {
		// Each loader is released as an iterator of the session and then freed through the
		// interface, in that order. Its slot is reset to null, so a second close skips it.
		try {		
			if(businessObjectsDataLoader != null) {
				tenantDbContext.getDatabaseContext().getSession().freeIterator(businessObjectsDataLoader);
				tenantDbContext.getDatabaseContext().getInterface().freeSelectDataLoader(tenantDbContext.getDatabaseContext().getSession(), businessObjectsDataLoader);
				businessObjectsDataLoader = null;
			}
			
			if (businessObjectsWithoutHistoryDataLoader != null) {
				tenantDbContext.getDatabaseContext().getSession().freeIterator(businessObjectsWithoutHistoryDataLoader);
				tenantDbContext.getDatabaseContext().getInterface().freeSelectDataLoader(tenantDbContext.getDatabaseContext().getSession(), businessObjectsWithoutHistoryDataLoader);
				businessObjectsWithoutHistoryDataLoader = null;
			}
			
			if(connectionsDataLoader != null) {
				tenantDbContext.getDatabaseContext().getSession().freeIterator(connectionsDataLoader);
				tenantDbContext.getDatabaseContext().getInterface().freeSelectDataLoader(tenantDbContext.getDatabaseContext().getSession(), connectionsDataLoader);
				connectionsDataLoader = null;
			}
			
		}catch(Exception closeExc) {
			// Rethrows as unchecked, keeping the message and the cause.
			throw new RuntimeException(closeExc.getMessage(), closeExc);
		} finally {
			// Runs after the loaders are freed, since the frees go through this context's session,
			// and also when a free fails, so that the context is released all the same.
			tenantDbContext.close();
		}
	}
	
	public TenantDatabaseContext getTenantDatabaseContext() {
		return tenantDbContext;
	}
	
	public SimpleDateFormat getDatabaseDateFormat() {
		return tenantDbContext.getDatabaseDateFormat();
	}

	public SelectableSet getSelectableSet(RecordKind recordKind) {
		return selectableSets.getSelectableSet(recordKind);
	}

	/**
	 * includeHisto picks which of the two business-object loaders serves the call, and so which
	 * selectables it was built with.
	 */
	public bosSelectObjectsDataSt loadBusinessObjects(List<RecordDescription> descs, boolean includeHisto) throws Exception {
		return loadBusinessObjectsOrConnections(RecordKind.BUSINESS_OBJECT, descs, includeHisto);
	}
	
	public bosSelectObjectsDataSt loadBusinessObjects(List<RecordDescription> descs) throws Exception {
		return loadBusinessObjects(descs, true);
	}
	
	/**
	 * Connections have a single loader, so the history flag is fixed to true here.
	 */
	public bosSelectObjectsDataSt loadConnections(List<RecordDescription> descs) throws Exception {
		return loadBusinessObjectsOrConnections(RecordKind.CONNECTION, descs, true);
	}
	
	/**
	 * Looks up the cached loader for the kind and history flag, builds one if that slot is empty,
	 * then loads the given records. Only the first call per slot pays for allocation and init.
	 */
	private bosSelectObjectsDataSt loadBusinessObjectsOrConnections(RecordKind recordKind, List<RecordDescription> descs, boolean includeHisto) throws Exception {
		Objects.requireNonNull(recordKind, "kind");
		Objects.requireNonNull(descs, "descs");
		
		//Already allocated ?
		bosSelectDataLoader selectDataLoader = null;
		switch(recordKind) {
			case BUSINESS_OBJECT:
				selectDataLoader = includeHisto ? businessObjectsDataLoader : businessObjectsWithoutHistoryDataLoader;
				break;
				
			case CONNECTION:
				selectDataLoader = connectionsDataLoader;
				break;

			default:
				// Any kind other than the two handled ones is rejected before anything is
				// allocated.
				throw new UnsupportedOperationException(recordKind.toString());
		}
		
		if(selectDataLoader == null) {
			//Not allocated
			
			final SelectableSet selectableSet = selectableSets.getSelectableSet(recordKind);
			if(selectableSet == null) {
				throw new RuntimeException("No selectables available to load connections");
			}			
			
			//New data loader
			try {
				// Allocation and init share one try, so a loader that was allocated but failed to
				// init is freed before the error is rethrown. The slot stays null and the next
				// call tries again.
				selectDataLoader = tenantDbContext.getDatabaseContext().getInterface().allocSelectDataLoader(tenantDbContext.getDatabaseContext().getSession());

				final List<bosSelectableMapSt> selectables = selectableSet.asBosSelectableMapStList(!includeHisto);
				// The first init argument is true only for business objects. The selectables are
				// passed as an array in list order.
				selectDataLoader.init(recordKind == RecordKind.BUSINESS_OBJECT, selectables.toArray(new bosSelectableMapSt[selectables.size()]), true);

			} catch (Exception allocExc) {
				if (selectDataLoader != null) {
					tenantDbContext.getDatabaseContext().getInterface().freeSelectDataLoader(tenantDbContext.getDatabaseContext().getSession(), selectDataLoader);
				}
				throw new RuntimeException("Failed to initialize data loader: " + allocExc.getMessage(), allocExc);
			}
			
			//Save data loader
			switch(recordKind) {
				case BUSINESS_OBJECT:
					if(includeHisto) {
						businessObjectsDataLoader = selectDataLoader;
					} else {
						businessObjectsWithoutHistoryDataLoader = selectDataLoader;
					}
					break;
					
				case CONNECTION:
					connectionsDataLoader = selectDataLoader;
					break;
					
				default:
					throw new UnsupportedOperationException(recordKind.toString());
			}
		}
		
		// The loader stays allocated after the load and is reused by the next call for the same
		// slot.
		return selectDataLoader.load(convertDescs2DataLoaderInput(descs));
	}
	
	/**
	 * Flattens descriptions into id/type pairs: descriptions A and B give [A.id, A.type, B.id,
	 * B.type], and an empty list gives an empty array.
	 */
	private static String[] convertDescs2DataLoaderInput(List<RecordDescription> descs) {
		final String[] inputs = new String[descs.size() * 2];
		int i = 0;
		for(int d = 0; d < descs.size(); ++d) {
			inputs[i++] = descs.get(d).getId();
			inputs[i++] = descs.get(d).getType();
		}
		
		return inputs;
	}
}
