package com.ds.apollo.er.crawler.util;

import com.ds.apollo.er.crawler.ERCrawlerConstants;
import com.ds.apollo.er.crawler.data.AttributeType;
import com.ds.apollo.er.crawler.data.Record;
import com.ds.apollo.er.crawler.data.RecordKind;
import com.ds.apollo.er.crawler.data.RecordTypeKind;
import com.ds.apollo.er.crawler.db.SelectableSet;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModel;
import com.ds.apollo.er.crawler.dm.ERCrawlerDataModelAttribute;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class RandomGenerator {

    private static final String UPPER_ALPHA= "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LOWER_ALPHA = UPPER_ALPHA.toLowerCase(Locale.ROOT);
    private static final String NUM = "0123456789";
    private static final String ALPHANUM = UPPER_ALPHA+LOWER_ALPHA+NUM;


    private final long seed;
    private final Random rnd;

    public RandomGenerator(final long seed) {
        this.seed = seed;
        rnd = new Random(seed);
    }

    public Random getRandom(){
        return rnd;
    }

    public long getSeed(){
        return seed;
    }

    public String getSeedAsStr(){
        return String.valueOf(seed);
    }

    public boolean randomBoolean() {
        return rnd.nextBoolean();
    }

    public byte[] randomBytes(int length) {
        final byte[] result = new byte[length];
        rnd.nextBytes(result);
        return result;
    }

    public <T> Optional<T> randomElement(final Collection<T> collection){
        return collection.stream().skip(collection.isEmpty() ? 0 : rnd.nextInt(collection.size())).findFirst();
    }

    public ERCrawlerDataModelAttribute.Type randomDataModelType(){
        final List<ERCrawlerDataModelAttribute.Type> types = new ArrayList<>();
        for(final ERCrawlerDataModelAttribute.Type t : ERCrawlerDataModelAttribute.Type.values()){
            if(t != ERCrawlerDataModelAttribute.Type.REFERENCE){
                //exclude REFERENCE
                types.add(t);
            }
        }
        return types.get(randomInt(types.size()));
    }

    public String randomDateTime(){
        final LocalDateTime startDate = LocalDateTime.of(1970, 1, 1, 0, 0, 0);
        final LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        final long start = startDate.toEpochSecond(ZoneOffset.UTC);
        final long end = now.toEpochSecond(ZoneOffset.UTC);
        final long randomDt = rnd.longs(start, end).findFirst().getAsLong();
        final LocalDateTime dt = LocalDateTime.ofEpochSecond(randomDt, randomInt(999999999), ZoneOffset.UTC);
        final ZonedDateTime zdt = dt.atZone(ZoneId.systemDefault());
        return ERCrawlerConstants.INDEX_DEFAULT_DATE_TIME_FORMATTER.format(zdt);
    }

    public float randomFloat() {
        return rnd.nextFloat();
    }

    public String randomId() {
        final StringJoiner joiner = new StringJoiner(".");
        for (int i = 0; i < 4; i++)
            joiner.add(randomString(5, "1234567890"));
        return joiner.toString();
    }

    /**
     * @return A random integer
     */
    public int randomInt() {
        return rnd.nextInt();
    }

    /**
     * @param max The maximum value
     * @return A random integer in [0,max)
     */
    public int randomInt(int max) {
        return rnd.nextInt(max);
    }

    public long randomLong() {
        return rnd.nextLong();
    }

    public Record randomPayload(final RecordKind recordKind, final String recordTypeName, final Collection<AttributeType> attributes) {
        final Record.Builder recordBuilder = new Record.Builder();
        final List<String> keys = new ArrayList<>(attributes.size());
        for(final AttributeType attributeType : attributes){
            keys.add("attribute["+attributeType.getFullyQualifiedName()+"]");
        }
        final List<String> vals = new ArrayList<>();
        for(final AttributeType attributeType : attributes){
            int multi = 1;
            if(attributeType.isMultivalued()){
                multi = Math.max(1, randomInt(5));
            }
            final StringBuilder bldr = new StringBuilder();
            for(int i=0; i< multi; ++i){
                switch (attributeType.getValueType()){
                    case BINARY:
                        bldr.append(new String(randomBytes(10), StandardCharsets.UTF_8));
                        break;
                    case BOOLEAN:
                        bldr.append(String.valueOf(randomBoolean()));
                        break;
                    case FLOAT:
                        bldr.append(String.valueOf(randomFloat()));
                        break;
                    case INTEGER:
                        bldr.append(String.valueOf(randomInt()));
                        break;
                    case DATETIME:
                        bldr.append(randomDateTime());
                        break;
                    case REFERENCE:
                    case STRING:
                    case TEXT:
                        bldr.append(randomString(14));
                        break;
                    default:
                        break;
                }
                if(i+1 < multi){
                    bldr.append("\u0007");
                }
            }
            vals.add(bldr.toString());
        }

        //generate random key-values using data model
        for(final ERCrawlerDataModelAttribute attr : ERCrawlerDataModel.listAttributesForClass(recordKind.getERDataModelClass())){
            generateRandomKeyValue(attr.getValueSelectable(), attr.getStructure(), attr.getType(), keys, vals);
        }
        //generate missing selectables
        final SelectableSet defaultSet = ERCrawlerConstants.Crawler.DEFAULT_SELECTABLE_SETS.getSelectableSet(recordKind);
        if(defaultSet != null){
            final Set<String> missingSelectables = new HashSet<>(defaultSet.getSelectables());
            final List<String> attrSelectables = ERCrawlerDataModel.listAttributesForClass(recordKind.getERDataModelClass())
                    .stream()
                    .map(attr -> attr.getValueSelectable())
                    .collect(Collectors.toList());
            missingSelectables.removeAll(attrSelectables);
            //generate random values
            for(final String s : missingSelectables){
                generateRandomKeyValue(s, null, ERCrawlerDataModelAttribute.Type.STRING, keys, vals);
            }
        }
        //interfaces also need a "type" selectable
        if(recordKind == RecordKind.INTERFACE){
            generateRandomKeyValue("type", null, ERCrawlerDataModelAttribute.Type.STRING, keys, vals);
        }
        recordBuilder.withKeyValues(keys, vals);
        return recordBuilder.build(recordKind, Optional.empty());
    }

    public Record randomPayload(final String recordTypePrefix){
        return randomPayload(recordTypePrefix, rnd.nextInt(10));
    }

    public Record randomPayload(final String recordTypePrefix, final RecordKind recordKind){
        return randomPayload(recordTypePrefix, recordKind, rnd.nextInt(10));
    }

    public Record randomPayload(final String recordTypePrefix, final int remaining){
        return randomPayload(recordTypePrefix, randomRecordKind(), remaining);
    }

    public Record randomPayload(final String recordTypePrefix, final RecordKind recordKind, final int remaining){
        final List<AttributeType> attributes = new ArrayList<>();
        final AttributeType.Builder attributeTypeBuilder = new AttributeType.Builder();
        for(int i=0; i< remaining; ++i){
            final AttributeType a = randomTypeAttribute(recordTypePrefix, attributeTypeBuilder);
            attributes.add(a);
        }
        return randomPayload(recordKind, randomString(6), attributes);
    }

    public String randomPhysicalId(){
        return randomString(32, "ABCDEF1234567890");
    }

    public RecordKind randomRecordKind(){
        return randomRecordKind(EnumSet.allOf(RecordKind.class));
    }

    public RecordKind randomRecordKind(final EnumSet<RecordKind> recordKinds)
    {
        final int p = randomInt(recordKinds.size());
        return recordKinds.toArray(new RecordKind[recordKinds.size()])[p];
    }

    public RecordTypeKind randomRecordTypeKind()
    {
        return randomRecordTypeKind(EnumSet.allOf(RecordTypeKind.class));
    }

    public RecordTypeKind randomRecordTypeKind(final EnumSet<RecordTypeKind> recordKinds)
    {
        final int p = randomInt(recordKinds.size());
        return recordKinds.toArray(new RecordTypeKind[recordKinds.size()])[p];
    }

    public String randomString(int count)
    {
        return randomString(count, ALPHANUM);
    }

    public String randomString(int codeLength, String components)
    {
        final StringBuilder bldr = new StringBuilder(codeLength);
        for (int i=0; i < codeLength; i++)
            bldr.append(components.charAt(rnd.nextInt(components.length())));
        return bldr.toString();
    }

    public String randomString(final String src){
        Objects.requireNonNull(src, "src");
        if(src.length() < 2){
            throw new IllegalArgumentException("src length MUST BE greater than or equals to 2");
        }
        String rand = null;
        do{
            rand = randomString(src.length(), ALPHANUM);
        }while (rand.equals(src));
        return rand;
    }

    public AttributeType randomTypeAttribute(final String recordTypePrefix, final AttributeType.Builder b){
        b.withMultivalued(randomBoolean());
        final AttributeType payload = b.build(recordTypePrefix, randomString(16),null, randomDataModelType());
        b.recycle();
        return payload;
    }

    private final boolean generateRandomKeyValue(
            final String key,
            final ERCrawlerDataModelAttribute.Structure structure,
            final ERCrawlerDataModelAttribute.Type type,
            final List<String> keys,
            final List<String> vals)
    {
        int multi = 1;
        final StringBuilder bldr = new StringBuilder();
        if( structure != null ){
            switch(structure){
                case INVERTED_MAP:
                case MAP:
                case MULTIMAP:
                    return false; //no supported structured
                case LIST:
                case COLLECTION:
                    multi = Math.max(1, randomInt(5));
                    break;
                default:
                    throw new UnsupportedOperationException(structure.toString());
            }
        }
        for(int i=0; i< multi; ++i){
            switch (type){
                case BINARY:
                    bldr.append(new String(randomBytes(10), StandardCharsets.UTF_8));
                    break;
                case BOOLEAN:
                    bldr.append(String.valueOf(randomBoolean()));
                    break;
                case FLOAT:
                    bldr.append(String.valueOf(randomFloat()));
                    break;
                case INTEGER:
                    bldr.append(String.valueOf(randomInt()));
                    break;
                case DATETIME:
                    bldr.append(randomDateTime());
                    break;
                case REFERENCE:
                case STRING:
                case TEXT:
                    bldr.append(randomString(14));
                    break;
                default:
                    throw new UnsupportedOperationException(type.toString());
            }
            if(i+1 < multi){
                bldr.append("\u0007");
            }
        }
        keys.add(key);
        vals.add(bldr.toString());
        return true;
    }
}
