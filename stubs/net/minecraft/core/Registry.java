// Stand-in for Minecraft (plain host stand-in): maps ids to entries and holds the tags the host binds.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Map<T, Set<TagKey<T>>> tags = new HashMap<>();

    /** Host setup: registers an entry under an id. */
    public T register(ResourceLocation id, T value) {
        keys.put(value, id);
        return value;
    }

    /** Host setup: binds an entry to a tag such as curios:ring. */
    public void bindTag(ResourceLocation tag, T value) {
        tags.computeIfAbsent(value, v -> new LinkedHashSet<>()).add(new TagKey<>(tag));
    }

    /**
     * Null for an unregistered item, where Minecraft's item registry gives its default key.
     */
    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>(value, tags.getOrDefault(value, Set.of()));
    }
}
