/*
 * Maps a JSON record with title, id, specimen and a list of item entries onto plain objects; each
 * item has name, value, unit, result and reference strings. objectFromData parses with Gson
 * through the NBS wrapper. The public upper-case fields carry the exact JSON key names Gson
 * matches, and the getters and setters only expose them.
 */
package com.rentarix.aihu.module.clinic;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class EmergencyDetail {
    /**
     * Gson leaves this null when the ITEMS key is absent, so callers must check it before
     * iterating.
     */
    public List<ItemsEntity> ITEMS;
    public String TITLE;
    public String ID;
    public String SPECIMEN;

    public List<ItemsEntity> getItems() {
        return ITEMS;
    }

    public void setItems(List<ItemsEntity> ITEMS) {
        this.ITEMS = ITEMS;
    }

    public String getTitle() {
        return TITLE;
    }

    public void setTitle(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getId() {
        return ID;
    }

    public void setId(String ID) {
        this.ID = ID;
    }

    public String getSpecimen() {
        return SPECIMEN;
    }

    public void setSpecimen(String SPECIMEN) {
        this.SPECIMEN = SPECIMEN;
    }

    /**
     * A new Gson is built per call; malformed JSON throws Gson's JsonSyntaxException instead of
     * returning null.
     */
    public static EmergencyDetail objectFromData(String data) {
        Gson gson = new Gson();
        return  
        NBSGsonInstrumentation.fromJson(gson,  data, EmergencyDetail.class);
    }

    /**
     * Static nesting lets Gson create items without an enclosing EmergencyDetail instance.
     */
    @NBSInstrumented
    public static class ItemsEntity {
        public String NAME;
        public String VALUE;
        public String UNIT;
        public String RESULT;
        public String REFERENCE;

        public String getName() {
            return NAME;
        }

        public void setName(String NAME) {
            this.NAME = NAME;
        }

        public String getValue() {
            return VALUE;
        }

        public void setValue(String VALUE) {
            this.VALUE = VALUE;
        }

        public String getUnit() {
            return UNIT;
        }

        public void setUnit(String UNIT) {
            this.UNIT = UNIT;
        }

        public String getResult() {
            return RESULT;
        }

        public void setResult(String RESULT) {
            this.RESULT = RESULT;
        }

        public String getReference() {
            return REFERENCE;
        }

        public void setReference(String REFERENCE) {
            this.REFERENCE = REFERENCE;
        }

        /**
         * Parses a single item on its own, with the same rules as the outer objectFromData.
         */
        public static ItemsEntity objectFromData(String data) {
            Gson gson = new Gson();
            return  
            NBSGsonInstrumentation.fromJson(gson,  data, ItemsEntity.class);
        }
    }
}
