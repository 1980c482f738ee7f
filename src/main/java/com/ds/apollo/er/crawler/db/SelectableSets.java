package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.data.RecordKind;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Wrapper class of multiple {@link SelectableSet} <br>
 * <br>
 * A single instance can contain at most as much {@link SelectableSet} as {@link RecordKind}
 *
 *
 */
public class SelectableSets
{
   /** The selectable sets */
   @Nonnull
   private final Map<RecordKind, SelectableSet> selectableSets;


   /**
    * Builder class
    *
    */
   public static class Builder
   {
      /** The selectable set builder per record kind */
      private final Map<RecordKind, SelectableSet.Builder> selectableSetBuilderPerKind;


      /**
       * Constructor
       */
      public Builder()
      {
         // Holds one SelectableSet builder per record kind. This is what limits the result to at
         // most one set per kind.
         this.selectableSetBuilderPerKind = new HashMap<>();
      }


      /**
       * @return a new {@link SelectableSets} instance configured with the current settings
       */
      public SelectableSets build()
      {
         final Map<RecordKind, SelectableSet> res = new HashMap<>();

         // Build of each configured SelectableSet
         for(final Map.Entry<RecordKind, SelectableSet.Builder> entry : this.selectableSetBuilderPerKind.entrySet())
         {
            // Each set is built with its own kind as key, so getRecordKind on a set always equals
            // its map key.
            res.put(entry.getKey(), entry.getValue().build(entry.getKey()));
         }

         return new SelectableSets(res);
      }


      /**
       * Configure this builder with the selectables of the given sets
       *
       * @param selectableSets
       *           must not be {@link Null}
       *
       * @return this instance
       */
      public Builder withSelectableSets(final SelectableSets selectableSets)
      {
         Objects.requireNonNull(selectableSets, "selectableSets");

         // Configure the this builder with the given SelectableSet
         for(final SelectableSet selectableSet : selectableSets.getSelectableSets())
         {
            for(final String selectable : selectableSet.getSelectables())
            {
               // Only selectable names are copied, and they are re-added for all types. Any type
               // restriction in the source sets does not carry over.
               this.withSelectable(selectableSet.getRecordKind(), selectable);
            }
         }

         return this;
      }


      /**
       * Same as {@link SelectableSet.Builder#withSelectable(String)} but with a {@link RecordKind} parameter
       *
       * @param recordKind
       *           the kind of record of the Selectable
       * @param selectableName
       *           a not {@link Null} not Empty selectable name
       *
       * @return this instance
       */
      public Builder withSelectable(final RecordKind recordKind, final String selectableName)
      {
         Objects.requireNonNull(recordKind, "recordKind");

         // The first selectable for a kind creates that kind's builder. Later calls reuse it.
         this.selectableSetBuilderPerKind.computeIfAbsent(recordKind, (r) -> new SelectableSet.Builder()).withSelectable(selectableName);

         return this;
      }
   }


   /**
    * Constructor
    *
    * @param selectableSets
    *           the set of Selectables
    */
   private SelectableSets(final Map<RecordKind, SelectableSet> selectableSets)
   {
      super();
      // Wraps the map built by Builder.build, which nothing else keeps a reference to, so the
      // result cannot be changed afterwards.
      this.selectableSets = Collections.unmodifiableMap(Objects.requireNonNull(selectableSets, "selectableSets"));
   }


   /**
    * @return all selectable sets
    */
   public Collection<SelectableSet> getSelectableSets()
   {
      return this.selectableSets.values();
   }


   /**
    * @param recordKind
    *           the record kind
    *
    * @return the selectable set associated to the given kind
    */
   public SelectableSet getSelectableSet(final RecordKind recordKind)
   {
      // Returns null when no selectable was configured for the kind.
      return this.selectableSets.get(recordKind);
   }


   @Override
   public String toString()
   {
      final StringBuilder strB = new StringBuilder();

      // HashMap iteration order is unspecified, so the order of sets in the output can vary.
      for(final SelectableSet selectableSet : this.selectableSets.values())
      {
         strB.append(System.lineSeparator());
         strB.append(selectableSet.toString());
      }

      return strB.toString();
   }
}
