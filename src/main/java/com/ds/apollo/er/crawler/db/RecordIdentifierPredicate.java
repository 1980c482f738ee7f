package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.data.AdminRecordHelper;
import com.ds.apollo.er.crawler.data.Record;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

/**
 * Accepts a record when its queryable identifier is one of the accepted identifiers. The match is
 * exact string equality through a hash set.
 */
class RecordIdentifierPredicate implements Predicate<Record>
{
   /** The identifiers of the accepted records */
   @Nonnull
   private final Set<String> acceptedIdentifiers;


   /**
    * Constructor
    *
    * @param recordIdentifiers
    *           a not {@link Null} collection of record identifiers
    */
   public RecordIdentifierPredicate(final Collection<String> recordIdentifiers)
   {
      // The identifiers are copied into a new hash set, so later changes to the source collection
      // have no effect here, and duplicates collapse into one entry.
      this.acceptedIdentifiers = Sets.newHashSet(recordIdentifiers);
   }


   /**
    * Constructor
    *
    * @param recordIdentifiers
    *           the identifiers of the records to check
    */
   public RecordIdentifierPredicate(final String... recordIdentifiers)
   {
      // The varargs form makes the same copy, so the caller's array can be reused afterwards.
      this.acceptedIdentifiers = Sets.newHashSet(recordIdentifiers);
   }


   @Override
   public boolean test(final Record rec)
   {
      // A record whose identifier is not in the set, including when the set is empty, is rejected.
      return this.acceptedIdentifiers.contains(AdminRecordHelper.getQueryableIdentifier(rec));
   }

}
