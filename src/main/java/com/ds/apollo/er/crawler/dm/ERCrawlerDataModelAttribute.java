/*
 * Describes one attribute of a crawler data model class: its name, value type, optional structure
 * and the selectable expression its values come from, plus optional rules for prefixing, matching
 * and splitting values. Instances come only from the nested Builder. Its with-methods collect the
 * optional settings, and build checks how they combine before calling the private constructor.
 * After that the attribute is read only through getters, and the Type enum maps configuration and
 * data-type strings to value types.
 */
package com.ds.apollo.er.crawler.dm;

import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.util.Strings;
import com.google.common.base.Splitter;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ERCrawlerDataModelAttribute {

    private final @Nonnull String name;
    private final @Nonnull Type type;
    private final @Nullable String typeParameter;
    private final @Nullable Structure structure;
    /**
     * The expression values are read from; a "[]" inside it but not at its end makes build require
     * a value matching pattern.
     */
    private final @Nonnull String valueSelectable;
    /**
     * When true, getNonInternalSelectables leaves valueSelectable out of its result.
     */
    private final boolean internalValueSelectable;
    private final @Nullable ValuePrefixBuilder valuePrefixBuilder;
    /**
     * Set together with the pattern by withValueMatchingPattern; build rejects a pattern that has
     * no prefix.
     */
    private final @Nullable String valueMatchingPrefix;
    private final @Nullable Pattern valueMatchingPattern;
    /**
     * Build accepts a splitter only when the structure is LIST, COLLECTION, INVERTED_MAP or
     * MULTIMAP.
     */
    private final @Nullable Splitter valueSplitter;


    public enum Structure {
		LIST,
		COLLECTION,
		MAP,
		INVERTED_MAP,
		MULTIMAP;
    }


    public enum Type {
        BINARY("Binary"),
		STRING("String"),
		DATETIME("DateTime"),
		TEXT("Text"),
		REFERENCE("Reference"),
		BOOLEAN("Boolean"),
		FLOAT("Float"),
		INTEGER("Integer");

        private final String configIdentifier;

        private Type(final String configIdentifier) {
            this.configIdentifier = configIdentifier;
        }

        public String getConfigIdentifier() {
            return configIdentifier;
        }

        /**
         * Compares configIdentifier ignoring case, so "string" and "STRING" both give STRING; no
         * match, including a null identifier, returns null instead of throwing.
         */
        public static Type fromString(final String identifier) {
            for (final Type type : Type.values()) {
                if (type.configIdentifier.equalsIgnoreCase(identifier)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * The match is exact and case-sensitive, so "Real" falls to the default; a null argument
         * throws NullPointerException from the string switch.
         */
        public static Type fromDataTypeStr(final String dataTypeStr) {
            switch (dataTypeStr) {
                case "string":
                    return STRING;
                case "boolean":
                    return BOOLEAN;
                case "integer":
                    return INTEGER;
                case "real":
                    return FLOAT;
                case "timestamp":
                    return DATETIME;
                case "binary":
                case "shortbinary":
                    return BINARY;

                // Any unknown name, such as "date", becomes STRING instead of failing.
                default: return STRING;
            }
        }
    }

    public static interface ValuePrefixBuilder {
        String buildValuePrefix(Record record);
    }

    /**
     * Mutable and never reset by build, so settings stay in place for later build calls on the
     * same instance; data model classes therefore start a new Builder for each attribute that has
     * options.
     */
    public static class Builder {

        // Optional knobs
        private Structure structure = null;
        private String typeParameter = null;
        private ValuePrefixBuilder valuePrefixBuilder = null;
        private String valueMatchingPrefix = null;
        private Pattern valueMatchingPattern = null;
        private Splitter valueSplitter = null;


        public ERCrawlerDataModelAttribute build(String name,
                                                 final Type type,
                                                 final String valueSelectable) {
            return build(name, type, valueSelectable, false);
        }

        /**
         * Checks run in a fixed order and the first failing rule throws, so a REFERENCE without a
         * type parameter is reported before any selectable or splitter problem.
         */
        public ERCrawlerDataModelAttribute build(final String name,
        									     final Type type,
                                                 final String valueSelectable,
                                                 final boolean valueSelectableInternal) {

            // Checks before building
            Strings.requireNotNullOrEmpty(name, "name");
            Objects.requireNonNull(type, "type");
            Objects.requireNonNull(valueSelectable, "valueSelectable");

            // REFERENCE needs a non-empty type parameter naming the referenced class; every other
            // type must leave it null, and an empty string is rejected there too.
            if (type == Type.REFERENCE) {
                if (typeParameter == null || typeParameter.isEmpty()) {
                    throw new RuntimeException(
                        "Type parameter can't be null or empty for an attribute of type '" + type + "'");
                }
            }
            else {
                if (typeParameter != null) {
                    throw new RuntimeException(
                        "Can't specify a type parameter for non-reference type '" + type + "'");
                }
            }

            // Example: "element[].physicalid" has "[]" before ".physicalid", so a pattern is
            // required; "locationfile[]" ends with "[]" and would pass without one.
            if (valueSelectable.contains("[]") && ! valueSelectable.endsWith("[]")) {
                if (valueMatchingPattern == null) {
                    throw new RuntimeException(
                        "Value selectable contains non-ending bracket, a value matching pattern MUST be defined");
                }
            }

            // A null structure counts like MAP here, so splitting is rejected for single-valued
            // and map attributes alike.
            if (valueSplitter != null) {
                if (structure == null || structure == Structure.MAP) {
                    throw new RuntimeException(
                        "Value splitter does not work for map or monovalued attribute");
                }
            }

            // Unlike the other rule checks, this one throws IllegalArgumentException.
            if (valueMatchingPattern != null) {
                if (valueMatchingPrefix == null) {
                    throw new IllegalArgumentException(
                        "valueMatchingPrefix can't be null if valueMatchingPattern is specified");
                }
            }

            // Build
            return new ERCrawlerDataModelAttribute(name, type, typeParameter,
                structure, valueSelectable, valueSelectableInternal,
                valuePrefixBuilder, valueMatchingPrefix, valueMatchingPattern, valueSplitter);
        }

        public Builder withStructure(final Structure s) {
            this.structure = s;
            return this;
        }

        public Builder withTypeParameter(final String typeParameter) {
            this.typeParameter = typeParameter;
            return this;
        }

        /**
         * Prefix and pattern are always set together; the pattern is stored as given, so passing
         * null leaves the bracket rule in build unsatisfied.
         */
        public Builder withValueMatchingPattern(final String valueMatchingPrefix,
        										final Pattern valueMatchingPattern) {
            this.valueMatchingPrefix = Strings.requireNotNullOrEmpty(valueMatchingPrefix, "valueMatchingPrefix");
            this.valueMatchingPattern = valueMatchingPattern;
            return this;
        }

        public Builder withValuePrefixBuilder(final ValuePrefixBuilder valuePrefixBuilder) {
            this.valuePrefixBuilder = valuePrefixBuilder;
            return this;
        }

        public Builder withValueSplitter(final Splitter valueSplitter) {
            this.valueSplitter = valueSplitter;
            return this;
        }
    }

    /**
     * Private, so Builder.build is the only way to create an attribute.
     */
    private ERCrawlerDataModelAttribute(final @Nonnull String name,
                                        final @Nonnull Type type,
                                        final @Nullable String typeParameter,
                                        final @Nullable Structure structure,
                                        final @Nonnull String valueSelectable,
                                        final boolean internalValueSelectable,
                                        final @Nullable ValuePrefixBuilder valuePrefixBuilder,
                                        final @Nullable String valueMatchingPrefix,
                                        final @Nullable Pattern valueMatchingPattern,
                                        final @Nullable Splitter valueSplitter) {
        this.name = Objects.requireNonNull(name, "name");
        this.type = Objects.requireNonNull(type, "type");
        this.typeParameter = typeParameter;
        this.structure = structure;
        this.valueSelectable = Objects.requireNonNull(valueSelectable, "valueSelectable");
        this.internalValueSelectable = internalValueSelectable;
        this.valuePrefixBuilder = valuePrefixBuilder;
        this.valueMatchingPrefix = valueMatchingPrefix;
        this.valueMatchingPattern = valueMatchingPattern;
        this.valueSplitter = valueSplitter;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public String getTypeParameter() {
        return typeParameter;
    }

    public Structure getStructure() {
        return structure;
    }

    public String getValueSelectable() {
        return valueSelectable;
    }

    public boolean isValueSelectableInternal() {
        return internalValueSelectable;
    }

    public ValuePrefixBuilder getValuePrefixBuilder() {
        return valuePrefixBuilder;
    }

    public Splitter getValueSplitter() {
        return valueSplitter;
    }

    public String getValueMatchingPrefix() {
        return valueMatchingPrefix;
    }

    public Pattern getValueMatchingPattern() {
        return valueMatchingPattern;
    }

    /**
     * Returns a new mutable set with valueSelectable, or an empty one for an internal attribute
     * such as FileClass's "_owner".
     */
    public Set<String> getNonInternalSelectables() {
        Set<String> set = new HashSet<>();
        if (!this.internalValueSelectable) {
            set.add(this.valueSelectable);
        }

        return set;
    }
}
