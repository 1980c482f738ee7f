// Stand-in for the PLM server's client API (see README): loads selected values of business objects or
// connections by id, from the data the context reaches.
package com.matrixone.jdl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class bosSelectDataLoader {

    private final Context context;
    private boolean businessObjects;
    private bosSelectableMapSt[] selectableMaps;
    private boolean freed;

    public bosSelectDataLoader(Context context) {
        this.context = context;
    }

    public void init(boolean businessObjects, bosSelectableMapSt[] selectableMaps, boolean unused) {
        this.businessObjects = businessObjects;
        this.selectableMaps = selectableMaps;
    }

    /** Frees this loader: it loads nothing afterwards. */
    public void free() {
        freed = true;
    }

    /**
     * @param idTypePairs the id and type of each object, one after the other
     */
    public bosSelectObjectsDataSt load(String[] idTypePairs) throws MatrixException {
        if (freed || selectableMaps == null) {
            throw new MatrixException("The data loader is not initialized");
        }
        final StandInDatabase database = context.getStandInDatabase();
        final List<String> strings = new ArrayList<>();
        final Map<String, Integer> stringIndexes = new HashMap<>();
        final bosSelectArraySt[] objects = new bosSelectArraySt[idTypePairs.length / 2];

        for (int o = 0; o < objects.length; o++) {
            final StandInDatabase.StandInObject object = database.findById(context,
                    businessObjects ? "businessobject" : "connection", idTypePairs[2 * o]);
            final List<bosSelectValueSt> values = new ArrayList<>();
            for (bosSelectableMapSt selectableMap : selectableMaps) {
                if (!Arrays.asList(selectableMap.types).contains("") && !Arrays.asList(selectableMap.types).contains(object.getType())) {
                    continue;
                }
                for (String selectable : selectableMap.selectables) {
                    for (Map.Entry<String, List<String>> keyValues : object.select(selectable).entrySet()) {
                        final bosSelectValueSt value = new bosSelectValueSt();
                        value.nameIndex = stringIndexes.computeIfAbsent(keyValues.getKey(), s -> add(strings, s));
                        value.valueIndex = stringIndexes.computeIfAbsent(String.join("\u0007", keyValues.getValue()), s -> add(strings, s));
                        final Long time = database.parseDate(keyValues.getValue());
                        if (time != null) {
                            value.type = bosSelectValueSt.TYPE_DATE;
                            value.timeValue = time;
                        }
                        values.add(value);
                    }
                }
            }
            objects[o] = new bosSelectArraySt();
            objects[o].array = values.toArray(new bosSelectValueSt[0]);
        }

        final bosSelectObjectsDataSt data = new bosSelectObjectsDataSt();
        data.objects = objects;
        data.strings = strings.toArray(new String[0]);
        return data;
    }

    private static int add(List<String> strings, String s) {
        strings.add(s);
        return strings.size() - 1;
    }
}
