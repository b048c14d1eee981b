// Stand-in for Minecraft (plain host stand-in): a registry entry with the tags it is bound to.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public record Holder<T>(T value, Set<TagKey<T>> tagSet) {
    public Stream<TagKey<T>> tags() {
        return tagSet.stream();
    }
}
