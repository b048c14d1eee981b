// Stand-in for Brigadier (small working replacement): the suggested strings.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Plain strings, unlike Brigadier's Suggestion objects with text ranges.
 */
public record Suggestions(List<String> list) {}
