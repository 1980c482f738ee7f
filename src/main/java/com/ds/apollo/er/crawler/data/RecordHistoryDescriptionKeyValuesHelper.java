/*
 * Splits the free text of a history entry into named fields written into a caller-supplied map.
 * Each public method handles one kind of entry: it matches a precompiled regular expression
 * against the whole text with matches(), and on success puts the captured groups under fixed keys;
 * when nothing matches, the map is left unchanged. The patterns are compiled once and shared, and
 * the methods keep no state of their own. Because put overwrites, calling several methods on one
 * map lets a later call replace shared keys such as "was", "file" or "format".
 */
package com.ds.apollo.er.crawler.data;

import com.ds.apollo.er.crawler.util.Strings;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RecordHistoryDescriptionKeyValuesHelper {
	/**
	 * Group 1 keeps the literal label, "revisioned from" or "majorrevisioned from" with no space,
	 * and later becomes the map key. Because matches() must consume the whole text, the lazy group
	 * 2 still takes everything after the colon and space.
	 */
	private static final Pattern HISTORY_CREATE_PATTERN = Pattern
			.compile("^\\s*((?:major)?revisioned from):\\s(.*?)");
	/**
	 * After "file: " come two alternatives. The first captures the file and the replaced file
	 * (groups 2 and 3) when a double-spaced "replaces: " follows; the second captures the whole
	 * rest as group 4. Alternation tries the replaces form first.
	 */
	private static final Pattern HISTORY_CHECKIN_PATTERN = Pattern.compile(
			"^\\s*format:\\s(.*)\\s{2}file:\\s(?:(.*)\\s{2}replaces:\\s(.*)|(.*))");
	/**
	 * The text must end with two whitespace characters after the file name, or nothing matches.
	 */
	private static final Pattern HISTORY_CHECKOUT_PATTERN = Pattern
			.compile("^\\s*format:\\s(.*)\\s{2}file:\\s(.*)\\s{2}");
	private static final Pattern HISTORY_REMOVE_FILE_PATTERN = Pattern
			.compile("^\\s*format:\\s(.*)\\s{2}file:\\s(.*)");
	/**
	 * Only the gap after the format is doubled; "to file:" is set off by single whitespace.
	 */
	private static final Pattern HISTORY_RENAME_FILE_PATTERN = Pattern
			.compile("^\\s*format:\\s(.*)\\s{2}file:\\s(.*)\\sto\\sfile:\\s(.*)");

	/**
	 * Both move patterns separate fields with single whitespace; this from form names the source
	 * bus, the to form below names the target bus.
	 */
	private static final Pattern HISTORY_MOVE_FILE_FROM_PATTERN = Pattern.compile(
			"^\\s*format:\\s(.*)\\sfile:\\s(.*)\\sfrom bus:\\s(.*)\\sformat:\\s(.*)");

	private static final Pattern HISTORY_MOVE_FILE_TO_PATTERN = Pattern.compile(
			"^\\s*format:\\s(.*)\\sfile:\\s(.*)\\sto bus:\\s(.*)\\sfrom format:\\s(.*)");

	/**
	 * The space after "grantee:" is optional, so "grantee:X" also matches.
	 */
	private static final Pattern HISTORY_GRANT_PATTERN = Pattern
			.compile("^\\s*grantee:\\s?(.*)\\ssignature:\\s(.*)\\saccess:\\s(.*)");
	private static final Pattern HISTORY_REVOKE_PATTERN = Pattern.compile("^\\s*grantor:\\s(.*)\\sgrantee:\\s(.*)");
	private static final Pattern HISTORY_RESERVED_PATTERN = Pattern
			.compile("^\\s*reservedby:\\s(.+)\\s{2}was:\\s(.*)");
	/**
	 * One or more characters must follow "was: ", so "was: " alone does not match.
	 */
	private static final Pattern HISTORY_UNRESERVED_PATTERN = Pattern.compile("^\\s*was:\\s(.+)");
	private static final Pattern HISTORY_INTERFACE_PATTERN = Pattern.compile("^\\s*interface:\\s(.+)");
	private static final Pattern HISTORY_OWNERSHIP_PATTERN = Pattern.compile("^\\s*ownership:\\s(.+)");
	private static final Pattern HISTORY_ACCESS_PATTERN = Pattern.compile("^\\s*access:\\s(.+)");
	private static final Pattern HISTORY_APPROVE_REJECT_IGNORE_SIGNATURE_PATTERN = Pattern
			.compile("^\\s*signature:\\s(.*?)\\s{2}comment:\\s(.*)");

	/**
	 * Group 1 is greedy and the trailing \s* can match nothing, so any trailing whitespace stays
	 * inside the captured comment.
	 */
	private static final Pattern HISTORY_CUSTOM_COMMENT_PATTERN = Pattern.compile("^\\s*comment:\\s?(.+)\\s*");

	/**
	 * The lazy first group stops at the first whitespace-delimited "to" or "from", so later
	 * occurrences of those words land in the target.
	 */
	private static final Pattern HISTORY_CONNECT_DISCONNECT_PATTERN = Pattern
			.compile("^\\s*(.+?)\\s(to|from)\\s(.*)");

	private static final Pattern HISTORY_MODIFY_DESCRIPTION_PATTERN = Pattern
			.compile("^\\s*description:\\s(.*)");
	/**
	 * The lazy name ends at the first colon followed by whitespace; the greedy value runs up to
	 * the last double-spaced "was: ".
	 */
	private static final Pattern HISTORY_MODIFY_ATTRIBUTE_PATTERN = Pattern
			.compile("^\\s*(.+?):\\s(.+)\\s{2}was:\\s(.*)");

	/**
	 * Three fields, each separated by two whitespace characters.
	 */
	private static final Pattern HISTORY_CHANGE_NAME_PATTERN = Pattern
			.compile("^\\s*name:\\s(.+)\\s{2}was:\\s(.+)\\s{2}revision:\\s(.*)");

	private static final Pattern HISTORY_CHANGE_POLICY_PATTERN = Pattern
			.compile("^\\s*policy:\\s(.+)\\s{2}was:\\s(.*)");

	private static final Pattern HISTORY_CHANGE_TYPE_PATTERN = Pattern
			.compile("^\\s*type:\\s(.+)\\s{2}was:\\s(.*)");

	private static final Pattern HISTORY_CHANGE_VAULT_PATTERN = Pattern
			.compile("^\\s*vault:\\s(.+)\\s{2}was:\\s(.*)");

	private static final Pattern HISTORY_CHANGE_OWNER_PATTERN = Pattern
			.compile("^\\s*owner:\\s(.+)\\s{2}was:\\s(.*)");

	private static final Pattern HISTORY_CHANGE_ORGANIZATION_PATTERN = Pattern
			.compile("^\\s*organization:\\s(.+)\\s{2}was:\\s(.*)");

	private static final Pattern HISTORY_CHANGE_PROJECT_PATTERN = Pattern
			.compile("^\\s*project:\\s(.+)\\s{2}was:\\s(.*)");

	public static final void createHistoryCheckinKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHECKIN_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 4) {
			final String format = matcher.group(1);
			// Blank captures are not stored, so a missing key means the field was absent or blank
			// in the text.
			if (format != null && !Strings.isBlank(format)) {
				keyValues.put("format", format);
			}

			// A non-null group 4 means the short form matched and it alone is the file; otherwise
			// the replaces form filled groups 2 and 3. For example, "format: generic  file: a.txt
			// replaces: b.txt" gives format generic, file a.txt and replaces b.txt; without the
			// replaces part, file a.txt comes from group 4.
			final String file = matcher.group(4);
			if (file != null) {
				if (!Strings.isBlank(file)) {
					keyValues.put("file", file);
				}
			} else {
				final String fileCheckin = matcher.group(2);
				if (fileCheckin != null && !Strings.isBlank(fileCheckin)) {
					keyValues.put("file", fileCheckin);
				}
				final String fileReplaced = matcher.group(3);
				if (fileReplaced != null && !Strings.isBlank(fileReplaced)) {
					keyValues.put("replaces", fileReplaced);
				}
			}
		}
	}

	public static final void createHistoryCheckoutKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHECKOUT_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			final String format = matcher.group(1);
			if (format != null && !Strings.isBlank(format)) {
				keyValues.put("format", format);
			}

			final String file = matcher.group(2);
			if (file != null && !Strings.isBlank(file)) {
				keyValues.put("file", file);
			}
		}
	}

	public static final void createHistoryRemoveFileKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		// Same fields as checkout but without the trailing double whitespace, so "format: f  file:
		// a" matches here and not in the checkout method.
		final Matcher matcher = HISTORY_REMOVE_FILE_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			final String format = matcher.group(1);
			if (format != null && !Strings.isBlank(format)) {
				keyValues.put("format", format);
			}

			final String file = matcher.group(2);
			if (file != null && !Strings.isBlank(file)) {
				keyValues.put("file", file);
			}
		}
	}

	public static final void createHistoryRenameFileKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_RENAME_FILE_PATTERN.matcher(historyText);
		// For example, "format: f  file: a to file: b" gives format f, file a and "to file" b.
		if (matcher.matches() && matcher.groupCount() >= 3) {
			final String format = matcher.group(1);
			if (format != null && !Strings.isBlank(format)) {
				keyValues.put("format", format);
			}

			final String file = matcher.group(2);
			if (file != null && !Strings.isBlank(file)) {
				keyValues.put("file", file);
			}

			final String toFile = matcher.group(3);
			if (toFile != null && !Strings.isBlank(toFile)) {
				keyValues.put("to file", toFile);
			}
		}
	}

	public static final void createHistoryMoveFileKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		// The from form is tried first, and the to form only when it fails. The to form stores its
		// bus under "to bus" instead of "from bus"; both store group 4 under "from format".
		Matcher matcher = HISTORY_MOVE_FILE_FROM_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 4) {
			final String format = matcher.group(1);
			if (format != null && !Strings.isBlank(format)) {
				keyValues.put("format", format);
			}

			final String file = matcher.group(2);
			if (file != null && !Strings.isBlank(file)) {
				keyValues.put("file", file);
			}

			final String fromBus = matcher.group(3);
			if (fromBus != null && !Strings.isBlank(fromBus)) {
				keyValues.put("from bus", fromBus);
			}

			final String fromFormat = matcher.group(4);
			if (fromFormat != null && !Strings.isBlank(fromFormat)) {
				keyValues.put("from format", fromFormat);
			}
		} else {
			matcher = HISTORY_MOVE_FILE_TO_PATTERN.matcher(historyText);
			if (matcher.matches() && matcher.groupCount() >= 4) {
				final String format = matcher.group(1);
				if (format != null && !Strings.isBlank(format)) {
					keyValues.put("format", format);
				}

				final String file = matcher.group(2);
				if (file != null && !Strings.isBlank(file)) {
					keyValues.put("file", file);
				}

				final String toBus = matcher.group(3);
				if (toBus != null && !Strings.isBlank(toBus)) {
					keyValues.put("to bus", toBus);
				}

				final String fromFormat = matcher.group(4);
				if (fromFormat != null && !Strings.isBlank(fromFormat)) {
					keyValues.put("from format", fromFormat);
				}
			}
		}
	}

	public static final void createHistoryCreateKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CREATE_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			final String revisionFrom = matcher.group(2);
			// The key is the matched label itself. A blank remainder is stored as an empty string
			// rather than skipped, so a matching entry always adds exactly one key; for example,
			// "majorrevisioned from: B" adds "majorrevisioned from" → "B".
			keyValues.put(matcher.group(1), Strings.isBlank(revisionFrom) ? "" : revisionFrom);
		}
	}

	public static final void createHistoryRevokeKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_REVOKE_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			final String grantor = matcher.group(1);
			if (grantor != null && !Strings.isBlank(grantor)) {
				keyValues.put("grantor", grantor);
			}

			final String grantee = matcher.group(2);
			if (grantee != null && !Strings.isBlank(grantee)) {
				keyValues.put("grantee", grantee);
			}
		}
	}

	public static final void createHistoryGrantKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_GRANT_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 3) {
			final String grantee = matcher.group(1);
			if (grantee != null && !Strings.isBlank(grantee)) {
				keyValues.put("grantee", grantee);
			}

			final String signature = matcher.group(2);
			if (signature != null && !Strings.isBlank(signature)) {
				keyValues.put("signature", signature);
			}

			final String access = matcher.group(3);
			if (access != null && !Strings.isBlank(access)) {
				keyValues.put("access", access);
			}
		}
	}

	public static final void createHistoryCustomKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CUSTOM_COMMENT_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 1) {
			final String comment = matcher.group(1);
			// Unlike most fields, the comment is always stored once the text matches, and a blank
			// one becomes "".
			keyValues.put("comment", Strings.isBlank(comment) ? "" : comment);
		}
	}

	public static final void createHistoryChangeNameKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_NAME_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 3) {
			// The new name is stored without a blank check; only was and revision are filtered.
			keyValues.put("name", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}

			final String revision = matcher.group(3);
			if (revision != null && !Strings.isBlank(revision)) {
				keyValues.put("revision", revision);
			}
		}
	}

	public static final void createHistoryReserveKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_RESERVED_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			// The holder is stored without a blank check; the previous value goes under "was" only
			// when non-blank.
			keyValues.put("reservedby", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryInterfaceKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_INTERFACE_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 1) {
			// (.+) guarantees at least one character, though it may be whitespace, and the value
			// is stored as captured.
			keyValues.put("interface", matcher.group(1));
		}
	}

	public static final void createHistoryOwnershipKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_OWNERSHIP_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 1) {
			keyValues.put("ownership", matcher.group(1));
		}
	}

	public static final void createHistoryAccessKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_ACCESS_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 1) {
			keyValues.put("access", matcher.group(1));
		}
	}

	public static final void createHistoryUnreserveKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_UNRESERVED_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 1) {
			// Writes under "was", the same key the reserve and change methods use for their
			// previous value.
			keyValues.put("was", matcher.group(1));
		}
	}

	/**
	 * The organization, owner, policy, project, type and vault methods share one shape: the new
	 * value is stored unconditionally under its own key, and the old value under "was" only when
	 * non-blank.
	 */
	public static final void createHistoryChangeOrganizationKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_ORGANIZATION_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			keyValues.put("organization", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryChangeOwnerKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_OWNER_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			keyValues.put("owner", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryChangePolicyKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_POLICY_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			keyValues.put("policy", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryChangeProjectKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_PROJECT_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			keyValues.put("project", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryChangeTypeKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_TYPE_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			keyValues.put("type", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryChangeVaultKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CHANGE_VAULT_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			keyValues.put("vault", matcher.group(1));

			final String was = matcher.group(2);
			if (was != null && !Strings.isBlank(was)) {
				keyValues.put("was", was);
			}
		}
	}

	public static final void createHistoryApproveRejectIgnoreSignatureKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		// The lazy signature ends at the first double whitespace before "comment: "; for example,
		// "signature: Review  comment: ok" gives signature Review and comment ok.
		final Matcher matcher = HISTORY_APPROVE_REJECT_IGNORE_SIGNATURE_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 2) {
			final String signature = matcher.group(1);
			if (signature != null && !Strings.isBlank(signature)) {
				keyValues.put("signature", signature);
			}

			final String comment = matcher.group(2);
			if (comment != null && !Strings.isBlank(comment)) {
				keyValues.put("comment", comment);
			}
		}
	}

	public static final void createHistoryConnectDisconnectKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		final Matcher matcher = HISTORY_CONNECT_DISCONNECT_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 3) {
			final String relationship = matcher.group(1);
			if (relationship != null && !Strings.isBlank(relationship)) {
				keyValues.put("relationship", relationship);
			}

			// Direction and target are stored without a blank check, so target may be an empty
			// string. For example, "Doc Ref from X to Y" gives relationship "Doc Ref", direction
			// from and target "X to Y".
			keyValues.put("direction", matcher.group(2));
			keyValues.put("target", matcher.group(3));
		}
	}

	public static final void createHistoryModifyKeyValues(final String historyText,
			final Map<String, String> keyValues) {
		// The description form is checked first, so text starting with "description: " is never
		// split as an attribute change, even when it contains a double-spaced "was: ".
		Matcher matcher = HISTORY_MODIFY_DESCRIPTION_PATTERN.matcher(historyText);
		if (matcher.matches() && matcher.groupCount() >= 1) {
			final String desc = matcher.group(1);
			if (desc != null && !Strings.isBlank(desc)) {
				keyValues.put("description", desc);
			}
		} else {
			matcher = HISTORY_MODIFY_ATTRIBUTE_PATTERN.matcher(historyText);
			// For example, "Weight: 5 kg  was: 3 kg" gives name Weight, value "5 kg" and was "3
			// kg".
			if (matcher.matches() && matcher.groupCount() >= 3) {
				final String attrName = matcher.group(1);
				final String attrNewValue = matcher.group(2);

				if (attrName != null && !Strings.isBlank(attrName)) {
					keyValues.put("name", attrName);
				}

				if (attrNewValue != null && !Strings.isBlank(attrNewValue)) {
					keyValues.put("value", attrNewValue);
				}

				final String attrOldValue = matcher.group(3);

				if (attrOldValue != null && !Strings.isBlank(attrOldValue)) {
					keyValues.put("was", attrOldValue);
				}
			}
		}
	}

	private RecordHistoryDescriptionKeyValuesHelper() {
		// Prevent instantiation
	}
}
