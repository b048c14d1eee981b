// Stand-in for NeoForge (plain host stand-in): config values kept in memory, defaults from define; writing the file is the host's.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<BooleanValue> values;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    public List<BooleanValue> getValues() {
        return values;
    }

    public void save() {}

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();

        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String section) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue v = new BooleanValue(defaultValue);
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class BooleanValue {
        private final boolean defaultValue;
        private boolean value;

        BooleanValue(boolean defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Gives the default even before any file loads, whereas NeoForge throws when a value is
         * read before its config is loaded.
         */
        public Boolean get() {
            return value;
        }

        public void set(Boolean value) {
            this.value = value;
        }

        public Boolean getDefault() {
            return defaultValue;
        }
    }
}
