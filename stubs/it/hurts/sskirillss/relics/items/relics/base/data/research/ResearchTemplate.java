// Stand-in for Relics (small working replacement): an ability's research constellation: stars by index and the links between them.
package it.hurts.sskirillss.relics.items.relics.base.data.research;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResearchTemplate {
    private final Map<Integer, StarData> stars = new LinkedHashMap<>();
    private final Multimap<Integer, Integer> links = LinkedHashMultimap.create();

    // Host setup (fluent).
    public ResearchTemplate star(int index, int x, int y) { stars.put(index, new StarData(x, y)); return this; }
    public ResearchTemplate link(int from, int to) { links.put(from, to); return this; }

    public Map<Integer, StarData> getStars() { return Collections.unmodifiableMap(stars); }
    public Multimap<Integer, Integer> getLinks() { return Multimaps.unmodifiableMultimap(links); }
}
