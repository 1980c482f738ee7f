package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.util.DateTimeHelper;
import com.matrixone.jdl.bosSelectArraySt;
import com.matrixone.jdl.bosSelectValueSt;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A record from PLM database.
 *
 * This object is immutable and can be safely added in collections.
 *
 * @see #getAttributeValue(String)
 */
public class Record implements HasAttribute {

	public static class Builder implements HasAttribute {

		@Nullable
		protected final DateTimeFormatter inputDateTimeFormatter;

		@Nullable
		protected final DateTimeFormatter outputDateTimeFormatter;

		@Nonnull
		protected NavigableMap<String, String> keyValues = new TreeMap<>();

		public Builder() {
			this.inputDateTimeFormatter = null;
			this.outputDateTimeFormatter = null;
		}

		public Builder(final DateTimeFormatter inputDateTimeFormatter, final DateTimeFormatter outputDateTimeFormatter) {
			this.inputDateTimeFormatter = Objects.requireNonNull(inputDateTimeFormatter, "inputDateTimeFormatter");
			this.outputDateTimeFormatter = Objects.requireNonNull(outputDateTimeFormatter, "outputDateTimeFormatter");
		}

		/**
		 * Builds a new record.
		 *
		 * @param kind          the value for the mandatory `kind` associated to the
		 *                      record.
		 * @param transactionId an optional transaction id.
		 * @return a new record.
		 */
		public Record build(final RecordKind kind, final Optional<String> transactionId) {
			return this.build(kind, transactionId.orElse(null));
		}

		/**
		 * Builds a new record.
		 *
		 * @param kind          the value for the mandatory `kind` associated to the
		 *                      record.
		 * @param transactionId an optional transaction id.
		 * @return a new record.
		 */
		public Record build(final RecordKind kind, final String transactionId) {
			final ZonedDateTime now = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC);
			// Set technical attributes
			if (this.outputDateTimeFormatter != null) {
				this.keyValues.put("_crawl_time", this.outputDateTimeFormatter.format(now));
			} else {
				this.keyValues.put("_crawl_time", now.toString());
			}

			if (transactionId != null) {
				this.keyValues.put("_crawl_transaction_id", transactionId);
			}

			// Check object attributes are not null
			switch (kind) {
			case PATH: {
				assertMandatorySelectableValue(kind, this.keyValues, "owner.physicalid");

				break;
			}
			case INTERFACE: {
				assertMandatorySelectableValue(kind, this.keyValues, "_owner_externalid");

				break;
			}
			case BUSINESS_OBJECT: {
				assertMandatorySelectableValue(kind, this.keyValues, "physicalid");

				// Add history key values
				RecordHistoryHelper.createBusinessObjectHistoryKeyValues(this);

				// Add business object state details
				RecordStateHelper.createBusinessObjectStateDetailsValue(this);

				break;
			}
			case CONNECTION: {
				assertMandatorySelectableValue(kind, this.keyValues, "physicalid");

				// Add history key values
				RecordHistoryHelper.createConnectionHistoryKeyValues(this);

				break;
			}
			default: {

				if (kind.isAdmin()) {
					// Add history key values
					RecordHistoryHelper.createAdminHistoryKeyValues(this);

					if (kind.isDependent()) {
						assertMandatorySelectableValue(kind, this.keyValues, "_owner_externalid");
					}

				} else {
					throw new UnsupportedOperationException(kind.toString());
				}

				break;
			}
			}

			final String queryableIdentifier;
			if (kind.isAdmin()) {
				queryableIdentifier = assertMandatorySelectableValue(kind, this.keyValues, "name");

			} else {
				queryableIdentifier = assertMandatorySelectableValue(kind, this.keyValues, "id");

				// Assert type for connection or business object
				final String type = assertMandatorySelectableValue(kind, this.keyValues, "type");

				if (kind == RecordKind.PATH) {
					final String typeOwner = this.keyValues.get("type.owner");
					if (typeOwner != null && !typeOwner.isEmpty()) {
						this.keyValues.put("type", typeOwner + '.' + type);
					}
				}
			}

			return new Record(queryableIdentifier, kind, this.keyValues);
		}

		public Builder recycle() {
			this.keyValues = new TreeMap<>();
			return this;
		}

		/**
		 * @param bosSelectArraySt object containing the mapping between keys and values
		 *                         returned by the matrix api.
		 * @param values           the list of record values in bosSelectArraySt.
		 * @return the current builder
		 */
		public Builder withKeyValues(final bosSelectArraySt bosSelectArraySt, final String[] values) {
			// bosSelectArraySt.array is the real array
			for (int valueIndex = 0; valueIndex < bosSelectArraySt.array.length; ++valueIndex) {
				final bosSelectValueSt bosSelectValueSt = bosSelectArraySt.array[valueIndex];

				final String key = values[bosSelectValueSt.nameIndex];
				String value = values[bosSelectValueSt.valueIndex];

				if (bosSelectValueSt.type == 4 || bosSelectValueSt.timeValue > 0) {
					// Data is possibly multivalued and is equivalent to a time
					final String[] dateTimes = splitMultiValuedData(value);

					boolean isFirstDateTime = true;
					final StringBuilder dateTimesWithUTCTZ = new StringBuilder();
					for (final String dateTime : dateTimes) {
						if (isFirstDateTime) {
							isFirstDateTime = false;

						} else {
							dateTimesWithUTCTZ.append("\u0007");
						}
						if (this.inputDateTimeFormatter != null && this.outputDateTimeFormatter != null) {
							dateTimesWithUTCTZ.append(DateTimeHelper.formatLocalDateTimeValueToUTC(dateTime, this.inputDateTimeFormatter, this.outputDateTimeFormatter));
						} else {
							dateTimesWithUTCTZ.append(dateTime);
						}
					}

					value = dateTimesWithUTCTZ.toString();
				}

				this.withKeyValue(key, value);
			}

			return this;
		}

		public Builder withKeyValues(final List<String> keys, final List<String> values) {

			if (keys.size() != values.size()) {
				throw new IllegalStateException("keys.size MUST BE equals to values.size");
			}

			for (int i = 0; i < keys.size(); i++) {
				final String key = keys.get(i);
				final String value = values.get(i);

				this.withKeyValue(key, value);
			}

			return this;
		}

		public Builder withKeyValues(final Set<Map.Entry<String, String>> entries) {

			for (final Map.Entry<String, String> keyValue : entries) {

				this.withKeyValue(keyValue.getKey(), keyValue.getValue());

			}

			return this;
		}

		public Builder withKeyValue(final String key, final String value) {
			if (key == null || value == null) {
				// not allowed
				return this;
			}

			String keyClean = key.trim();
			if (keyClean.isEmpty() || value.isEmpty()) {
				// not allowed
				return this;
			}

			if (keyClean.endsWith(KEY_VALUE_SUFFIX)) {
				keyClean = keyClean.substring(0, keyClean.length() - KEY_VALUE_SUFFIX.length());
			}

			this.keyValues.put(keyClean, value);

			return this;
		}

		private static String[] splitMultiValuedData(final String value) {
			final List<String> dateTimes = new ArrayList<>();

			if (value != null && !value.isEmpty()) {

				final String[] date_values = value.split("\u0007");
				if (date_values != null) {
					for (final String date_value : date_values) {
						dateTimes.add(date_value);
					}
				}
			}

			return dateTimes.toArray(new String[dateTimes.size()]);
		}

		private static String assertMandatorySelectableValue(final RecordKind kind, final NavigableMap<String, String> keyValues, final String selectable) {
			final String value = keyValues.get(selectable);

			if (value == null) {
				throw new RuntimeException("Missing mandatory value for selectable '" + selectable + "' [recordKind='" + kind + "']");
			}

			return value;
		}

		@Override
		public String getAttributeValue(final String attribute) {
			return Record.getAttributeValue(this.keyValues, attribute);
		}

		@Override
		public List<String> getAttributeValues(final String attribute) {
			return Record.getAttributeValues(this.keyValues, attribute);
		}

	}

	protected static final String KEY_VALUE_SUFFIX = ".value";

	@Nonnull
	protected final String id;

	@Nonnull
	protected final RecordKind kind;

	@Nonnull
	protected final NavigableMap<String, String> attributes;

	protected final boolean loadedFromCache;

	private Record(final String queryableIdentifier, final RecordKind kind, final NavigableMap<String, String> attributes) {
		this.id = Objects.requireNonNull(queryableIdentifier, "queryableIdentifier");

		this.attributes = Collections.unmodifiableNavigableMap(Objects.requireNonNull(attributes, "attributes"));

		this.kind = Objects.requireNonNull(kind, "kind");

		this.loadedFromCache = false;
	}

	public Record(final Record parentRecord) {
		Objects.requireNonNull(parentRecord, "parentRecord");

		this.id = parentRecord.id;
		this.attributes = parentRecord.attributes;
		this.kind = parentRecord.kind;

		this.loadedFromCache = true;
	}

	public boolean isLoadedFromCache() {
		return this.loadedFromCache;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {

			return true;
		}

		if (obj == null) {

			return false;
		}

		if (!(obj instanceof Record)) {

			return false;
		}

		final Record other = (Record) obj;

		if (!this.attributes.equals(other.attributes)) {

			return false;
		}

		if (!this.id.equals(other.id)) {

			return false;
		}

		if (this.kind != other.kind) {

			return false;
		}

		return true;
	}

	public final Set<String> getAttributeNames() {
		return this.attributes.keySet();
	}

	public final Set<String> getAttributeNamesMatchingPattern(@Nonnull final String prefix, @Nonnull final Pattern pattern) {
		final SortedSet<String> attributeNames = new TreeSet<>();
		for (final String attributeName : this.getAttributeNamesMatchingPrefix(prefix)) {
			if (pattern.matcher(attributeName).matches()) {
				attributeNames.add(attributeName);
			}
		}
		
		return Collections.unmodifiableSet(attributeNames);
	}

	/** @return the attributes names that starts with the specified prefix. */
	public final Set<String> getAttributeNamesMatchingPrefix(@Nonnull final String prefix) {
		return this.attributes.subMap(prefix, prefix + Character.MAX_VALUE).keySet();
	}

	public final NavigableMap<String, String> getAttributes() {
		return this.attributes;
	}

	@Override
	public final String getAttributeValue(final String attributeName) {
		return getAttributeValue(this.attributes, attributeName);
	}

	public final String getAttributeValue(final String attributeName, final String attributeNameValueSuffix) {
		return getAttributeValue(this.attributes, attributeName, attributeNameValueSuffix);
	}

	@Override
	public final List<String> getAttributeValues(final String attributeName) {
		return getAttributeValues(this.attributes, attributeName);
	}

	public final List<String> getAttributeValues(final String attributeName, final String attributeNameValueSuffix) {
		return getAttributeValues(this.attributes, attributeName, attributeNameValueSuffix);
	}

	public final String getId() {
		return this.id;
	}

	public final RecordKind getKind() {
		return this.kind;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result + this.attributes.hashCode();

		result = prime * result + this.id.hashCode();

		result = prime * result + this.kind.hashCode();

		return result;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();

		builder.append("Record {");
		builder.append(System.lineSeparator());
		builder.append("id='" + this.id + "'");
		builder.append(System.lineSeparator());
		builder.append("kind='" + this.kind + "'");
		builder.append(System.lineSeparator());
		builder.append("attributes={");
		builder.append(System.lineSeparator());
		final Iterator<Map.Entry<String, String>> iterator = this.attributes.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry<String, String> entry = iterator.next();
			builder.append(" ");
			builder.append(entry.getKey());
			builder.append("='");
			builder.append(entry.getValue());
			builder.append("'");

			if (iterator.hasNext()) {
				builder.append(System.lineSeparator());
			}
		}

		builder.append(System.lineSeparator());
		builder.append("}");

		return builder.toString();
	}

	protected static final String stripValueSuffixFromKey(final String key, final String keyValueSuffix) {
		if (key.endsWith(keyValueSuffix)) {
			return key.substring(0, key.length() - keyValueSuffix.length());
		}

		return key;
	}

	protected static final String getAttributeValue(final NavigableMap<String, String> keyAttributes, final String attributeName) {
		return getAttributeValue(keyAttributes, attributeName, KEY_VALUE_SUFFIX);
	}

	protected static final String getAttributeValue(final NavigableMap<String, String> keyAttributes, final String attributeName, final String keyValueSuffix) {

		final String key = stripValueSuffixFromKey(attributeName, keyValueSuffix);

		final String value = keyAttributes.get(key);

		if (value != null && value.isEmpty()) {
			return null;

		}

		return value;
	}

	protected static final List<String> getAttributeValues(final NavigableMap<String, String> keyAttributes, final String attributeName) {
		return getAttributeValues(keyAttributes, attributeName, KEY_VALUE_SUFFIX);
	}

	protected static final List<String> getAttributeValues(final NavigableMap<String, String> keyAttributes, final String attributeName, final String keyValueSuffix) {

		final String key = stripValueSuffixFromKey(attributeName, keyValueSuffix);

		final String value = keyAttributes.get(key);
		if (value == null) {

			return Collections.emptyList();
		}

		final List<String> values = new ArrayList<>();

		int start = 0;
		int end = 0;
		while ((end = value.indexOf("\u0007", start)) >= 0) {
			values.add(value.substring(start, end));

			start = end + 1;
		}

		// last piece or whole value
		values.add(start > 0 ? value.substring(start) : value);

		return Collections.unmodifiableList(values);
	}

}
