// Stand-in for Curios (small working replacement): a registered curio slot type (identifier and slot count).
package top.theillusivec4.curios.api.type;

public interface ISlotType {
    String getIdentifier();

    int getSize();
}
