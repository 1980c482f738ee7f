package com.ds.apollo.er.crawler.db;

import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.util.Strings;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.matrixone.jdl.bosSelectableMapSt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

import matrix.util.StringList;

/**
 * This class is used to represent a set of Selectables <br>
 * This set of Selectables is then used to retrieve easily the Selectables values directly in the Expand result stream.
 *
 *
 */
@ThreadSafe
public class SelectableSet
{
   /** All types value */
   private static final String ALL_TYPES_VALUE = "__ER_CRAWLER_SELECTABLESET_ALL_TYPES__";

   
   /** The record kind */
   @Nonnull
   private final RecordKind recordKind;

   /** Types per selectable */
   @Nonnull
   private final ImmutableSetMultimap<String, String> typesPerSelectable;


   /**
    * Builder class
    *
    */
   public static class Builder
   {
      /** Types per selectable */
      private final SetMultimap<String, String> typesPerSelectable;


      /**
       * Constructor
       */
      public Builder()
      {
         // Set-valued multimap, so adding the same selectable for the same type twice keeps a
         // single entry.
         this.typesPerSelectable = MultimapBuilder.hashKeys().hashSetValues().build();
      }


      /**
       * @param recordKind
       *           a not {@link Null} record kind
       *
       * @return a new {@link SelectableSet} with the current configured settings
       */
      public SelectableSet build(final RecordKind recordKind)
      {
         // The builder stays usable after build, because the constructor copies the map into an
         // immutable one.
         return new SelectableSet(recordKind, this.typesPerSelectable);
      }


      /**
       * Add the given selectable to this set for all types
       *
       * @param selectableName
       *           the selectable name
       */
      public Builder withSelectable(final String selectableName)
      {
         // The public entry point always adds for all types. Only the private overload takes an
         // explicit type.
         return this.withSelectable(selectableName, ALL_TYPES_VALUE);
      }


      /**
       * Add the given selectable for the given type to this set
       *
       * @param selectableName
       *           a selectable name not {@link Null} not Empty
       * @param type
       *           a selectable type not {@link Null} not Empty
       *
       * @return this instance
       */
      private Builder withSelectable(final String selectableName, final String type)
      {
         // Both checks run before any change, so a bad argument leaves the builder untouched.
         Strings.requireNotNullOrEmpty(selectableName, "selectable");
         Strings.requireNotNullOrEmpty(type, "type");

         // If this selectable is already added for all types (*), nothing has to be done
         final Set<String> types = this.typesPerSelectable.get(selectableName);
         // Multimap get never returns null; it returns an empty view. Once the all-types marker is
         // present, later specific types for that selectable are ignored.
         if((types != null) && types.contains(ALL_TYPES_VALUE))
         {
            return this;
         }

         // If all (*) types are now selected, remove all already selected types
         if(ALL_TYPES_VALUE.equals(type))
         {
            // Specific types are dropped because the all-types marker covers them, so a selectable
            // never holds the marker and specific types together.
            this.typesPerSelectable.removeAll(selectableName);
         }

         // add the type to the already selected types
         this.typesPerSelectable.put(selectableName, type);

         return this;
      }
   }


   /**
    * Constructor
    *
    * @param recordKind
    * @param typesPerSelectable
    */
   private SelectableSet(final RecordKind recordKind, final SetMultimap<String, String> typesPerSelectable)
   {
      super();
      this.recordKind = Objects.requireNonNull(recordKind, "recordKind");
      // The map is copied into an immutable multimap, so this instance never changes and can be
      // shared across threads.
      this.typesPerSelectable = ImmutableSetMultimap.<String, String> builder().putAll(Objects.requireNonNull(typesPerSelectable, "typesPerSelect")).build();
   }


   /**
    * @param excludeHistorySelect
    *           if {@code true} the selectable containing history value are excluded
    *
    * @return this set of Selectables in the {@link bosSelectableMapSt} format
    */
   public List<bosSelectableMapSt> asBosSelectableMapStList(final boolean excludeHistorySelect)
   {
      final List<bosSelectableMapSt> bosSelectSets = new ArrayList<>();

      // Invert the map in order to group the selectables per type
      final SetMultimap<String, String> selectablesPerTypes = Multimaps.invertFrom(this.typesPerSelectable, MultimapBuilder.hashKeys().hashSetValues().<String, String> build());

      // For each type
      for(final String typeData : selectablesPerTypes.keySet())
      {
         // This set is a view of the freshly inverted multimap. The removeIf below edits only that
         // copy, not typesPerSelectable.
         final Set<String> selectables = selectablesPerTypes.get(typeData);
         // The all-types group is sent with a single empty-string type instead of the internal
         // marker.
         String[] bosTypeData = {""};

         if(!ALL_TYPES_VALUE.equals(typeData))
         {
            bosTypeData = new String[] { typeData };
         }

         if(excludeHistorySelect)
         {
            // Only this inverted copy is filtered. If every selectable of a type starts with
            // "history", that type is still emitted with an empty selectable array.
            selectables.removeIf(selectable -> selectable.startsWith("history"));
         }

         final String[] bosSelectables = selectables.toArray(new String[selectables.size()]);
         final bosSelectableMapSt bosSelectableMapSt = new bosSelectableMapSt(bosTypeData, bosSelectables);
         bosSelectSets.add(bosSelectableMapSt);
      }

      return bosSelectSets;
   }


   /**
    * @return the record kind
    */
   public RecordKind getRecordKind()
   {
      return this.recordKind;
   }


   /**
    * @return all selectables
    */
   public Set<String> getSelectables()
   {
      // Returns the key view of the immutable multimap, so callers cannot change it.
      return this.typesPerSelectable.keySet();
   }


   /**
    * @return all selectables as a not {@link Null} {@link StringList}
    */
   public StringList getSelectablesAsStringList()
   {
      final StringList selectables = new StringList();
      // A new StringList is built on each call, so callers may change it freely.
      selectables.addAll(this.typesPerSelectable.keySet());
      return selectables;
   }


   @Override
   public String toString()
   {
      final StringBuilder strB = new StringBuilder();

      strB.append("SelectableSet"
      + " [recordKind='" + this.recordKind + "']"
      + " {"
      );

      // For each selectable
      for(final String selectableName : this.typesPerSelectable.keySet())
      {
         final Set<String> types = this.typesPerSelectable.get(selectableName);
         strB.append(System.lineSeparator());
         strB.append("\t'");
         strB.append(selectableName);
         strB.append("'");
         strB.append(" -TYPES-> '");
         strB.append(types.stream().collect(Collectors.joining(",")));
         strB.append("'");
      }

      strB.append(System.lineSeparator());
      strB.append("}");

      return strB.toString();
   }
}
