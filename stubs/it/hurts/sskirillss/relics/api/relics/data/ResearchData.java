// Stand-in for Relics (small working replacement): an ability's research progress: links drawn and whether it is researched.
package it.hurts.sskirillss.relics.api.relics.data;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;

public class ResearchData {
    private final ResearchTemplate template;
    private Multimap<Integer, Integer> links = LinkedHashMultimap.create();
    private boolean researched;

    ResearchData(ResearchTemplate template) {
        this.template = template;
    }

    public ResearchTemplate getTemplate() { return template; }
    public Multimap<Integer, Integer> getLinks() { return links; }
    public void setLinks(Multimap<Integer, Integer> links) { this.links = LinkedHashMultimap.create(links); }
    public boolean isResearched() { return researched; }
    public void setResearched(boolean researched) { this.researched = researched; }

    /** Draws every template link and marks the research done. */
    public void complete() {
        setLinks(template.getLinks());
        researched = true;
    }
}
