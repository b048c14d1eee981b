// Stand-in for Relics (small working replacement): how an ability is activated.
package it.hurts.sskirillss.relics.api.relics.abilities;

public enum ActivationType {
    INSTANTANEOUS, TOGGLEABLE, CYCLICAL, PASSIVE
}
